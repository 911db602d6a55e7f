/*
 * Binds news items (source, send time and content) to rows. For items with a URL, a tap on the row
 * passes that URL to OpenWebUtil to open in a web view. It reads from the list passed in, which
 * the activity fills and refreshes.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomePageNewsMoreSingleBean;
import cn.com.solmerel.rls.nuaa.ui.home.module.more.helper.ItemTouchHelperViewHolder;

import java.util.List;

public class HomePageNewsMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<HomePageNewsMoreSingleBean> mList;
    private BaseActivity mActivity;

    public HomePageNewsMoreAdapter(BaseActivity activity, List<HomePageNewsMoreSingleBean> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    /**
     * Returns the same count as getItemCount.
     */
    public int getContentSize() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_homepage_news_more, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final HomePageNewsMoreSingleBean bean = mList.get(position);
        // The listener is set or cleared on every bind because holders are reused; without the
        // null branch, a recycled row would keep the previous item's link.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            itemViewHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bean from this bind, so a tap opens the URL of the item
                    // currently shown.
                    OpenWebUtil.getInstance(mActivity).openWebView(bean.getUrl(), "", true);
                }
            });
        } else {
            itemViewHolder.rootLL.setOnClickListener(null);
        }
        itemViewHolder.typeTV.setText(bean.getSource());
        itemViewHolder.timeTV.setText(bean.getSendTime());
        itemViewHolder.contentTV.setText(bean.getContent());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row views; the background turns light gray on onItemSelected and back on
     * onItemClear.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        private LinearLayout rootLL;
        private TextView typeTV;
        private TextView timeTV;
        private TextView contentTV;

        public ItemViewHolder(View view) {
            super(view);
            this.rootLL = view.findViewById(R.id.item_homepage_news_more_root_ll);
            this.typeTV = view.findViewById(R.id.item_homepage_news_more_type_tv);
            this.timeTV = view.findViewById(R.id.item_homepage_news_more_time_tv);
            this.contentTV = view.findViewById(R.id.item_homepage_news_more_content_tv);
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
}
