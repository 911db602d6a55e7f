/*
 * Binds a list of DiscoverTopBean to tiles inflated from item_discover_top: an icon, a name and an
 * optional description. Row clicks go to the listener as the tile's current adapter position. The
 * list is kept by reference and must not be null, since getItemCount calls size on it.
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
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverTopBean;
import cn.com.solmerel.rls.nuaa.ui.discover.inter.ItemViewClickListener;

import java.util.List;

/**
 * 发现页顶部横向应用列表：图标、名称、描述。
 */
public class DiscoverTopAdapter extends RecyclerView.Adapter<DiscoverTopAdapter.ItemViewHolder> {

    private Activity mActivity;
    private List<DiscoverTopBean> mList;
    private ItemViewClickListener mListener;

    public DiscoverTopAdapter(Activity activity, List<DiscoverTopBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    /**
     * May be set or replaced at any time; each click reads the current value.
     */
    public void onSetItemClickListener(ItemViewClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_discover_top, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        DiscoverTopBean bean = mList.get(position);
        ImageUtils.loadImg(holder.iconIV, bean.getIcon(), 0, 0);
        holder.nameTV.setText(bean.getTitle());
        holder.dscTV.setText(bean.getDsc());
        // getDsc gives "" for a missing value, so a null description also hides the view. GONE
        // frees its space. Both branches are set because a recycled tile may have been hidden by
        // an earlier bind.
        holder.dscTV.setVisibility(bean.getDsc().isEmpty() ? View.GONE : View.VISIBLE);
        // Each bind replaces the handler, so a recycled tile never keeps one bound to its old
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The adapter position is read at click time, so it follows moves since the
                    // bind. It can be NO_POSITION (-1) during a layout change.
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
     * Caches the three child views found once when the holder is created.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconIV;
        private TextView nameTV;
        private TextView dscTV;

        ItemViewHolder(View view) {
            super(view);
            iconIV = view.findViewById(R.id.item_discover_top_icon_iv);
            nameTV = view.findViewById(R.id.item_discover_top_name_tv);
            dscTV = view.findViewById(R.id.item_discover_top_dsc_tv);
        }
    }
}
