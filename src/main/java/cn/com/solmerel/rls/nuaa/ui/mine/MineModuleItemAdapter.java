/*
 * Lists the entries of one group below a header row. Position 0 is always the header, and position
 * p (p ≥ 1) shows entry p − 1, so a group of 3 entries takes 4 positions. Each entry row shows an
 * icon and a title. A tap opens the entry's URL in a web view, passing its title and open flag.
 * The last entry hides its divider.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineModuleItemBean;

import java.util.List;

public class MineModuleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity mActivity;
    /**
     * These counts feed getItemCount; HEAD_COUNT must match the single header position that
     * getItemViewType returns for 0.
     */
    private static final int HEAD_COUNT = 1;
    private static final int FOOT_COUNT = 0;
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_FOOTER = 2;
    private List<MineModuleItemBean> mModuleList;


    public MineModuleItemAdapter(BaseActivity activity, List<MineModuleItemBean> moduleList) {
        mActivity = activity;
        mModuleList = moduleList;
    }

    public int getContentSize() {
        return mModuleList.size();
    }

    /**
     * Only position 0 is the header; every other position is an entry.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and entry rows inflate different layouts, chosen by view type.
        if (viewType == TYPE_HEAD) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_item_module_head, parent, false);
            return new HeadHolder(view);
        } else if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_item_module, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_mine_item_module_head, parent, false);
            return new FootHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header row has fixed content and binds nothing.
        if (holder instanceof HeadHolder) {

        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The listener looks up entry position − 1, the same offset for the header used below.
            itemHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the entry's url, cellTitle and isOpen flag to OpenWebUtil.
                    OpenWebUtil.getInstance(mActivity).openWebView(mModuleList.get(position - 1).getUrl(),
                            mModuleList.get(position - 1).getCellTitle(),
                            mModuleList.get(position - 1).isOpen());
                }
            });
            // The icon loads from the entry's img URL and the title comes from cellTitle.
            ImageUtils.loadImg(itemHolder.iconIV, mModuleList.get(position - 1).getImg(), 0, 0);
            itemHolder.titleTV.setText(mModuleList.get(position - 1).getCellTitle());
            // The last entry sits at position == size, for example position 3 of 3 entries, and
            // its divider is hidden. Every other entry shows it, also in a reused row.
            if (mModuleList.size() == position) {
                itemHolder.lineLL.setVisibility(View.INVISIBLE);
            } else {
                itemHolder.lineLL.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The entry count plus one header position; FOOT_COUNT adds none.
        return getContentSize() + HEAD_COUNT + FOOT_COUNT;
    }

    private class FootHolder extends RecyclerView.ViewHolder {

        public FootHolder(View itemView) {
            super(itemView);
        }
    }


    private class HeadHolder extends RecyclerView.ViewHolder {

        public HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Entry row holder: rootLL takes the click, iconIV and titleTV show the entry, and lineLL is
     * the divider. Selection turns the row light gray, and clearing makes it transparent.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private LinearLayout rootLL;
        private ImageView iconIV;
        private TextView titleTV;
        private LinearLayout lineLL;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootLL = itemView.findViewById(R.id.item_fragment_mine_item_ll);
            iconIV = itemView.findViewById(R.id.item_fragment_mine_item_icon_iv);
            titleTV = itemView.findViewById(R.id.item_fragment_mine_item_title_tv);
            lineLL = itemView.findViewById(R.id.item_fragment_mine_item_line_ll);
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
}
