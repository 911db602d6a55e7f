/*
 * Shows homepage modules in a RecyclerView, each row with a title, an icon and a sort icon that
 * toggles the module between shown and hidden. It also reorders and removes rows through the
 * ItemTouchHelperAdapter callbacks. Every holder it creates is kept in allView, so canMove and
 * isCompile can start or stop the shake animation and show or hide the sort icons on all of them
 * at once. The bean list is held by reference and edited in place by moves, dismissals and sort
 * taps, so the caller sees those changes. Click listeners must be set before rows are bound,
 * because binding is where they are attached.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperAdapter;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomePageMoreSortAdapter
        extends RecyclerView.Adapter<HomePageMoreSortAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private Context mContext;
    private List<HomepageModuleBean> mModuleList;
    private OnItemClickListener mOnItemClickListener;
    private OnItemSortClickListener mOnItemSortClickListener;
    /**
     * Every holder this adapter has created, in creation order. Entries are added in
     * onCreateViewHolder and never removed here, so the list also holds holders that are off
     * screen or recycled.
     */
    private List<HomePageMoreSortAdapter.ItemViewHolder> allView;

    /**
     * A single shake animation, loaded once and started on every row while moving is enabled.
     */
    private Animation loadAnimation;
    /**
     * Gates both the shake applied on bind and the list edits in onItemMove and onItemDismiss; it
     * stays false until canMove(true) is called.
     */
    private boolean mCanMove = false;
    /**
     * Set by isCompile(boolean); onBindViewHolder reads the bean's own isCompile() instead of this
     * flag.
     */
    private boolean mIsCompile = false;

    public HomePageMoreSortAdapter(Context context, List<HomepageModuleBean> moduleList) {
        this.mContext = context;
        this.mModuleList = moduleList;
        this.loadAnimation = AnimationUtils.loadAnimation(context, R.anim.view_shake);
        this.allView = new ArrayList<>();
    }

    @Override
    public HomePageMoreSortAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_homepage_module_vi, viewGroup, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        // Recorded so that canMove and isCompile can reach holders the RecyclerView is not
        // currently rebinding.
        allView.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HomePageMoreSortAdapter.ItemViewHolder holder, final int position) {

        holder.titleTV.setText(mModuleList.get(position).getName());
        ImageUtils.loadImg(holder.iconIV, mModuleList.get(position).getIcon(), 0, 0);

        // isSort chooses the sort icon: "1" gets the delete image, "-1" the add image, and "0" or
        // any other value hides it. A null isSort throws here, because a switch on a String calls
        // hashCode.
        switch (mModuleList.get(position).getIsSort()) {
            case "1": //显示
                holder.sortIV.setVisibility(View.VISIBLE);
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_delete);
                break;
            case "-1": //隐藏
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_add);
                break;
            case "0":
                holder.sortIV.setVisibility(View.GONE);
                break;
            default:
                holder.sortIV.setVisibility(View.GONE);
                break;
        }

        // The bean's isCompile() decides visibility last and overrides what the switch set, so a
        // "-1" row shows its add icon only when its bean is in compile mode.
        if (mModuleList.get(position).isCompile()) {
            holder.sortIV.setVisibility(View.VISIBLE);
        } else {
            holder.sortIV.setVisibility(View.GONE);
        }

        // Rebinding reapplies the shake, so rows bound after canMove(true) shake too.
        if (mCanMove) {
            holder.rootRL.startAnimation(loadAnimation);
        } else {
            holder.rootRL.clearAnimation();
        }

        // Listeners are attached only if one was set before this bind. The handlers report the
        // row's current position, which a drag changes without a rebind.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(holder.getAdapterPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(holder.getAdapterPosition());
                    return false;
                }
            });
        }

        if (mOnItemSortClickListener != null) {
            holder.sortIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before the refresh below, which leaves the holder without a position.
                    int current = holder.getAdapterPosition();
                    // Toggles the state: "-1" becomes "1", while "1", "0", null or any other value
                    // becomes "-1". For example, a row at "0" turns to "-1", and the full refresh
                    // then redraws its icon from the new value.
                    if ("-1".equals(mModuleList.get(current).getIsSort())) {
                        mModuleList.get(current).setIsSort("1");
                        notifyDataSetChanged();
                    } else {
                        mModuleList.get(current).setIsSort("-1");
                        notifyDataSetChanged();
                    }
                    // The listener gets the bean after the change, so it sees the new isSort
                    // value.
                    mOnItemSortClickListener.onClick(current, mModuleList.get(current));
                }
            });
        }
    }

    /**
     * Sets the flag and starts or clears the shake on every holder ever created; rows bound later
     * pick up the flag in onBindViewHolder.
     */
    public void canMove(boolean canMove) {

        mCanMove = canMove;
        if (mCanMove) {
            for (HomePageMoreSortAdapter.ItemViewHolder holder : allView) {
                holder.rootRL.startAnimation(loadAnimation);
            }
        } else {
            for (HomePageMoreSortAdapter.ItemViewHolder holder : allView) {
                holder.rootRL.clearAnimation();
            }
        }
    }

    /**
     * Shows or hides the sort icons on all known holders, then asks for a full rebind. During that
     * rebind, each bound row's icon is set again from its bean's isCompile().
     */
    public void isCompile(boolean isCompile) {

        mIsCompile = isCompile;
        if (mIsCompile) {
            for (HomePageMoreSortAdapter.ItemViewHolder holder : allView) {
                holder.sortIV.setVisibility(View.VISIBLE);
            }
        } else {
            for (HomePageMoreSortAdapter.ItemViewHolder holder : allView) {
                holder.sortIV.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row only while moving is enabled; otherwise the list is left unchanged.
     */
    @Override
    public void onItemDismiss(int position) {
        if (mCanMove) {
            mModuleList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Remove-then-insert shifts the rows between the two positions: moving from 0 to 2 in [A, B,
     * C] gives [B, C, A]. Nothing changes unless moving is enabled.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mCanMove) {
            HomepageModuleBean bean = mModuleList.remove(fromPosition);
            mModuleList.add(toPosition, bean);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }

    /**
     * Holds the four row views, and turns the row's background light gray when selected and
     * transparent again when cleared.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView titleTV;
        public final ImageView iconIV;
        public final ImageView sortIV;
        public final RelativeLayout rootRL;

        public ItemViewHolder(View view) {
            super(view);
            this.titleTV = view.findViewById(R.id.item_homepage_card_title);
            this.iconIV = view.findViewById(R.id.item_homepage_card_img);
            this.sortIV = view.findViewById(R.id.item_homepage_card_sort_iv);
            this.rootRL = view.findViewById(R.id.item_homepage_root_ll);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Transparent clears the highlight.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Receives the row's adapter position on tap and on long press. The long-press handler returns
     * false, so the long press is not reported as consumed.
     */
    public interface OnItemClickListener {

        void onClick(int position);

        void onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Called after a tap on the sort icon has flipped the bean's isSort.
     */
    public interface OnItemSortClickListener {

        void onClick(int position, HomepageModuleBean bean);
    }

    public void setOnItemSortClickListener(OnItemSortClickListener onItemSortClickListener) {
        this.mOnItemSortClickListener = onItemSortClickListener;
    }

}
