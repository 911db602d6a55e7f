/*
 * Shows a discovery screen built from one JSON document: a horizontal list at the top, a middle
 * strip with a news item and a notice, and a vertical list at the bottom. initData sets the pull
 * listeners, builds both adapters over lists the fragment owns, and draws the cached data.
 * onStart, onHiddenChanged and pull-to-refresh then call onRefresh, which records the current
 * cookie and requests fresh data. Both the success and failure callbacks end in notifyData, which
 * parses the JSON, replaces only the lists that changed, shows or hides the middle views and saves
 * the text for the next start.
 */
package cn.com.solmerel.rls.nuaa.ui.discover;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.ListUtils;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.discover.adapter.DiscoverBottomAdapter;
import cn.com.solmerel.rls.nuaa.ui.discover.adapter.DiscoverTopAdapter;
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverBean;
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverBottomBean;
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverMiddleBean;
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverMiddleNewsBean;
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverMiddleNoticeBean;
import cn.com.solmerel.rls.nuaa.ui.discover.bean.DiscoverTopBean;
import cn.com.solmerel.rls.nuaa.ui.discover.inter.ItemViewClickListener;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_discover)
public class DiscoverFragment extends BaseFragment implements OnRefreshListener,
        OnLoadMoreListener {
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(R.id.fragment_discover_top_rv)
    private RecyclerView topRV;
    @ViewInject(R.id.fragment_discover_middle_ll)
    private LinearLayout llMiddle;
    @ViewInject(R.id.fragment_discover_middle_left_ll)
    private LinearLayout llMiddleLeft;
    @ViewInject(R.id.fragment_discover_middle_right_ll)
    private LinearLayout llMiddleRight;
    @ViewInject(R.id.fragment_discover_middle_left_title_tv)
    private TextView tvTitleLeft;
    @ViewInject(R.id.fragment_discover_middle_right_title_tv)
    private TextView tvTitleRight;
    @ViewInject(R.id.fragment_discover_middle_left_dsc_tv)
    private TextView tvDscLeft;
    @ViewInject(R.id.fragment_discover_middle_right_dsc_tv)
    private TextView tvDscRight;
    @ViewInject(R.id.fragment_discover_middle_left_date_tv)
    private TextView tvDateLeft;
    @ViewInject(R.id.fragment_discover_middle_right_date_tv)
    private TextView tvDateRight;
    @ViewInject(R.id.fragment_discover_bottom_rv)
    private RecyclerView bottomRV;

    private MainActivity mActivity;
    private DiscoverTopAdapter mTopAdapter;
    private DiscoverBottomAdapter mBottomAdapter;
    /**
     * Each Temp list takes freshly parsed items so they can be compared with the list the adapter
     * shows before that shown list is replaced.
     */
    private List<DiscoverTopBean> mTopList, mTopTempList;
    private List<DiscoverBottomBean> mBottomList, mBottomTempList;
    private DiscoverBean mBean;
    private DiscoverMiddleBean middleBean;
    /**
     * Starts true so the first onStart refreshes without condition; after that a start refreshes
     * only when the stored cookie differs from userCookie.
     */
    private boolean getNewData = true;
    //缓存当前userCookie值,为了进行比对，更新页面
    private String userCookie = "", strDiscover = "";

    @Override
    public void initData() {
        // mActivity must be set before initViewData, since both adapters are built with it, and
        // the listeners must exist before notifyData ends the refresh state.
        mActivity = (MainActivity) getActivity();
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        initViewData();
        notifyData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getNewData) {
            onRefresh();
            getNewData = false;
        } else {
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            // A cookie different from the one saved by the last refresh means the data was fetched
            // for other user info, so the page is fetched again.
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
                getNewData = false;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the fragment becomes visible again; hiding it leaves everything as it is.
        if (!hidden) {
            //当刷新控件处于刷新状态时，主动调用取消刷新
            if (swipeToLoadLayout.isRefreshing())
                swipeToLoadLayout.setRefreshing(false);
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
            }
        }
    }

    /**
     * Lists are cleared in place rather than replaced and each adapter is created only once, so
     * the adapters keep the same list objects that notifyData later fills with clear and addAll.
     */
    private void initViewData() {
        if (mTopList == null) {
            mTopList = new ArrayList<>();
        } else {
            mTopList.clear();
        }
        if (mTopTempList == null) {
            mTopTempList = new ArrayList<>();
        } else {
            mTopTempList.clear();
        }
        if (mTopAdapter == null) {
            mTopAdapter = new DiscoverTopAdapter(mActivity, mTopList);
            topRV.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
            topRV.setAdapter(mTopAdapter);
            mTopAdapter.notifyDataSetChanged();
        } else {
            mTopAdapter.notifyDataSetChanged();
        }
        mTopAdapter.onSetItemClickListener(new ItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mTopList at click time, which is the same list the adapter
                // draws, so the tapped item and the opened entry match.
                OpenWebUtil.getInstance(mActivity).openWebView(mTopList.get(position).getUrl(), mTopList.get(position).getTitle(), mTopList.get(position).isOpen());
            }
        });

        if (mBottomList == null) {
            mBottomList = new ArrayList<>();
        } else {
            mBottomList.clear();
        }
        if (mBottomTempList == null) {
            mBottomTempList = new ArrayList<>();
        } else {
            mBottomTempList.clear();
        }
        if (mBottomAdapter == null) {
            mBottomAdapter = new DiscoverBottomAdapter(mActivity, mBottomList);
            bottomRV.setLayoutManager(new LinearLayoutManager(mActivity));
            bottomRV.setAdapter(mBottomAdapter);
            mBottomAdapter.notifyDataSetChanged();
        } else {
            mBottomAdapter.notifyDataSetChanged();
        }
        mBottomAdapter.onSetItemClickListener(new ItemViewClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same lookup as the top list, against the bottom adapter's own list.
                OpenWebUtil.getInstance(mActivity).openWebView(mBottomList.get(position).getUrl(), mBottomList.get(position).getTitle(), mBottomList.get(position).isOpen());
            }
        });
    }

    //获取发现页面数据
    private void getData() {
        // Capacity 1 because only the xgh parameter is sent.
        Map<String, String> param = new HashMap<>(1);
        String info = (String) SPUtils.getUserInfo(mActivity, "xgh", "0");
        // An empty stored value is also sent as "0", so the server always receives a value; for
        // example a stored "" becomes xgh=0.
        param.put("xgh", !TextUtils.isEmpty(info) ? info : "0");
        HTTP.getInstance().GET(NetworkTool.DISCOVER, null, param, null, new CallBack() {
            @Override
            public void onSuccess(String response) {
                // Only a successful response replaces strDiscover; on failure the previous text
                // stays, so notifyData redraws the last shown or cached data and still stops the
                // refresh indicator.
                strDiscover = response;
                notifyData();
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
                notifyData();
            }
        });
    }

    /**
     * Synchronized because it runs from initData and from both request callbacks. An empty
     * strDiscover (before the first response) falls back to the stored copy, or to the built-in
     * JSON if nothing is stored yet. Data that parses is saved back once shown, so the last good
     * data is shown on the next start.
     */
    private synchronized void notifyData() {
        try {
            if (TextUtils.isEmpty(strDiscover)) {
                strDiscover = (String) SPUtils.getSysInfo(mActivity, "discoverBean",
                        "{\"app\":[{\"name\":\"卡券\",\"icon\":\"https://m1.campus.example/image/0/62.png\",\"url\":\"Card\",\"dsc\":\"领取优惠券\"},{\"name\":\"投票\",\"icon\":\"https://m1.campus.example/image/0/376.png\",\"url\":\"VoteIndex\",\"dsc\":\"来投票啦！\"},{\"name\":\"跳蚤市场\",\"icon\":\"https://m1.campus.example/image/0/377.png\",\"url\":\"FleasMarketIndex\",\"dsc\":\"二手商品开卖了!\"}],\"mid\":{\"news\":{\"title\":\"副校长张三一行赴经管学院开展“双一流”学科建设调研\",\"date\":\"09-27\",\"url\":\"CampusInformationIndex/W_137057\"}},\"third\":[{\"img\":\"https://m1.campus.example/image/0/70.png\",\"name\":\"发文与通知\",\"desc\":\"办公自动化\",\"date\":\"09-22\",\"url\":\"http://h5.campus.example/app/info/oa\"},{\"img\":\"https://m1.campus.example/image/0/78.png\",\"name\":\"快递信息\",\"desc\":\"快递查询\",\"date\":\"09-22\",\"url\":\"http://www.kuaidi100.com/\"},{\"img\":\"https://m1.campus.example/image/0/58.png\",\"name\":\"网站导航\",\"desc\":\"网站浏览\",\"date\":\"09-22\",\"url\":\"http://h5.campus.example/app/info/webs\"},{\"img\":\"https://m1.campus.example/image/0/66.png\",\"name\":\"新闻网\",\"desc\":\"今日新闻\",\"date\":\"09-22\",\"url\":\"http://h5.campus.example/app/info/newsweb\"}]}");
            }
            // If parsing fails or gives null, the calls below throw, the catch shows the error
            // toast and the text is not saved.
            mBean = GsonUtils.getBean(strDiscover, DiscoverBean.class);
            // A missing or empty top array leaves the current items on screen instead of clearing
            // them.
            if (mBean.getTopBeans() != null && mBean.getTopBeans().size() > 0) {
                mTopTempList.clear();
                mTopTempList.addAll(mBean.getTopBeans());
                //如果新旧数据一致，则不更新页面
                boolean isEquals = mTopList.size() == mTopTempList.size() && ListUtils.isListEqual(mTopList, mTopTempList);
                if (!isEquals) {
                    mTopList.clear();
                    mTopList.addAll(mBean.getTopBeans());
                    mTopAdapter.notifyDataSetChanged();
                }
            }
            //中间最近新闻和公示快捷显示
            middleBean = mBean.getDiscoverMiddleBean();
            // No middle object hides the container and both halves.
            if (middleBean == null) {
                llMiddle.setVisibility(View.GONE);
                llMiddleLeft.setVisibility(View.GONE);
                llMiddleRight.setVisibility(View.GONE);
            } else {
                llMiddle.setVisibility(View.VISIBLE);
                DiscoverMiddleNewsBean discoverMiddleNewsBean = middleBean.getNews();
                DiscoverMiddleNoticeBean discoverMiddleNoticeBean = middleBean.getNotice();
                if (discoverMiddleNewsBean == null) {
                    llMiddleLeft.setVisibility(View.GONE);
                } else {
                    llMiddleLeft.setVisibility(View.VISIBLE);
                    // The news half shows getPubDate while the notice half shows getDate.
                    tvDateLeft.setText(discoverMiddleNewsBean.getPubDate());
                    tvDscLeft.setText(discoverMiddleNewsBean.getTitle());
                }
                if (discoverMiddleNoticeBean == null) {
                    llMiddleRight.setVisibility(View.GONE);
                } else {
                    llMiddleRight.setVisibility(View.VISIBLE);
                    tvDateRight.setText(discoverMiddleNoticeBean.getDate());
                    tvDscRight.setText(discoverMiddleNoticeBean.getTitle());
                }
                // The container was made visible above, so it is hidden again here when neither
                // half has data.
                if (discoverMiddleNewsBean == null && discoverMiddleNoticeBean == null) {
                    llMiddle.setVisibility(View.GONE);
                }
            }

            // Same rule as the top list: an absent or empty bottom array keeps what is shown, and
            // an equal list skips the adapter refresh.
            if (mBean.getBottomBeans() != null && mBean.getBottomBeans().size() > 0) {
                mBottomTempList.clear();
                mBottomTempList.addAll(mBean.getBottomBeans());
                //如果新旧数据一致，则不更新页面
                boolean isEquals = mBottomList.size() == mBottomTempList.size() && ListUtils.isListEqual(mBottomList, mBottomTempList);
                if (!isEquals) {
                    mBottomList.clear();
                    mBottomList.addAll(mBean.getBottomBeans());
                    mBottomAdapter.notifyDataSetChanged();
                }
            }
            //存储数据
            SPUtils.setSysInfo(mActivity, "discoverBean", strDiscover);
        } catch (Exception e) {
            ToastUtils.showToast("解析数据出错,请联系管理员,或在反馈页面进行反馈!");
        } finally {
            // In finally so the refresh indicator stops on success, on failure and on a parse
            // error alike.
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * Bound by xUtils to the two middle halves; middleBean is the one set by the latest notifyData
     * and can be null before data arrives or when the JSON has no middle part.
     */
    @Event(value = {R.id.fragment_discover_middle_left_ll, R.id.fragment_discover_middle_right_ll})
    private void onDiscoverClick(final View view) {
        switch (view.getId()) {
            //跳转至新闻
            case R.id.fragment_discover_middle_left_ll:
                if (middleBean != null && middleBean.getNews() != null) {
                    OpenWebUtil.getInstance(mActivity).openWebView(middleBean.getNews().getUrl(), middleBean.getNews().getTitle(), middleBean.getNews().isOpen());
                }
                break;
            //跳转至公示
            case R.id.fragment_discover_middle_right_ll:
                if (middleBean != null && middleBean.getNotice() != null) {
                    OpenWebUtil.getInstance(mActivity).openWebView(middleBean.getNotice().getUrl(), middleBean.getNotice().getTitle(), middleBean.getNotice().isOpen());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // There is nothing more to load, so the loading indicator is switched off on a later pass
        // of the UI message queue instead of inside the callback.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }, 0);
    }

    @Override
    public void onRefresh() {
        // The cookie is stored before the request starts, so later checks in onStart and
        // onHiddenChanged compare against the cookie this fetch was made with.
        userCookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");
        getData();
    }
}
