/*
 * Shows a paged list of news messages with pull to refresh and load more. onStartInit wires the
 * swipe layout and the adapter and then refreshes. onRefresh resets to page 1 and fetches, and
 * onLoadMore fetches the next page only if more may exist. Each response goes through notifyData,
 * which replaces the list on a refresh or appends to it on a load more, advances page and stops
 * the swipe indicators. mList is shared with the adapter, so edits here appear after each
 * notifyDataSetChanged.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomePageNewsMoreBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomePageNewsMoreSingleBean;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_homepage_news_more)
public class HomePageNewsMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private HomePageNewsMoreActivity mActivity;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_homepage_news_more_list_rv)
    private RecyclerView newsListRV;
    private List<HomePageNewsMoreSingleBean> mList;
    private HomePageNewsMoreAdapter mAdapter;
    private HomePageNewsMoreBean bean;

    /**
     * True while the current fetch is a load more, which makes notifyData append instead of
     * replace.
     */
    private boolean isLoadMore = false;
    /**
     * Set true by each refresh and cleared once a page comes back short or empty.
     */
    private boolean isHaveMore = false;
    /**
     * Next page to request; it starts at 1.
     */
    private int page = 1;
    /**
     * Page size sent as size; a page shorter than this ends paging.
     */
    private int limitSize = 30;


    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("消息提醒");
        initView();
        onRefresh();
    }

    private void initView() {

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Reuses the existing list and adapter if initView runs again, so the adapter keeps the
        // same list reference.
        if (mList == null) {
            mList = new LinkedList<>();
        } else {
            mList.clear();
        }
        if (mAdapter == null) {
            mAdapter = new HomePageNewsMoreAdapter(mActivity, mList);
            newsListRV.setLayoutManager(new LinearLayoutManager(mActivity));
            newsListRV.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Event(R.id.view_top_bar_back_iv)
    private void onCardMoreOnclick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
        }
    }

    /**
     * Requests the current page with page and size as query values. Both success and failure end
     * in notifyData; on failure there is no bean, so only the indicators stop.
     */
    private void getData(){
        Map<String, String> hashMap = new HashMap<>(2);
        hashMap.put("page", "" + page);
        hashMap.put("size", "" + limitSize);
        HTTP.getInstance().GET(NetworkTool.HOMEPAGE_NEWS, null, hashMap, null, new CallBack() {
            @Override
            public void onSuccess(String msg) {
                bean = GsonUtils.getBean(msg, HomePageNewsMoreBean.class);
                notifyData();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(msg);
                bean = null;
                notifyData();
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Example: a refresh that gets page 1 back with 30 items clears the list, adds the items and
     * sets page to 2, with more still allowed. With 12 items it would also set isHaveMore false.
     * The bean is reset after use, and the indicators stop whether or not a bean came back.
     */
    private void notifyData() {
        if (bean != null) {
            // The page number the server reports replaces the local one before it is advanced.
            page = bean.getPage();
            if (bean.getData() != null && bean.getData().size() > 0) {
                if (bean.getData().size() < limitSize) {
                    isHaveMore = false;
                }
                if (!isLoadMore) {
                    mList.clear();
                }
                page = page + 1;
                mList.addAll(bean.getData());
                mAdapter.notifyDataSetChanged();
            } else {
                isHaveMore = false;
                // An empty first page on refresh empties the list too.
                if (!isLoadMore) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
            bean = null;
        }

        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }

    }


    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // With no more pages, notifyData still runs so that the load-more indicator is turned off.
        if (isHaveMore) {
            getData();
        } else {
            notifyData();
            ToastUtils.showToast("已经没有更多的数据!");
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging before fetching, so the result replaces the list.
        page = 1;
        isLoadMore = false;
        isHaveMore = true;
        getData();
    }

    @Override
    public void destroy() {

    }
}
