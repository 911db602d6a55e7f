/*
 * Binds module beans to grid tiles with a title, an icon and a corner badge, and supports drag
 * reordering through ItemTouchHelperAdapter. The list is the caller's own object, so onItemMove
 * and onItemDismiss change it directly and the caller sees the new order. canMove switches a
 * shared shake animation on every holder ever created and gates drag moves; isCompile sets badge
 * visibility on those holders and rebinds. Badge taps flip a module's sort flag and report the
 * module to an optional listener, and tile taps go to another optional listener with the holder's
 * current position.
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

/**
 * 功能：首页更多应用拖动列表适配器
 */
public class HomePageMoreModuleAdapter extends RecyclerView.Adapter<HomePageMoreModuleAdapter.ItemViewHolder> implements ItemTouchHelperAdapter  {
    /**
     * Gates onItemMove and onItemDismiss and decides on each bind whether the tile shakes.
     */
    private boolean                             mCanMove    = false;
    private boolean                             mIsCompile  = false;
    /**
     * One animation instance loaded in the constructor and started on every shaking tile.
     */
    private Animation                           loadAnimation;
    private Context                             mContext;
    private ArrayList<HomepageModuleBean>       mModuleList;
    private OnItemClickListener                 mOnItemClickListener;
    private OnItemSortClickListener             mOnItemSortClickListener;

    /**
     * Every holder created here, never removed; canMove and isCompile loop over it to reach rows
     * already on screen without a rebind.
     */
    private ArrayList<ItemViewHolder>        allView;           //存在过的

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final            TextView        titleTV;
        public final            ImageView       iconIV;
        public final            ImageView       sortIV;
        public final            RelativeLayout  rootRL;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.item_homepage_card_title);
            iconIV = itemView.findViewById(R.id.item_homepage_card_img);
            sortIV = itemView.findViewById(R.id.item_homepage_card_sort_iv);
            rootRL = itemView.findViewById(R.id.item_homepage_root_ll);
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

    public HomePageMoreModuleAdapter(Context mContext, ArrayList<HomepageModuleBean> moduleCardList) {
        this.mContext = mContext;
        this.mModuleList = moduleCardList;
        loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_shake);
        allView = new ArrayList<>();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_module_vi, parent, false);

        ItemViewHolder holder = new ItemViewHolder(view);
        allView.add(holder);        //添加到已有数组

        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.titleTV.setText(mModuleList.get(position).getName());
        ImageUtils.loadImg(holder.iconIV, mModuleList.get(position).getIcon(), 0, 0);

        //是否显示删除图标
        switch (mModuleList.get(position).getIsSort()){
            case "-1":
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_add);
                break;
            case "0":
                holder.sortIV.setVisibility(View.GONE);
                break;
            case "1":
                holder.sortIV.setVisibility(View.VISIBLE);
                holder.sortIV.setImageResource(R.mipmap.homepage_more_module_delete);
                break;
            default:
                holder.sortIV.setVisibility(View.GONE);
                break;
        }

        //是否显示删除图标
        if (mModuleList.get(position).isCompile()) {
            holder.sortIV.setVisibility(View.VISIBLE);
        } else {
            holder.sortIV.setVisibility(View.GONE);
        }

        //是否可以移动
        if (mCanMove) {
            holder.rootRL.startAnimation(loadAnimation);        //开始动画
        } else {
            holder.rootRL.clearAnimation();     //关闭动画
        }

        //回调接口不为空
        // The handlers report the row's current position, which a drag changes without a rebind.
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
                    // Any flag other than -1 becomes -1, and -1 becomes 1, so a tile at 0 turns
                    // into an add badge; notifyDataSetChanged rebinds every row to show the new
                    // icon.
                    if("-1".equals(mModuleList.get(current).getIsSort())){
                        mModuleList.get(current).setIsSort("1");
                        notifyDataSetChanged();
                    }else{
                        mModuleList.get(current).setIsSort("-1");
                        notifyDataSetChanged();
                    }
                    // The listener gets the position read before the refresh and the bean with its
                    // flag already flipped.
                    mOnItemSortClickListener.onClick(current, mModuleList.get(current));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }

    public void canMove(boolean canMove) {
        mCanMove = canMove;
        if (mCanMove) {
            // Only holders in allView are touched here; rows bound later pick up the state in
            // onBindViewHolder.
            for (final ItemViewHolder holder : allView) {
                holder.rootRL.startAnimation(loadAnimation);
            }
        } else {
            //所有动画样式清空
            for (final ItemViewHolder holder : allView) {
                holder.rootRL.clearAnimation();
            }
        }

    }

    /**
     * The loops set visibility right away, and the full rebind that follows lets each bean's own
     * isCompile flag reset it per row.
     */
    public void isCompile(boolean isCompile) {
        mIsCompile = isCompile;
        if (isCompile) {
            for (final ItemViewHolder holder : allView) {
                holder.sortIV.setVisibility(View.VISIBLE);
            }
        } else {
            for (final ItemViewHolder holder : allView) {
                holder.sortIV.setVisibility(View.GONE);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener Listener) {
        this.mOnItemClickListener = Listener;
    }
    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }

    public void setOnItemSortClickListener(OnItemSortClickListener sortListener) {
        this.mOnItemSortClickListener = sortListener;
    }
    public interface OnItemSortClickListener {
        void onClick(int position,HomepageModuleBean moduleCard);
    }

    @Override
    public void onItemDismiss(int position) {       //当不可以移动的时候，这个方法没用，但是Override了要加上
        // Removes the row only while moving is enabled; otherwise the list is left as is.
        if (mCanMove) {
            mModuleList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (mCanMove) {
            // Remove then insert moves one item: from 0 to 2 in A, B, C removes A to give B, C and
            // inserts it at 2 for B, C, A.
            HomepageModuleBean moved = mModuleList.remove(fromPosition);
            mModuleList.add(toPosition, moved);
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
