/*
 * Shows a "more modules" screen as an outer list with one head row, one row per HomepageCardBean
 * group and one foot row. Each group row holds its own 4-column grid, which is driven by a fresh
 * HomePageMoreModuleAdapter and has a drag helper. Content holders are collected in allView so
 * that isCompile and notifyChildrenDataSetChanged can reach every inner adapter. Module taps open
 * a web view only when edit mode is off, and sort taps are passed on to the outer listener with
 * both the group index and the child index.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperAdapter;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class HomePageMoreModuleClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Head and foot counts set the position layout: head at 0, groups at 1..n, foot at n+1. For
     * example, with 3 groups the count is 5 and the foot sits at 4.
     */
    private static final int HEAD_COUNT = 1; //头部数目
    private static final int FOOT_COUNT = 1; //底部数目

    /**
     * 各种类型
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;

    private BaseActivity mActivity;
    private ArrayList<HomepageCardBean> mModuleList;

    private Animation loadAnimation;
    /**
     * Edit-mode flag. The inner click listeners read it when a click happens, so toggling it takes
     * effect without rebinding.
     */
    private boolean mIsCompile = false;

    /**
     * Every content holder this adapter creates is added here and is not removed, so the loops
     * below also visit holders that are offscreen or recycled.
     */
    private ArrayList<ItemViewHolder> allView;

    public HomePageMoreModuleClassifyAdapter(BaseActivity activity, ArrayList<HomepageCardBean> moduleList) {
        mActivity = activity;
        // The list is stored by reference, so changes the caller makes to it show up after a
        // notify.
        mModuleList = moduleList;
        loadAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.view_shake);
        allView = new ArrayList<>();
    }

    public int getContentSize() {
        return mModuleList.size();
    }

    public boolean isFoot(int position) {
        // The foot is the last position because the count is size + 2. For example, with size 3
        // the foot is at 4.
        return position == getContentSize() + FOOT_COUNT;
    }

    public boolean isHead(int position) {
        return position == 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the head, contentSize + 1 is the footer, and everything in between is a
        // group row.
        int contentSize = getContentSize();
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == contentSize + FOOT_COUNT) {
            return TYPE_FOOTER;
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_homepage_module_more_classify_head, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.item_homepage_module_more_classify, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            // The holder is registered so that later edit-mode toggles and refreshes reach its
            // inner adapter.
            allView.add(holder);
            return holder;
        }
        View view = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_homepage_module_more_classify_foot, parent, false);
        return new FootHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // HEAD_COUNT is subtracted to turn an adapter position into a list index, so position
            // 1 maps to group 0.
            itemHolder.titleTV.setText(mModuleList.get(position - HEAD_COUNT).getTypeName());
            // A new inner adapter is built on every bind, so a recycled holder shows the modules
            // of the group it is now bound to.
            itemHolder.moduleAdapter = new HomePageMoreModuleAdapter(mActivity, mModuleList.get(position - HEAD_COUNT).getModules());
            itemHolder.moduleRV.setHasFixedSize(true);
            itemHolder.moduleAdapter.setHasStableIds(true);
            itemHolder.moduleRV.setAdapter(itemHolder.moduleAdapter);
            itemHolder.moduleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));

            // The helper of the holder's previous inner adapter is detached first.
            if (itemHolder.mItemTouchHelper != null) {
                itemHolder.mItemTouchHelper.attachToRecyclerView(null);
            }
            // The new callback is tied to this bind's inner adapter, which is why the previous
            // helper was detached above.
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(itemHolder.moduleAdapter);
            itemHolder.mItemTouchHelper = new ItemTouchHelper(callback);
            itemHolder.mItemTouchHelper.attachToRecyclerView(itemHolder.moduleRV);

            itemHolder.moduleAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int childPosition) {
                    // Clicks are ignored while in edit mode. The module is looked up through the
                    // captured group position and the child index.
                    if (!mIsCompile) {
                        OpenWebUtil.getInstance(mActivity).openWebView(mModuleList.get(position - HEAD_COUNT).getModules().get(childPosition).getRedirect(),
                                mModuleList.get(position - HEAD_COUNT).getModules().get(childPosition).getName(),
                                mModuleList.get(position - HEAD_COUNT).getModules().get(childPosition).isOpen);
                    }
                }

                @Override
                public void onLongClick(int childPosition) {

                }
            });

            itemHolder.moduleAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
                @Override
                public void onClick(int childPosition, HomepageModuleBean moduleBean) {
                    // The outer listener receives the zero-based group index, the index inside
                    // that group and the bean. It has to be set through setOnItemSortClickListener
                    // before any sort click happens.
                    mOnItemSortClickListener.onSortClick(position - HEAD_COUNT, childPosition, moduleBean);
                }
            });
        }
    }

    /**
     * Outer group rows are not reordered or removed; dragging only matters inside each inner grid.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void onItemDismiss(int position) {

    }


    /**
     * The helper and adapter fields are mutable because every bind replaces them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView titleTV;
        public final RecyclerView moduleRV;
        public ItemTouchHelper mItemTouchHelper;
        public HomePageMoreModuleAdapter moduleAdapter;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.item_homepage_more_module_classify_tv);
            moduleRV = itemView.findViewById(R.id.item_homepage_more_module_classify_rv);
            mItemTouchHelper = null;
            moduleAdapter = null;
        }

        /**
         * Light gray marks the row while it is being dragged, and onItemClear resets it to
         * transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    private class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // Head and foot rows are always counted, so an empty group list still yields 2 rows.
        return getContentSize() + HEAD_COUNT + FOOT_COUNT;
    }

    /**
     * The flag is stored for the click checks and pushed into each inner adapter. The adapter is
     * then redrawn so its edit state shows.
     */
    public void isCompile(boolean isCompile) {
        mIsCompile = isCompile;
        for (ItemViewHolder s : allView) {
            s.moduleAdapter.isCompile(isCompile);
            s.moduleAdapter.notifyDataSetChanged();
        }
    }

    public void notifyChildrenDataSetChanged() {
        for (ItemViewHolder s : allView) {
            s.moduleAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The position itself is used as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置item点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public void setOnItemSortClickListener(OnItemSortClickListener listener) {
        mOnItemSortClickListener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    public interface OnItemSortClickListener {
        /**
         * groupPosition is the zero-based index into the group list, and position is the index
         * within that group's modules.
         */
        void onSortClick(int groupPosition, int position, HomepageModuleBean module);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemSortClickListener mOnItemSortClickListener;
}
