/*
 * Binds a list of module beans to single-column cards in a RecyclerView, each showing a name, a
 * description and an image, with a header strip shown only on some rows. The adapter keeps the
 * caller's list and reads it by position on every bind, so the list must not change size without a
 * matching notify call. Row clicks and long clicks go to an optional listener as the bound
 * position; the listener must be set before rows are bound to take effect.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能：首页更多应用拖动卡片单列适配器
 */
public class HomePageMoreCardSingleAdapter extends RecyclerView.Adapter<HomePageMoreCardSingleAdapter.ItemViewHolder> {

    private Context                          mContext;
    private ArrayList<HomepageModuleBean>    mModuleList;
    private OnItemClickListener              mOnItemClickListener;
    /**
     * Every holder this adapter creates is appended here and never removed, so it grows with each
     * new holder the RecyclerView asks for.
     */
    private ArrayList<ItemViewHolder>        allView;           //存在过的

    /**
     * Row holder that also takes the drag highlight: light gray while selected, transparent when
     * cleared.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        @ViewInject(R.id.item_homepage_card_head_v)
        private                 FrameLayout             headFL;
        @ViewInject(R.id.item_homepage_card_body_title)
        private                 TextView                cardTitleTV;
        @ViewInject(R.id.item_homepage_card_body_disc)
        private                 TextView                cardDiscTV;
        @ViewInject(R.id.item_homepage_card_body_img)
        private                 ImageView               cardImgIV;

        /**
         * The four view fields are filled here by findViewById from the inflated row.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            headFL = itemView.findViewById(R.id.item_homepage_card_head_v);
            cardTitleTV = itemView.findViewById(R.id.item_homepage_card_body_title);
            cardDiscTV = itemView.findViewById(R.id.item_homepage_card_body_disc);
            cardImgIV = itemView.findViewById(R.id.item_homepage_card_body_img);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Transparent clears the gray set in onItemSelected.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    public HomePageMoreCardSingleAdapter(Context mContext, ArrayList<HomepageModuleBean> moduleCardList) {
        this.mContext = mContext;
        this.mModuleList = moduleCardList;
        allView = new ArrayList<>();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_more_card_signle_tti, parent, false);

        ItemViewHolder holder = new ItemViewHolder(view);
        allView.add(holder);        //添加到已有数组
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // The header shows on rows whose position mod 4 is 0 or 1, except the first two rows:
        // position 4 gives i = 0 and shows it, position 2 gives i = 2 and hides it, and position 1
        // gives i = 1 but is hidden by the inner check.
        int i = position % 4;
        if (i == 0 || i == 1) {
            holder.headFL.setVisibility(View.VISIBLE);
            if (position == 0 || position == 1) {
                holder.headFL.setVisibility(View.GONE);
            }
        } else {
            holder.headFL.setVisibility(View.GONE);
        }

        holder.cardTitleTV.setText(mModuleList.get(position).getName());
        holder.cardDiscTV.setText(mModuleList.get(position).getDsc());
        ImageUtils.loadImg(holder.cardImgIV, mModuleList.get(position).getImg(), 0, 0);

        //回调接口不为空
        if (mOnItemClickListener != null) {
            // The handlers capture the position at bind time, so they report that index until the
            // row is bound again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning false leaves the long press unconsumed, so the view's normal click
                    // handling can still follow it.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }

    public void setOnItemClickListener(OnItemClickListener Listener) {
        this.mOnItemClickListener = Listener;
    }
    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }
}
