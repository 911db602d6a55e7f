/*
 * Binds a list of DiscoverBottomBean to rows inflated from item_discover_bottom. Each bind loads
 * the image, fills the three texts and installs a click handler. The handler passes the row's
 * current adapter position to the listener set with onSetItemClickListener. The list is held by
 * reference and not copied, so it must not be null. Changes to it appear after a notify call.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverBottomBean;
import cn.com.solmerel.rls.nuaa.ui.discover.inter.ItemViewClickListener;

import java.util.List;

/**
 * 发现页底部列表：图片、名称、描述、日期。
 */
public class DiscoverBottomAdapter extends RecyclerView.Adapter<DiscoverBottomAdapter.ItemViewHolder> {

    private Activity mActivity;
    private List<DiscoverBottomBean> mList;
    private ItemViewClickListener mListener;

    public DiscoverBottomAdapter(Activity activity, List<DiscoverBottomBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    /**
     * The click handler reads this field when a row is tapped, so a listener set after binding
     * still receives clicks.
     */
    public void onSetItemClickListener(ItemViewClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_discover_bottom, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        DiscoverBottomBean bean = mList.get(position);
        ImageUtils.loadImg(holder.imgIV, bean.getImg(), 0, 0);
        holder.nameTV.setText(bean.getTitle());
        holder.descTV.setText(bean.getDesc());
        holder.dateTV.setText(bean.getDate());
        // A new handler is set on every bind and replaces the one left on a recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time rather than taken from the bind, so the
                    // index stays right after rows move. During a layout change RecyclerView can
                    // report NO_POSITION (-1) here.
                    mListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the four child views so that binding does no view lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgIV;
        private TextView nameTV;
        private TextView descTV;
        private TextView dateTV;

        ItemViewHolder(View view) {
            super(view);
            imgIV = view.findViewById(R.id.item_discover_bottom_img_iv);
            nameTV = view.findViewById(R.id.item_discover_bottom_name_tv);
            descTV = view.findViewById(R.id.item_discover_bottom_desc_tv);
            dateTV = view.findViewById(R.id.item_discover_bottom_date_tv);
        }
    }
}
