/*
 * Builds a sectioned RecyclerView. Position 0 is a header row holding a four-column grid of
 * mHeadData, and position 1 is a tab row that HomePageMoreActivity.initRvTabLayout configures. The
 * last position is a footer, and every position between them is a card section with a title and
 * its own four-column grid that can be reordered by dragging. A section position maps to mBodyData
 * through position - headerCount. The adapter keeps the header holder, the footer holder and every
 * body holder it creates, so isCompile, notifyChildrenDataSetChanged and setFootHeight can reach
 * the inner adapters and views directly. Edit mode (mIsCompile) blocks taps from opening web views
 * and is passed down to each section's adapter, while sort taps from the inner grids come up
 * through OnItemSortClickListener with the section index.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.graphics.Point;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

public class HomePageMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_TAB_LAYOUT = 1;
    private static final int ITEM_TYPE_CONTENT = 2;
    private static final int ITEM_TYPE_FOOT = 3;

    /**
     * Rows before the first section. With a value of 2 and three cards, getItemCount is 2 + 3 + 1
     * = 6, positions 2 to 4 are sections, and position 5 is the footer.
     */
    private final int headerCount;
    private final LayoutInflater mLayoutInflater;
    private List<HomepageModuleBean> mHeadData;
    private List<HomepageCardBean> mBodyData;

    private int mFootHeight = 0;
    private boolean mIsCompile = false;
    /**
     * Exactly one footer row is counted after the sections.
     */
    private int footCount = 1;
    private HomePageMoreActivity mActivity;
    /**
     * Latest header holder created; isCompile dereferences it with no null check, so the header
     * row must have been created before isCompile is called.
     */
    private HeadHolder headHolder;
    /**
     * Footer holder that setFootHeight resizes; it stays null until the footer row has been
     * created.
     */
    private FootHolder mFootHolder;
    /**
     * Collects every BodyHolder ever created and never removes any, so the edit-mode and refresh
     * loops also reach holders that are currently recycled.
     */
    private List<BodyHolder> bodyHolderList;

    //初始化
    public HomePageMoreAdapter(HomePageMoreActivity activity, int headCount,
                               List<HomepageCardBean> body, List<HomepageModuleBean> head) {
        this.mActivity = activity;
        this.mBodyData = body;
        this.headerCount = headCount;
        this.mHeadData = head;
        mLayoutInflater = LayoutInflater.from(activity);
        if (bodyHolderList == null) {
            bodyHolderList = new ArrayList<>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == 1) {
            return ITEM_TYPE_TAB_LAYOUT;
        } else if (position == getItemCount() - 1) {
            return ITEM_TYPE_FOOT;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Records the header and footer holders and registers each body holder for later bulk
        // updates; a type outside the four constants yields null.
        if (viewType == ITEM_TYPE_HEADER) {
            //头部布局
            View view = mLayoutInflater.inflate(R.layout.item_homepage_more_head, parent, false);
            headHolder = new HeadHolder(view);
            return headHolder;
        } else if (viewType == ITEM_TYPE_TAB_LAYOUT) {
            View view = mLayoutInflater.inflate(R.layout.item_homepage_more_head_tab, parent, false);
            return new TabLayoutViewHolder(view);
        } else if (viewType == ITEM_TYPE_CONTENT) {
            View view = mLayoutInflater.inflate(R.layout.item_homepage_more_body, parent, false);
            BodyHolder holder = new BodyHolder(view);
            bodyHolderList.add(holder);
            return holder;
        } else if (viewType == ITEM_TYPE_FOOT) {
            View view = mLayoutInflater.inflate(R.layout.item_homepage_more_foot, parent, false);
            mFootHolder = new FootHolder(view);
            return mFootHolder;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int mPosition) {
        if (holder instanceof HeadHolder) {
            final HeadHolder mHeadViewHolder = (HeadHolder) holder;
            // Each header bind builds a fresh inner adapter over mHeadData, so flushHeadData and
            // isCompile reach only the most recent one.
            mHeadViewHolder.headAdapter = new HomePageMoreSortAdapter(mActivity, mHeadData);
            mHeadViewHolder.headShowRV.setHasFixedSize(true);
            mHeadViewHolder.headAdapter.setHasStableIds(true);
            mHeadViewHolder.headShowRV.setAdapter(mHeadViewHolder.headAdapter);
            mHeadViewHolder.headShowRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
            mHeadViewHolder.headAdapter.setOnItemClickListener(new HomePageMoreSortAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // In edit mode taps do nothing; otherwise the tapped module's redirect, name
                    // and isOpen flag are passed to OpenWebUtil to open a web view.
                    if (mIsCompile) {
                        return;
                    }
                    OpenWebUtil.getInstance(mActivity).openWebView(
                            mHeadData.get(position).getRedirect(),
                            mHeadData.get(position).getName(),
                            mHeadData.get(position).isOpen);
                }

                @Override
                public void onLongClick(int position) {

                }
            });

        } else if (holder instanceof TabLayoutViewHolder) {
            // The activity sets up the tab row itself, and the adapter keeps no state for it.
            mActivity.initRvTabLayout((TabLayoutViewHolder) holder);

        } else if (holder instanceof BodyHolder) {
            final BodyHolder mBodyViewHolder = (BodyHolder) holder;

            // Picks the card for this section: with headerCount 2, position 3 reads mBodyData[1].
            mBodyViewHolder.bodyTitleTV.setText(mBodyData.get(mPosition - headerCount).getTypeName());
            mBodyViewHolder.bodyAdapter = new HomePageMoreModuleAdapter(mActivity, mBodyData.get(mPosition - headerCount).getModules());
            mBodyViewHolder.bodyShowRV.setHasFixedSize(true);
            mBodyViewHolder.bodyAdapter.setHasStableIds(true);
            mBodyViewHolder.bodyShowRV.setAdapter(mBodyViewHolder.bodyAdapter);
            mBodyViewHolder.bodyShowRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
            //实现RecyclerView长按拖动
            // A rebound row first detaches the helper of its previous inner adapter.
            if (mBodyViewHolder.bodyItemTouchHelper != null) {
                mBodyViewHolder.bodyItemTouchHelper.attachToRecyclerView(null);
            }
            SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mBodyViewHolder.bodyAdapter);
            // The helper is kept on the holder so that the next bind of this row can detach it
            // before attaching a new one.
            mBodyViewHolder.bodyItemTouchHelper = new ItemTouchHelper(callback);
            mBodyViewHolder.bodyItemTouchHelper.attachToRecyclerView(mBodyViewHolder.bodyShowRV);

            mBodyViewHolder.bodyAdapter.setOnItemClickListener(new HomePageMoreModuleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Same edit-mode guard as the header grid. The module is looked up through the
                    // captured section position each time a tap happens.
                    if (mIsCompile) {
                        return;
                    }
                    OpenWebUtil.getInstance(mActivity).openWebView(
                            mBodyData.get(mPosition - headerCount).getModules().get(position).getRedirect(),
                            mBodyData.get(mPosition - headerCount).getModules().get(position).getName(),
                            mBodyData.get(mPosition - headerCount).getModules().get(position).isOpen);
                }

                @Override
                public void onLongClick(int position) {

                }
            });

            mBodyViewHolder.bodyAdapter.setOnItemSortClickListener(new HomePageMoreModuleAdapter.OnItemSortClickListener() {
                @Override
                public void onClick(int position, HomepageModuleBean item) {
                    if (mOnItemSortClickListener != null) {
                        // Sends the section index together with the inner position and the module:
                        // mPosition 2, headerCount 2 and inner position 5 give onSortClick(0, 5,
                        // item).
                        mOnItemSortClickListener.onSortClick(mPosition - headerCount, position, item);
                    }
                }
            });

        } else if (holder instanceof FootHolder) {
            FootHolder mFootViewHolder = (FootHolder) holder;
            // Keeps the footer holder that onCreateViewHolder already recorded and only fills it
            // in if it is missing.
            if (mFootHolder == null) {
                mFootHolder = mFootViewHolder;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Total rows: the header rows, one row per card, and the single footer.
        return headerCount + getContentItemCount() + footCount;
    }

    private int getContentItemCount() {
        return mBodyData.size();
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        private final RecyclerView headShowRV;
        private HomePageMoreSortAdapter headAdapter;
        private LinearLayout headRootLL;

        public HeadHolder(View itemView) {
            super(itemView);
            headRootLL = itemView.findViewById(R.id.item_homepage_more_head_show_title_root_ll);
            headShowRV = itemView.findViewById(R.id.item_homepage_more_head_show_rv);
            headAdapter = null;
        }
    }

    private class BodyHolder extends RecyclerView.ViewHolder {
        public final TextView bodyTitleTV;
        public final RecyclerView bodyShowRV;
        public HomePageMoreModuleAdapter bodyAdapter;
        public ItemTouchHelper bodyItemTouchHelper;

        public BodyHolder(View itemView) {
            super(itemView);
            bodyTitleTV = itemView.findViewById(R.id.item_homepage_more_body_title_tv);
            bodyShowRV = itemView.findViewById(R.id.item_homepage_more_body_rv);
            bodyItemTouchHelper = null;
            bodyAdapter = null;
        }
    }

    private class FootHolder extends RecyclerView.ViewHolder {
        public LinearLayout footLL;

        public FootHolder(View itemView) {
            super(itemView);
            footLL = itemView.findViewById(R.id.item_homepage_more_foot_ll);
        }
    }

    //是否处于编辑模式
    public void isCompile(boolean isCompile) {
        this.mIsCompile = isCompile;
        if (mIsCompile) {
            headHolder.headRootLL.setVisibility(View.GONE);
        } else {
            headHolder.headRootLL.setVisibility(View.VISIBLE);
        }

        for (BodyHolder bodyHolder : bodyHolderList) {
            bodyHolder.bodyAdapter.isCompile(mIsCompile);
            bodyHolder.bodyAdapter.notifyDataSetChanged();
        }

        headHolder.headAdapter.notifyDataSetChanged();
    }

    /**
     * Collapses a row to 0 by 0, or restores MATCH_PARENT height and WRAP_CONTENT width. The
     * view's layout params must be RecyclerView.LayoutParams for the cast to succeed.
     */
    private void setVisibility(View view, boolean visibility) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        if (visibility) {
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = 0;
            params.width = 0;
        }
        view.setLayoutParams(params);
    }

    /**
     * Null-safe refresh of the header grid only; it does nothing until the header row has been
     * bound.
     */
    public void flushHeadData() {
        if (headHolder != null) {
            if (headHolder.headAdapter != null) {
                headHolder.headAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes every section grid and then the header grid, skipping any missing holder or
     * adapter. Unlike isCompile, it leaves the edit-mode flag unchanged.
     */
    public void notifyChildrenDataSetChanged() {
        if (bodyHolderList != null) {
            for (BodyHolder bodyHolder : bodyHolderList) {
                if (bodyHolder != null) {
                    if (bodyHolder.bodyAdapter != null) {
                        bodyHolder.bodyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        flushHeadData();
    }

    //设置尾部按键高度
    public void setFootHeight(int height) {
        // The footer height is the display height minus the given height; a 1920 px display and
        // 600 give 1320. The new height is applied right away only if the footer already exists,
        // and it is always stored for getFootHeight.
        Point mPointDisplaySize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(mPointDisplaySize);

        mFootHeight = mPointDisplaySize.y - height;

        if (mFootHolder != null) {
            LinearLayout footLL = mFootHolder.footLL;
            RecyclerView.LayoutParams footLayoutParams = (RecyclerView.LayoutParams) footLL.getLayoutParams();
            footLayoutParams.height = mFootHeight;
            footLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            footLL.setLayoutParams(footLayoutParams);
        }
    }

    //获取到尾部按键高度
    public int getFootHeight() {
        // As a side effect, asks the outer list to rebind every row before returning the stored
        // height.
        this.notifyDataSetChanged();
        return mFootHeight;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    /**
     * Public because it is passed to HomePageMoreActivity.initRvTabLayout, which works with the
     * tab layout and its container through these fields.
     */
    public class TabLayoutViewHolder extends RecyclerView.ViewHolder {
        public TabLayout mTlHome;
        public LinearLayout mLlTlHome;

        public TabLayoutViewHolder(View rootView) {
            super(rootView);
            this.mTlHome = rootView.findViewById(R.id.item_homepage_more_head_tab_tl);
            this.mLlTlHome = rootView.findViewById(R.id.item_homepage_more_head_tab_ll);
        }
    }

    private OnHeadCheckedChangeListener mOnHeadCheckedChangeListener;

    public interface OnHeadCheckedChangeListener {
        void onCheckId(int checkedId);
    }

    public void setOnHeadCheckedChangeListener(OnHeadCheckedChangeListener mOnHeadCheckedChangeListener) {
        this.mOnHeadCheckedChangeListener = mOnHeadCheckedChangeListener;
    }

    private OnItemSortClickListener mOnItemSortClickListener;

    /**
     * bodyPosition is the card's index in mBodyData, and position is the module's index within
     * that card's grid.
     */
    public interface OnItemSortClickListener {
        void onSortClick(int bodyPosition, int position, HomepageModuleBean item);
    }

    public void setOnItemSortClickListener(OnItemSortClickListener mOnItemSortClickListener) {
        this.mOnItemSortClickListener = mOnItemSortClickListener;
    }
}
