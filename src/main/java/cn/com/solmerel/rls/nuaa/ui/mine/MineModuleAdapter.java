/*
 * Outer list adapter: one row per group in the list shared with MineFragment, each row holding a
 * nested RecyclerView driven by its own MineModuleItemAdapter. Rows that are bound and not yet
 * recycled are tracked in allView, so notifyChildrenDataSetChanged can tell each live inner
 * adapter to redraw.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineModuleItemBean;

import java.util.ArrayList;
import java.util.List;

public class MineModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity mActivity;
    /**
     * Filled in onBindViewHolder and emptied in onViewRecycled.
     */
    private ArrayList<ItemViewHolder> allView;
    /**
     * Same list object the fragment mutates; the adapter does not copy it.
     */
    private List<List<MineModuleItemBean>> mModuleList;


    public MineModuleAdapter(BaseActivity activity, List<List<MineModuleItemBean>> moduleList) {
        mActivity = activity;
        mModuleList = moduleList;
        allView = new ArrayList<>();
    }

    /**
     * Returns the group count, the same value as getItemCount.
     */
    public int getContentSize() {
        return mModuleList.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_module, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Each bind builds a new inner adapter and layout manager for the row's group, so a reused
        // row does not keep the previous group's entries.
        itemHolder.adapter = new MineModuleItemAdapter(mActivity, mModuleList.get(position));
        itemHolder.rootRV.setHasFixedSize(true);
        itemHolder.adapter.setHasStableIds(true);
        itemHolder.rootRV.setAdapter(itemHolder.adapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // Auto-measure lets the nested list size itself to its content inside the outer row.
        manager.setAutoMeasureEnabled(true);
        itemHolder.rootRV.setLayoutManager(manager);
        // Every bound holder is kept until it is recycled, so notifyChildrenDataSetChanged can
        // reach all the nested adapters in use.
        if (!allView.contains(itemHolder)) {
            allView.add(itemHolder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Dropping recycled holders keeps notifyChildrenDataSetChanged from touching rows that no
        // longer show a group.
        allView.remove(holder);
    }

    @Override
    public int getItemCount() {
        return mModuleList.size();
    }


    /**
     * Row holder for one group; rootRV is the nested list. Selection turns the row light gray, and
     * clearing makes it transparent again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private RecyclerView rootRV;
        private MineModuleItemAdapter adapter;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootRV = itemView.findViewById(R.id.item_fragment_mine_content_rv);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Reaches only bound holders, because their inner adapter is set only in onBindViewHolder.
     */
    public void notifyChildrenDataSetChanged() {
        for (ItemViewHolder holder : allView) {
            holder.adapter.notifyDataSetChanged();
        }
    }
}
