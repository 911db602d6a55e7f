/*
 * Drives the home tab: a pull-to-refresh page with a banner carousel, a grid of service modules, a
 * news ticker, a notice image and service cards, all filled from one home-data JSON reply.
 * initData builds the adapters and listeners once and renders whatever data is at hand. onStart
 * and onHiddenChanged call onRefresh on first display, after the module page returns result 10, or
 * when the stored Cookie changes; onRefresh runs getData, which hands the reply to notifyData.
 * notifyData prefers a fresh reply, else the copy stored under "homeBean", else a built-in JSON
 * default; it stores what it used and then updates each section in turn. Click handlers open the
 * scanner, web pages and the update download, and permission answers resume those paths in
 * onRequestPermissionsResult.
 */
package cn.com.solmerel.rls.nuaa.ui.home;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.common.utils.ListUtils;
import cn.com.solmerel.rls.common.utils.NetworkUtils;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.Utility;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.EmptyActivity;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowUpdateNewWindow;
import cn.com.solmerel.rls.nuaa.ui.home.bean.BannerImageLoader;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageBannerBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageCardBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageNoticeBean;
import cn.com.solmerel.rls.nuaa.ui.mine.MinePayCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineUserCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.down.DownManager;
import cn.com.solmerel.rls.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;
import cn.com.solmerel.rls.nuaa.ui.welcome.bean.UpdateAndroidBean;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */

@ContentView(R.layout.fragment_homepage)
public class HomePageFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Pull-to-refresh container around the page. This fragment is both its refresh and its
     * load-more listener: refresh fetches home data, while load-more only ends the indicator
     * again, because the page has no paging.
     */
    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Scroll view inside the refresh layout. Its vertical offset drives the title bar's alpha in
     * mOnScrollChangedListener, and onHiddenChanged scrolls it back to the top whenever the tab is
     * hidden or shown.
     */
    @ViewInject(R.id.swipe_target)
    private ScrollView rootSV;

    /**
     * Header block whose measured height, minus the title bar's height, gives the scroll distance
     * over which the title bar fades from clear to opaque.
     */
    @ViewInject(R.id.ll_qr_code)
    LinearLayout mCodeLayout;

    /**
     * The three title icons share the fading background alpha with searchRootLL and route to the
     * same cases in onQRCodeClick as the larger ll_scan_code, ll_code and ll_card_bag rows.
     */
    @ViewInject(R.id.title_scan_code)
    ImageView mTitleScanCode;

    @ViewInject(R.id.title_code)
    ImageView mTitleCode;

    @ViewInject(R.id.title_card_bag)
    ImageView mTitleCardBag;

    /**
     * Title bar row; only its background colour's alpha changes while scrolling, with the colour
     * itself fixed at RGB 13, 69, 137.
     */
    @ViewInject(R.id.homepage_search_root_ll)
    LinearLayout searchRootLL;

    @ViewInject(R.id.ll_scan_code)
    LinearLayout mScanCode;

    @ViewInject(R.id.ll_code)
    LinearLayout mCode;

    @ViewInject(R.id.ll_card_bag)
    LinearLayout mCardBag;

    @ViewInject(R.id.homepage_search_ll)
    private LinearLayout searchLL;

    /**
     * Banner frame and its companion view. notifyData sets both to GONE on both of its banner
     * branches, so the banner below is filled and played while these stay hidden.
     */
    @ViewInject(R.id.fragment_homepage_banner_fl)
    private FrameLayout flBanner;

    @ViewInject(R.id.fragment_homepage_banner_view)
    private View mBannerView;

    /**
     * Carousel fed by bannerUrlList and bannerTitleList. Autoplay is stopped in onStop, when the
     * tab is hidden and at the start of each refresh, and restarted by notifyData and when the tab
     * is shown again.
     */
    @ViewInject(R.id.fragment_homepage_banner)
    private Banner mBanner;

    /**
     * News row; notifyData shows it only when the reply parses to a non-empty list of news
     * strings.
     */
    @ViewInject(R.id.homepage_news_ll)
    private LinearLayout newsLL;

    /**
     * Two text slots for the news ticker. For lists longer than two, the runnable fills both slots
     * on every tick; for one or two entries notifyData sets them once.
     */
    @ViewInject(R.id.homepage_news_tv_1)
    private TextView newsTV1;

    @ViewInject(R.id.homepage_news_tv_2)
    private TextView newsTV2;

    @ViewInject(R.id.homepage_news_more_iv)
    private ImageView newsMoreIV;

    @ViewInject(R.id.homepage_module_rv)
    private RecyclerView moduleRV;

    /**
     * Service cards list placed inside rootSV. On API 21 and above notifyData has Utility size it
     * to its children, and onHiddenChanged keeps it unfocusable.
     */
    @ViewInject(R.id.homepage_card_lv)
    private ListView cardLV;

    @ViewInject(R.id.homepage_tool_iv)
    private ImageView toolIV;

    @ViewInject(R.id.homepage_user_iv)
    private ImageView userIV;

    /**
     * Notice image, shown only when the reply's notice has a non-empty id; tapping it opens the
     * notice URL in onButtonClick.
     */
    @ViewInject(R.id.homepage_notice_iv)
    private ImageView noticeIv;

    /**
     * Update bar. isShowUpdate shows it only while the installed version code is lower than the
     * given one and the user has not yet tapped it or its close icon.
     */
    @ViewInject(R.id.fragment_homepage_update_root_ll)
    LinearLayout updateRootLL;

    @ViewInject(R.id.fragment_homepage_update_content_tv)
    TextView updateContentTV;

    @ViewInject(R.id.fragment_homepage_update_close_iv)
    ImageView updateCloseIV;

    /**
     * newsList is what the ticker shows; newsTempList holds each fresh parse, so notifyData can
     * compare them and keep the ticker's position when the news has not changed.
     */
    private List<String> newsList;
    private List<String> newsTempList;

    /**
     * Backing list for moduleAdapter, changed in place and followed by notifyDataSetChanged. After
     * notifyData fills it, its last entry is always the synthetic "更多" item, which onItemClick
     * relies on.
     */
    private ArrayList<HomepageModuleBean> moduleBeanArrayList;
    private HomePageModuleV2Adapter moduleAdapter;

    /**
     * Backing list for cardAdapter; notifyData replaces its contents in place so the adapter keeps
     * the same list instance.
     */
    private ArrayList<HomepageCardBean> cardBeanArrayList;
    private HomepageCardAdapter cardAdapter;


    /**
     * Three parallel lists: entry i of the URL and title lists comes from entry i of
     * bannerBeanList, and the banner click handler uses the clicked position as an index into
     * bannerBeanList.
     */
    private List<HomepageBannerBean> bannerBeanList;
    private List<String> bannerUrlList;
    private List<String> bannerTitleList;

    /**
     * Notice from the last parsed reply, read by the notice click in onButtonClick.
     */
    private HomepageNoticeBean noticeBean;

    /**
     * Host activity, cast in initData; used as the context for most starts, toasts and web
     * openings, and for switching tabs in onActivityResult.
     */
    private MainActivity mMainActivity;

    /**
     * When true, onStart refreshes. It starts true, is cleared after a refresh, and is set again
     * when the module page returns result code 10.
     */
    private boolean getNewData = true;

    /**
     * Index of the next news entry to show. It counts down and wraps to the last index, and
     * notifyData resets it to size - 1 whenever the news list changes.
     */
    private int scrollIndex = 0;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment; the news runnable is posted and reposted on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Each tick writes two entries counting downward and wraps below zero. Example with 4 entries
     * and scrollIndex 3: the first tick shows 3 and 2 and leaves 1; the next shows 1 and 0 and
     * wraps back to 3. With 3 entries starting at 2, the second tick shows 0 and then, after
     * wrapping, 2.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //每次滚动两条新闻
            HomePageFragment.this.newsTV1.setText(newsList.get(scrollIndex));
            // Decrement then wrap, so index -1 becomes the last entry and the second slot never
            // reads out of range.
            scrollIndex--;
            if (scrollIndex == -1) {
                scrollIndex = newsList.size() - 1;
            }
            HomePageFragment.this.newsTV2.setText(newsList.get(scrollIndex));
            scrollIndex--;
            if (scrollIndex == -1) {
                scrollIndex = newsList.size() - 1;
            }
            //滚动间隔时间
            mHandler.postDelayed(this, 4000);

        }
    };

    /**
     * Tool popup, built anew on each tap of toolIV and anchored to it.
     */
    private HomepageToolWindow toolWindow;

    /**
     * Last successfully parsed home data.
     */
    private HomepageBean homepageBean;

    /**
     * Update info read by getApk for the download address; getApk does nothing while it is null.
     */
    private UpdateAndroidBean mAndroidBean;
    /**
     * The fragment itself, used inside anonymous listeners to start activities so that their
     * results come back to this fragment's onActivityResult.
     */
    private BaseFragment mFragment;
    private ShowUpdateNewWindow showUpdateWindow;

    /**
     * Raw reply text. onSuccess sets it and notifyData consumes it and resets it to an empty
     * string, so any later notifyData with no new reply falls back to the stored copy.
     */
    private String homeBeanStr = "";

    // 根据 rootSV 的滚动距离调整标题栏背景透明度
    ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Recomputed on every scroll event from current measured heights, so the 170 assigned
            // in the field declaration only lasts until the first scroll.
            imageHeight = mCodeLayout.getMeasuredHeight() - searchRootLL.getMeasuredHeight();

            // Three ranges: at or above the top the bar is clear, within the fade distance alpha
            // grows in proportion to the scroll, and beyond it the bar is opaque.
            if (rootSV.getScrollY() <= 0) {
                searchRootLL.setBackgroundColor(Color.argb(0, 13, 69, 137));
                mTitleScanCode.getBackground().setAlpha(0);
                mTitleCode.getBackground().setAlpha(0);
                mTitleCardBag.getBackground().setAlpha(0);
            } else if (rootSV.getScrollY() > 0 && rootSV.getScrollY() <= imageHeight) {
                // Example: with a fade distance of 200 and scrollY 50, scale is 0.25 and alpha
                // 63.75, which the int casts below turn into 63.
                float scale = (float) rootSV.getScrollY() / imageHeight;
                float alpha = (255 * scale);
                // 只是layout背景透明
                searchRootLL.setBackgroundColor(Color.argb((int) alpha, 13, 69, 137));
                mTitleScanCode.getBackground().setAlpha((int) alpha);
                mTitleCode.getBackground().setAlpha((int) alpha);
                mTitleCardBag.getBackground().setAlpha((int) alpha);
            } else {
                // Past the fade distance everything is fully opaque, so fast flings that skip the
                // middle range still end in the right state.
                searchRootLL.setBackgroundColor(Color.argb(255, 13, 69, 137));
                mTitleScanCode.getBackground().setAlpha(255);
                mTitleCode.getBackground().setAlpha(255);
                mTitleCardBag.getBackground().setAlpha(255);
            }
        }
    };
    int oldScrollY = 0;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public HomePageFragment() {

    }

    /**
     * Sets up the page: creates the lists and adapters once and reuses them, clears old contents,
     * configures the banner, registers the refresh and scroll listeners and finally calls
     * notifyData so the page shows data before any network reply arrives.
     */
    @Override
    public void initData() {
        // The host must be MainActivity; a different host makes this cast throw
        // ClassCastException.
        mMainActivity = (MainActivity) getActivity();
        mFragment = this;
        // Snapshot of the stored login cookie. onStart and onHiddenChanged compare against it to
        // detect a login change, and the news click uses it to require a login.
        userCookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");

        // Lists are reused rather than replaced, because the adapters keep a reference to the
        // instance they were given.
        if (moduleBeanArrayList == null) {
            moduleBeanArrayList = new ArrayList<>();
        }
        moduleBeanArrayList.clear();
        if (moduleAdapter == null) {
            moduleAdapter = new HomePageModuleV2Adapter(mMainActivity, moduleBeanArrayList, 1);
        }

        // Item count changes do not change the grid's own size, which lets the RecyclerView skip
        // some layout passes.
        moduleRV.setHasFixedSize(true);
        //禁掉  item 之间的刷新动画效果
        moduleAdapter.setHasStableIds(true);
        moduleRV.setAdapter(moduleAdapter);
        // Four columns: on API 21+ at most 7 modules plus "更多" fill exactly two rows, below API 21
        // at most 3 plus "更多" fill one row.
        moduleRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // Must run after moduleAdapter exists, because it installs the click listener on it.
        onItemClick();

        if (cardBeanArrayList == null) {
            cardBeanArrayList = new ArrayList<>();
        }
        cardBeanArrayList.clear();
        if (cardAdapter == null) {
            cardAdapter = new HomepageCardAdapter(mMainActivity, cardBeanArrayList);
        }
        cardLV.setAdapter(cardAdapter);

        // Cleared rather than replaced when present; notifyData later swaps newsTempList for the
        // list Gson returns.
        if (newsList == null) {
            newsList = new LinkedList<>();
        } else {
            newsList.clear();
        }
        if (newsTempList == null) {
            newsTempList = new LinkedList<>();
        } else {
            newsTempList.clear();
        }
        // The banner lists are only created here; notifyData clears and refills them on every
        // banner update.
        if (bannerBeanList == null) {
            bannerBeanList = new ArrayList<>();
        }
        if (bannerUrlList == null) {
            bannerUrlList = new ArrayList<>();
        }
        if (bannerTitleList == null) {
            bannerTitleList = new ArrayList<>();
        }

        //设置指示器样式
        mBanner.setBannerStyle(4);
        //设置图片加载器
        mBanner.setImageLoader(new BannerImageLoader());
        //设置动画效果
        mBanner.setBannerAnimation(Transformer.Accordion);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置时间间隔
        mBanner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(7);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();

        // Opens the banner's url with its dsc as title; position indexes bannerBeanList, which
        // matches the carousel's order because notifyData fills all three lists in one loop.
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                OpenWebUtil.getInstance(mMainActivity).openWebView(
                        bannerBeanList.get(position).getUrl(),
                        bannerBeanList.get(position).getDsc(), true);
            }
        });

        // Both callbacks come to this fragment: onRefresh fetches data, onLoadMore only stops the
        // indicator.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // Added here and removed in onDestroyView, so a recreated view does not keep the old
        // listener.
        rootSV.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);

        // Renders from the stored copy or built-in default unless homeBeanStr already holds a
        // parsable reply.
        notifyData();
    }

    /**
     * Fade distance in pixels for the title bar; the scroll listener overwrites it before using
     * it.
     */
    private int imageHeight = 170;
    /**
     * Cookie value seen at the last check; an empty value means the news list asks the user to log
     * in.
     */
    private String userCookie = "";

    /**
     * Refreshes on the first start or after getNewData was set; otherwise refreshes only when the
     * stored cookie differs from userCookie, for example after a login on another screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getNewData) {
            onRefresh();
            // Cleared so the next start does not refetch unless a new reason appears.
            getNewData = false;
        } else {
            String cookieString = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookieString)) {
                onRefresh();
                userCookie = cookieString;
                getNewData = false;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Autoplay is restarted by notifyData after the next refresh or by onHiddenChanged when
        // the tab is shown.
        mBanner.stopAutoPlay();
    }

    //fragment 的可见性改变时回调
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Both branches give focus to the scroll view, keep the card list unfocusable and return
        // to the top, so the tab always reappears scrolled to its header.
        super.onHiddenChanged(hidden);
        if (hidden) {
            mBanner.stopAutoPlay();
            rootSV.setFocusable(true);
            rootSV.setFocusableInTouchMode(true);
            rootSV.requestFocus();
            cardLV.setFocusable(false);
            rootSV.scrollTo(0, 0);
        } else {
            rootSV.setFocusable(true);
            rootSV.setFocusableInTouchMode(true);
            rootSV.requestFocus();
            cardLV.setFocusable(false);
            rootSV.scrollTo(0, 0);
            // Autoplay resumes only on the shown branch; the hidden branch stopped it above.
            mBanner.startAutoPlay();

            // Same login-change check as onStart, since a hidden tab does not pass through onStart
            // when shown again.
            String cookieString = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookieString)) {
                onRefresh();
                userCookie = cookieString;
                getNewData = false;
            }
        }
    }

    /**
     * Once true, isShowUpdate keeps the update bar hidden for the life of this fragment instance;
     * set by either tap on the bar.
     */
    private boolean showAgain = false;

    /**
     * Fetches home data. Without a connection it shows a toast and renders the stored copy at
     * once. Otherwise it sends the stored "xgh" value as a query parameter, shows a progress
     * dialog, and both success and failure go to notifyData, which dismisses the dialog on each of
     * its exits.
     */
    private void getData() {
        if (!NetworkUtils.isConnected(mMainActivity)) {
            Toast.makeText(mMainActivity, "当前无网络连接!请检查网络!", Toast.LENGTH_SHORT).show();
            notifyData();
            return;
        }

        // Missing and empty values both become "0", so the request always carries an xgh
        // parameter.
        String xgh = (String) SPUtils.getUserInfo(getActivity(), "xgh", "0");

        if ("".equals(xgh)) {
            xgh = "0";
        }
        Map<String, String> map = new HashMap<>(1);
        map.put("xgh", xgh);
        // The dialog stays up until notifyData calls dismissDialog.
        showDialog("请稍后...", false);

        HTTP.getInstance().GET(NetworkTool.HOMEPAGE, null, map, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                // Only the raw text is kept; parsing and the fallback choice happen in notifyData.
                homeBeanStr = result;
                notifyData();
            }

            @Override
            public void onFail(String errInfo) {
                // On failure homeBeanStr keeps its last value, which notifyData leaves empty after
                // each run, so the stored copy is shown.
                notifyData();
            }
        });
    }

    /**
     * Text handed to the update window when showUpdate first creates it.
     */
    private String updateContent = "";

    /**
     * Synchronized on the fragment, so calls from the network callbacks and from initData cannot
     * interleave. Steps: pick the JSON source, store it, parse it, reset the raw reply, then
     * update banner, modules, news, notice and cards, and stop the refresh indicator and dialog.
     */
    private synchronized void notifyData() {
        // A reply that is not home data is treated like no reply: the cached copy is shown and
        // kept.
        if (GsonUtils.getBean(homeBeanStr, HomepageBean.class) == null) {
            // The stored "homeBean" copy is used first; the literal below only applies when
            // nothing is stored, so a first launch without network still shows cards, banners and
            // modules. It carries an empty newsList and an empty notice, so those sections stay
            // hidden.
            homeBeanStr = (String) SPUtils.getSysInfo(mMainActivity, "homeBean", "{\n" +
                    "  \"cardList\": [{\n" +
                    "    \"cardName\": \"校园概况\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"学校简介\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"学校简介\",\n" +
                    "        \"redirect\": \"https://app.campus.example/wap/material?id=1\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"校园风光\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"校园风光\",\n" +
                    "        \"redirect\": \"https://app.campus.example/album/wap/album/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"校园视频\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"校园视频\",\n" +
                    "        \"redirect\": \"https://app.campus.example/video/wap/video/category\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"30\",\n" +
                    "        \"name\": \"南校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/925.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      }, {\n" +
                    "        \"id\": \"29\",\n" +
                    "        \"name\": \"北校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/929.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=2\",\n" +
                    "        \"is_open\": true\n" +
                    "      }, {\n" +
                    "        \"id\": \"30\",\n" +
                    "        \"name\": \"东校区导览\",\n" +
                    "        \"icon\": \"assets://icon/769.png\",\n" +
                    "        \"img\": \"assets://icon/925.png\",\n" +
                    "        \"dsc\": \"校区导览\",\n" +
                    "        \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=3\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"办公服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"OA办公\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"http://moa.campus.example/m/Account/Logoauth\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"校园邮箱\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus.example/coremail/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"校园通讯录\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus.example/phonebook/wap/default/index?id=3066\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"31\",\n" +
                    "        \"name\": \"学校校历\",\n" +
                    "        \"icon\": \"assets://icon/895.png\",\n" +
                    "        \"img\": \"assets://icon/calendar.png\",\n" +
                    "        \"dsc\": \"学校校历\",\n" +
                    "        \"redirect\": \"https://app.campus.example/schedule/wap/default/index?sid=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"班车\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"班车\",\n" +
                    "        \"redirect\": \"https://app.campus.example/regularbus/wap/default/index?bus_id=1\",\n" +
                    "        \"is_open\": false\n" +
                    "      }, {\n" +
                    "        \"id\": \"31\",\n" +
                    "        \"name\": \"个人日程\",\n" +
                    "        \"icon\": \"assets://icon/895.png\",\n" +
                    "        \"img\": \"assets://icon/calendar.png\",\n" +
                    "        \"dsc\": \"个人日程\",\n" +
                    "        \"redirect\": \"https://app.campus.example/datebook/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"教务服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"5\",\n" +
                    "        \"name\": \"成绩查询\",\n" +
                    "        \"icon\": \"assets://icon/892.png\",\n" +
                    "        \"img\": \"assets://icon/932.png\",\n" +
                    "        \"dsc\": \"办公自动化\",\n" +
                    "        \"redirect\": \"https://app.campus.example/score/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"27\",\n" +
                    "        \"name\": \"本科生课表\",\n" +
                    "        \"icon\": \"assets://icon/898.png\",\n" +
                    "        \"img\": \"assets://icon/bus.png\",\n" +
                    "        \"dsc\": \"本科生课表\",\n" +
                    "        \"redirect\": \"https://app.campus.example/timetable/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"26\",\n" +
                    "        \"name\": \"本科生教师课表\",\n" +
                    "        \"icon\": \"assets://icon/894.png\",\n" +
                    "        \"img\": \"assets://icon/922.png\",\n" +
                    "        \"dsc\": \"本科生教师课表\",\n" +
                    "        \"redirect\": \"https://app.campus.example/jskb/wap/default/index\",\n" +
                    "        \"is_open\": false\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"科研服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"科研著作\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"科研著作\",\n" +
                    "        \"redirect\": \"https://app.campus.example/researchpapers/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"科研论文查询\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"科研论文查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/science/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"个人论文查询\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"个人论文查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/personsci/wap/default/science\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"个人科研项目及经费查询\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"个人科研项目及经费查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/kyjf/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"财务服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"工资查询\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"工资查询\",\n" +
                    "        \"redirect\": \"https://app.campus.example/gzv1/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"其他收入\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"其他收入\",\n" +
                    "        \"redirect\": \"https://app.campus.example/qtsr/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"一卡通服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"一卡通招领\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/card.png\",\n" +
                    "        \"dsc\": \"一卡通招领\",\n" +
                    "        \"redirect\": \"https://app.campus.example/cardlost/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"网络服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"我的网络\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"我的网络\",\n" +
                    "        \"redirect\": \"https://app.campus.example/drcom/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"图书服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"图书借阅\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"图书借阅\",\n" +
                    "        \"redirect\": \"https://app.campus.example/borrow/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"生活服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"跳蚤市场\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"跳蚤市场\",\n" +
                    "        \"redirect\": \"https://app.campus.example/fleamarket/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"热点问题\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"热点问题\",\n" +
                    "        \"redirect\": \"https://app.campus.example/hotissue/wap/default?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"失物招领\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"失物招领\",\n" +
                    "        \"redirect\": \"https://app.campus.example/lost/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"天气查询\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"天气查询\",\n" +
                    "        \"redirect\": \"https://m.baidu.com/s?from=844b&vit=fps&word=%E5%A4%A9%E6%B0%94\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  },{\n" +
                    "    \"cardName\": \"互动服务\",\n" +
                    "    \"moduleList\": [\n" +
                    "      {\n" +
                    "        \"id\": \"2\",\n" +
                    "        \"name\": \"校园活动\",\n" +
                    "        \"icon\": \"assets://icon/57.png\",\n" +
                    "        \"img\": \"assets://icon/internet.png\",\n" +
                    "        \"dsc\": \"校园活动\",\n" +
                    "        \"redirect\": \"https://app.campus.example/action/wap/default\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"投票\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"投票\",\n" +
                    "        \"redirect\": \"https://app.campus.example/base/wap/activity/list?service=vote\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"话题\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"话题\",\n" +
                    "        \"redirect\": \"https://app.campus.example/topic/wap/default?id=7\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"活动抢票\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"活动抢票\",\n" +
                    "        \"redirect\": \"https://app.campus.example/ticket/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"4\",\n" +
                    "        \"name\": \"答题\",\n" +
                    "        \"icon\": \"assets://icon/phone.png\",\n" +
                    "        \"img\": \"assets://icon/officephone.png\",\n" +
                    "        \"dsc\": \"答题\",\n" +
                    "        \"redirect\": \"https://app.campus.example/answer/wap/default?id=6\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"抽奖\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"抽奖\",\n" +
                    "        \"redirect\": \"https://app.campus.example/lottery/wap/hiteggs/index?id=1\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"抢座\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"抢座\",\n" +
                    "        \"redirect\": \"https://app.campus.example/features/wap/seats/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"36\",\n" +
                    "        \"name\": \"问卷调查\",\n" +
                    "        \"icon\": \"assets://icon/896.png\",\n" +
                    "        \"img\": \"assets://icon/lost.png\",\n" +
                    "        \"dsc\": \"问卷调查\",\n" +
                    "        \"redirect\": \"https://app.campus.example/form/wap/default?formid=3\",\n" +
                    "        \"is_open\": true\n" +
                    "      },\n" +
                    "      {\n" +
                    "        \"id\": \"37\",\n" +
                    "        \"name\": \"照片墙\",\n" +
                    "        \"icon\": \"assets://icon/900.png\",\n" +
                    "        \"img\": \"assets://icon/classroom.png\",\n" +
                    "        \"dsc\": \"照片墙\",\n" +
                    "        \"redirect\": \"https://app.campus.example/photo/wap/default/index\",\n" +
                    "        \"is_open\": true\n" +
                    "      }\n" +
                    "    ],\n" +
                    "    \"nums\": 4\n" +
                    "  }],\n" +
                    "  \"bannerList\": [{\n" +
                    "    \"id\": \"7\",\n" +
                    "    \"img\": \"assets://banner/banner_02.png\",\n" +
                    "    \"dsc\": \"一站式身份认证\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"6\",\n" +
                    "    \"img\": \"assets://banner/banner_01.png\",\n" +
                    "    \"dsc\": \"一站式移动门户\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"4\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"5\",\n" +
                    "    \"img\": \"assets://banner/banner_03.png\",\n" +
                    "    \"dsc\": \"服务门户及网上办事\",\n" +
                    "    \"url\": \"\",\n" +
                    "    \"sort\": \"5\",\n" +
                    "    \"is_open\": true\n" +
                    "  }],\n" +
                    "  \"moduleList\": [{\n" +
                    "    \"id\": \"4\",\n" +
                    "    \"name\": \"校园通讯录\",\n" +
                    "    \"icon\": \"assets://icon/phone.png\",\n" +
                    "    \"img\": \"assets://icon/officephone.png\",\n" +
                    "    \"dsc\": \"通讯录\",\n" +
                    "    \"redirect\": \"https://app.campus.example/phonebook/wap/default/index?id=3066\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"2\",\n" +
                    "    \"name\": \"学校活动\",\n" +
                    "    \"icon\": \"assets://icon/57.png\",\n" +
                    "    \"img\": \"assets://icon/internet.png\",\n" +
                    "    \"dsc\": \"学校活动\",\n" +
                    "    \"redirect\": \"https://app.campus.example/action/wap/default\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"31\",\n" +
                    "    \"name\": \"学校校历\",\n" +
                    "    \"icon\": \"assets://icon/895.png\",\n" +
                    "    \"img\": \"assets://icon/calendar.png\",\n" +
                    "    \"dsc\": \"学校校历\",\n" +
                    "    \"redirect\": \"https://app.campus.example/schedule/wap/default/index?sid=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"36\",\n" +
                    "    \"name\": \"失物招领\",\n" +
                    "    \"icon\": \"assets://icon/896.png\",\n" +
                    "    \"img\": \"assets://icon/lost.png\",\n" +
                    "    \"dsc\": \"失物招领\",\n" +
                    "    \"redirect\": \"https://app.campus.example/lost/wap/default\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"30\",\n" +
                    "    \"name\": \"南校区导览\",\n" +
                    "    \"icon\": \"assets://icon/769.png\",\n" +
                    "    \"img\": \"assets://icon/925.png\",\n" +
                    "    \"dsc\": \"校区导览\",\n" +
                    "    \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"9\",\n" +
                    "    \"name\": \"借阅查询\",\n" +
                    "    \"icon\": \"assets://icon/exam_2.png\",\n" +
                    "    \"img\": \"assets://icon/book.png\",\n" +
                    "    \"dsc\": \"借阅查询\",\n" +
                    "    \"redirect\": \"https://app.campus.example/borrow/wap/default/index\",\n" +
                    "    \"is_open\": true\n" +
                    "  }, {\n" +
                    "    \"id\": \"37\",\n" +
                    "    \"name\": \"学校简介\",\n" +
                    "    \"icon\": \"assets://icon/900.png\",\n" +
                    "    \"img\": \"assets://icon/classroom.png\",\n" +
                    "    \"dsc\": \"学校官方简介\",\n" +
                    "    \"redirect\": \"https://app.campus.example/wap/material?id=1\",\n" +
                    "    \"is_open\": true\n" +
                    "  }],\n" +
                    "  \"moreList\": [{\n" +
                    "    \"typeName\": \"资讯\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"4\",\n" +
                    "      \"name\": \"校园通讯录\",\n" +
                    "      \"icon\": \"assets://icon/phone.png\",\n" +
                    "      \"img\": \"assets://icon/officephone.png\",\n" +
                    "      \"dsc\": \"通讯录\",\n" +
                    "      \"redirect\": \"https://app.campus.example/phonebook/wap/default/index?id=3066\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"2\",\n" +
                    "      \"name\": \"学校活动\",\n" +
                    "      \"icon\": \"assets://icon/57.png\",\n" +
                    "      \"img\": \"assets://icon/internet.png\",\n" +
                    "      \"dsc\": \"学校活动\",\n" +
                    "      \"redirect\": \"https://app.campus.example/action/wap/default\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"36\",\n" +
                    "      \"name\": \"失物招领\",\n" +
                    "      \"icon\": \"assets://icon/896.png\",\n" +
                    "      \"img\": \"assets://icon/lost.png\",\n" +
                    "      \"dsc\": \"失物招领\",\n" +
                    "      \"redirect\": \"https://app.campus.example/lost/wap/default\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"37\",\n" +
                    "      \"name\": \"学校简介\",\n" +
                    "      \"icon\": \"assets://icon/900.png\",\n" +
                    "      \"img\": \"assets://icon/classroom.png\",\n" +
                    "      \"dsc\": \"学校官方简介\",\n" +
                    "      \"redirect\": \"https://app.campus.example/wap/material?id=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }, {\n" +
                    "    \"typeName\": \"生活\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"30\",\n" +
                    "      \"name\": \"南校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/925.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"29\",\n" +
                    "      \"name\": \"北校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/929.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=2\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"30\",\n" +
                    "      \"name\": \"东校区导览\",\n" +
                    "      \"icon\": \"assets://icon/769.png\",\n" +
                    "      \"img\": \"assets://icon/925.png\",\n" +
                    "      \"dsc\": \"校区导览\",\n" +
                    "      \"redirect\": \"https://app.campus.example/map_guide/wap/default?id=3\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }, {\n" +
                    "    \"typeName\": \"查一查\",\n" +
                    "    \"modules\": [{\n" +
                    "      \"id\": \"31\",\n" +
                    "      \"name\": \"学校校历\",\n" +
                    "      \"icon\": \"assets://icon/895.png\",\n" +
                    "      \"img\": \"assets://icon/calendar.png\",\n" +
                    "      \"dsc\": \"\",\n" +
                    "      \"redirect\": \"https://app.campus.example/schedule/wap/default/index?sid=1\",\n" +
                    "      \"is_open\": true\n" +
                    "    }, {\n" +
                    "      \"id\": \"9\",\n" +
                    "      \"name\": \"借阅查询\",\n" +
                    "      \"icon\": \"assets://icon/exam_2.png\",\n" +
                    "      \"img\": \"assets://icon/book.png\",\n" +
                    "      \"dsc\": \"借阅查询\",\n" +
                    "      \"redirect\": \"https://app.campus.example/borrow/wap/default/index\",\n" +
                    "      \"is_open\": true\n" +
                    "    }]\n" +
                    "  }],\n" +
                    "  \"newsList\": [],\n" +
                    "  \"notice\": {},\n" +
                    "  \"download\": \"\",\n" +
                    "  \"andVer\": \"44\",\n" +
                    "  \"iosVer\": \"20\"\n" +
                    "}");
        }
        // Whatever string was chosen is stored: a good reply replaces the cached copy, and the
        // fallback is written back unchanged.
        SPUtils.setSysInfo(mMainActivity, "homeBean", homeBeanStr);
        homepageBean = GsonUtils.getBean(homeBeanStr, HomepageBean.class);
        // Cleared so the next call without a new reply returns to the stored copy.
        homeBeanStr = "";
        // A cached copy that is not home data either leaves the page as it is.
        if (homepageBean == null) {
            // Ends the refresh indicator and dialog before leaving; otherwise both would stay
            // visible.
            swipeToLoadLayout.setRefreshing(false);
            dismissDialog();
            return;
        }

        // Banner section: runs only for a non-empty list, otherwise both banner views are hidden.
        if (homepageBean.getBannerList() != null && homepageBean.getBannerList().size() > 0) {
            //先停止自动轮播
            mBanner.stopAutoPlay();
            // The three lists are emptied and pushed to the banner empty, so the carousel drops
            // its old pages before the new ones are set.
            bannerTitleList.clear();
            bannerUrlList.clear();
            bannerBeanList.clear();
            // 先用空数据更新，再重新赋值
            mBanner.update(bannerUrlList, bannerTitleList);

            bannerBeanList.clear();
            bannerBeanList.addAll(homepageBean.getBannerList());

            // One loop fills URL and title together, keeping index i of each list aligned with
            // bannerBeanList for the click handler.
            for (HomepageBannerBean bean : bannerBeanList) {
                bannerUrlList.add(bean.getImg());
                bannerTitleList.add(bean.getDsc());
            }

            // 暂时隐藏banner
            mBannerView.setVisibility(View.GONE);
            flBanner.setVisibility(View.GONE);
            // Pushes the new pages, then autoplay is restarted below.
            mBanner.update(bannerUrlList, bannerTitleList);
            //开始自动轮播
            mBanner.startAutoPlay();

        } else {
            flBanner.setVisibility(View.GONE);
            mBannerView.setVisibility(View.GONE);
        }

        // Module grid: copy the reply's list, trim it to the API limit, then append the "更多"
        // entry. A null list hides the grid.
        if (homepageBean.getModuleList() != null) {
            moduleBeanArrayList.clear();
            moduleBeanArrayList.addAll(homepageBean.getModuleList());
            // 7 modules on API 21 and above, 3 below; with the appended "更多" item that is 8 or 4
            // cells in the four-column grid.
            final int MAX_MODULES;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                MAX_MODULES = 7;
            } else {
                MAX_MODULES = 3;
            }
            //api 版本小于21的取消显示多于三个模块
            if (homepageBean.getModuleList().size() > MAX_MODULES) {
                // Removes from the end down to MAX_MODULES. Example: 10 modules and a limit of 7
                // removes indices 9, 8 and 7, stopping at i == 7 and leaving indices 0 to 6. The
                // built-in default has exactly 7 modules, so on API 21+ none are removed.
                for (int i = homepageBean.getModuleList().size(); i > MAX_MODULES; i--) {
                    moduleBeanArrayList.remove(i - 1);
                }
            }
            // Synthetic last entry with id "8" and an empty icon; onItemClick treats the last
            // position as this item and opens the module page instead of a web page.
            HomepageModuleBean bean = new HomepageModuleBean();
            bean.setDsc("描述：更多");
            bean.setIcon("");
            bean.setId("8");
            bean.setName("更多");
            moduleBeanArrayList.add(moduleBeanArrayList.size(), bean);
            moduleAdapter.notifyDataSetChanged();
            moduleRV.setVisibility(View.VISIBLE);
        } else {
            moduleRV.setVisibility(View.GONE);
        }

        // The news value is turned into text and parsed by Gson as a list of strings; an empty
        // parse hides the news row.
        if (!TextUtils.isEmpty(homepageBean.getNewsList().toString())) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            newsTempList.clear();
            // fromJson returns a new list, so the field now points at Gson's list instead of the
            // one created in initData.
            newsTempList = gson.fromJson(homepageBean.getNewsList().toString(), type);
            if (newsTempList != null && newsTempList.size() > 0) {
                newsLL.setVisibility(View.VISIBLE);
                // Only a changed list is copied and restarts the countdown at the last index; an
                // unchanged list keeps the ticker where it was.
                if (!ListUtils.isListEqual(newsList, newsTempList)) {
                    newsList.clear();
                    newsList.addAll(newsTempList);
                    scrollIndex = newsList.size() - 1;
                }
                // One or two entries are shown once without the ticker; with a single entry only
                // the first slot is written.
                if (newsList.size() > 0 && newsList.size() < 3) {
                    if (newsList.size() > 0) {
                        newsTV1.setText(newsList.get(0));
                    }
                    if (newsList.size() > 1) {
                        newsTV2.setText(newsList.get(1));
                    }
                } else if (newsList.size() > 2) {
                    // 避免多次刷新后重复启动滚动
                    mHandler.removeCallbacks(runnable);
                    // The first tick follows after 10 ms; the runnable then reposts itself every
                    // 4000 ms.
                    mHandler.postDelayed(runnable, 10);
                }
            } else {
                newsLL.setVisibility(View.GONE);
            }
        } else {
            newsLL.setVisibility(View.GONE);
        }


        // The notice image is shown only for a notice with a non-empty id. The built-in default's
        // empty notice parses to an object whose id is null, so TextUtils.isEmpty returns true and
        // the image stays hidden.
        if (homepageBean.getNotice() != null) {
            noticeBean = homepageBean.getNotice();
            if (TextUtils.isEmpty(noticeBean.getId())) {
                noticeIv.setVisibility(View.GONE);
            } else {
                ImageUtils.loadImg(noticeIv, noticeBean.getImage(), 0, 0);
                noticeIv.setVisibility(View.VISIBLE);
            }
        } else {
            noticeIv.setVisibility(View.GONE);
        }

        // Card section: a non-empty list replaces the adapter's data and shows the list; otherwise
        // the list is hidden.
        if (homepageBean.getCardList() != null && homepageBean.getCardList().size() > 0) {
            cardBeanArrayList.clear();
            cardBeanArrayList.addAll(homepageBean.getCardList());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //使用listview 需要计算高度
                Utility.setListViewHeightBasedOnChildren(cardLV);
            }

            cardAdapter.notifyDataSetChanged();
            cardLV.setVisibility(View.VISIBLE);
        } else {
            cardLV.setVisibility(View.GONE);
        }

        // Success path ends like the early exit above: indicator off, autoplay on, dialog
        // dismissed.
        swipeToLoadLayout.setRefreshing(false);

        //  刷新时，自动轮播要重启；
        mBanner.startAutoPlay();
        dismissDialog();

    }


    /**
     * Compares the installed version code with newVersionCode. Example: installed 43 and new 44
     * with showAgain false shows the bar; equal or higher codes, or showAgain true, hide it.
     */
    private void isShowUpdate(int newVersionCode) {

        if (SysUtils.getVersionCode(mMainActivity) < newVersionCode) {
            if (!showAgain) {
                updateRootLL.setVisibility(View.VISIBLE);
            } else {
                updateRootLL.setVisibility(View.GONE);
            }
        } else {
            updateRootLL.setVisibility(View.GONE);
        }

    }

    /**
     * Installs the grid's click handling. The last position opens HomePageMoreActivity for a
     * result; any other position opens its module's redirect with its name as title and its isOpen
     * flag. Example with 8 items: position 7 opens the module page, positions 0 to 6 open web
     * pages, and positions of 8 or more do nothing.
     */
    private void onItemClick() {
        moduleAdapter.setOnItemClickListener(new HomePageModuleV2Adapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position < moduleBeanArrayList.size()) {
                    if (position == moduleBeanArrayList.size() - 1) {
                        Intent intent = new Intent();
                        intent.setClass(mMainActivity, HomePageMoreActivity.class);
                        // Started through the fragment so the result reaches this fragment's
                        // onActivityResult, where result code 10 sets getNewData and the next
                        // onStart refreshes.
                        mFragment.startActivityForResult(intent, REQUEST_SORT_MODULE);
                    } else {
                        OpenWebUtil.getInstance(mMainActivity).openWebView(
                                moduleBeanArrayList.get(position).getRedirect(),
                                moduleBeanArrayList.get(position).getName(),
                                moduleBeanArrayList.get(position).isOpen);
                    }
                }
            }

            // Long presses do nothing.
            @Override
            public void onLongClick(int position) {

            }

        });
    }


    /**
     * Either tap sets showAgain, so the update bar stays hidden afterwards. Tapping the text
     * checks the storage permission: -1 shows a toast, 0 opens the update window, and any other
     * code does nothing here; a later grant in onRequestPermissionsResult also calls showUpdate.
     */
    @Event({R.id.fragment_homepage_update_content_tv, R.id.fragment_homepage_update_close_iv})
    private void onUpdateViewClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_homepage_update_content_tv:
                showAgain = true;
                int permissionCode = PermissionsChecker.checkStorage(mActivity, mFragment);
                switch (permissionCode) {
                    case -1:
                        ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                        break;
                    case 0:
                        showUpdate();
                        break;
                }

                break;
            case R.id.fragment_homepage_update_close_iv:
                showAgain = true;
                updateRootLL.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Creates the update window once and reuses it, so updateContent is only read at creation.
     * Confirming with clickId 1 rechecks the storage permission and on 0 starts downApk; a window
     * already showing is not shown again.
     */
    private void showUpdate() {

        if (showUpdateWindow == null) {
            showUpdateWindow = new ShowUpdateNewWindow(mActivity, updateContent);
            showUpdateWindow.getResult(new ShowUpdateNewWindow.OnClickResult() {
                @Override
                public void onResult(int clickId, boolean isCompanelTk) {
                    if (clickId == 1) {
                        // No fragment is passed on this second check.
                        int permissionCode = PermissionsChecker.checkStorage(mActivity, null);
                        switch (permissionCode) {
                            case -1:
                                ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                                break;
                            case 0:
                                downApk();
                                break;
                        }
                    }
                }
            });
            showUpdateWindow.showPopupWindow();
        } else {
            if (!showUpdateWindow.isShowing()) {
                showUpdateWindow.showPopupWindow();
            }
        }
    }

    /**
     * 扫码、付款码、个人中心 点击事件
     */
    @Event({R.id.ll_scan_code, R.id.title_scan_code, R.id.ll_code, R.id.title_code, R.id.ll_card_bag, R.id.title_card_bag})
    private void onQRCodeClick(View view) {
        switch (view.getId()) {
            case R.id.ll_scan_code:
            case R.id.title_scan_code:
                int permissionCode = PermissionsChecker.checkCamera(mMainActivity, mFragment);
                switch (permissionCode) {

                    case PackageManager.PERMISSION_GRANTED:
                        Intent intent = new Intent(mMainActivity, ScanActivity.class);
                        mFragment.startActivityForResult(intent, REQUEST_CODE);
                        // 进入二维码扫取界面
                        break;
                    case -1:
                        ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
                        break;
                }
                break;

            case R.id.ll_code:
            case R.id.title_code:
                Intent intent = new Intent();
                intent.setClass(mActivity, OpenWebActivity.class);
                intent.putExtra("url", "https://app.campus.example/campusapp/wap/qrcode/paycode");
                intent.putExtra("title", "付款码");
                intent.putExtra("isOpen", true);
                intent.putExtra("isQrCode", true);
                // The pay-code page also receives the device id from SysUtils.
                intent.putExtra("imei", SysUtils.getDeviceID(mActivity));
                mActivity.startActivityForResult(intent, REQUEST_SORT_MODULE);
                break;

            case R.id.ll_card_bag:
            case R.id.title_card_bag:
                Intent intentCard = new Intent();
                intentCard.setClass(mActivity, OpenWebActivity.class);
                intentCard.putExtra("url", "https://app.campus.example/uc/wap/user");
                intentCard.putExtra("title", "个人中心");
                intentCard.putExtra("isOpen", true);

                mActivity.startActivityForResult(intentCard, REQUEST_SORT_MODULE);
                break;

        }
    }

    /**
     * 消息、公告、工具栏、用户信息 点击事件
     */
    @Event({R.id.homepage_news_more_iv, R.id.homepage_news_tv_1, R.id.homepage_news_tv_2
            , R.id.homepage_notice_iv, R.id.homepage_tool_iv, R.id.homepage_user_iv
    })
    private void onButtonClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.homepage_news_more_iv:
            case R.id.homepage_news_tv_1:
            case R.id.homepage_news_tv_2:
                // Uses the cookie cached at the last check, not a fresh read of the stored value.
                if (!TextUtils.isEmpty(userCookie)) {
                    intent.setClass(mMainActivity, HomePageNewsMoreActivity.class);
                } else {
                    ToastUtils.showToast("请登录之后再查看消息列表!");
                    intent = null;
                }
                break;
            case R.id.homepage_notice_iv:
                // Nothing opens when the notice has no URL; intent is nulled either way, so the
                // final start is skipped.
                if (!TextUtils.isEmpty(noticeBean.getUrl())) {
                    OpenWebUtil.getInstance(mMainActivity).openWebView(
                            noticeBean.getUrl(),
                            noticeBean.getTitle(),
                            noticeBean.isOpen());
                }
                intent = null;
                break;
            case R.id.homepage_tool_iv:
                // The popup's choices start their own activities, which is why this case returns
                // before the shared start below.
                toolWindow = new HomepageToolWindow(mMainActivity, toolIV);
                toolWindow.getResult(new HomepageToolWindow.OnClickResult() {
                    @Override
                    public void onResult(View v) {
                        Intent intent;
                        switch (v.getId()) {
                            case R.id.popup_homepage_tool_identity_ll:
                                // 跳到身份码
                                intent = new Intent(mMainActivity, MineUserCodeActivity.class);
                                // Identity code and pay code pages are started without a result.
                                startActivity(intent);
                                break;
                            case R.id.popup_homepage_tool_payment_ll:
                                // 跳到付款码
                                intent = new Intent(mMainActivity, MinePayCodeActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.popup_homepage_tool_scan_ll:
                                // 跳到扫码
                                int permissionCode = PermissionsChecker.checkCamera(mMainActivity, mFragment);
                                switch (permissionCode) {
                                    case PackageManager.PERMISSION_GRANTED:
                                        intent = new Intent(mMainActivity, ScanActivity.class);
                                        mFragment.startActivityForResult(intent, REQUEST_CODE);
                                        // 进入二维码扫取界面
                                        break;
                                    case -1:
                                        ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
                                        break;
                                }
                                break;
                            case R.id.popup_homepage_tool_card_ll:
                                // 跳到卡包
                                OpenWebUtil.getInstance(mMainActivity).openWebView("Card", "卡包", true);
                                break;
                        }
                    }
                });
                toolWindow.showWindow();
                return;
            case R.id.homepage_user_iv:
                intent.putExtra("data", "用户信息");
                intent.setClass(mMainActivity, EmptyActivity.class);
                break;
        }

        // Results from these starts come back as REQUEST_SORT_MODULE.
        if (intent != null) {
            mFragment.startActivityForResult(intent, REQUEST_SORT_MODULE);
        }
    }


    /**
     * Request codes that tell onActivityResult which flow returned: scanner, image pick and the
     * module or web pages.
     */
    private final int REQUEST_CODE = 200;
    private final int REQUEST_IMAGE = 300;
    private final int REQUEST_SORT_MODULE = 400;

    @Override
    public void onDestroy() {
        // Stops the news ticker, which would otherwise repost itself every 4 seconds.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Dispatches results by request code. A scan with result_type 1 opens text beginning with
     * "http" as a page directly, and any other text goes to the QR code page as scanData; type 2
     * shows a decode failure. Module results can set getNewData or switch the main tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // 扫码结果
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String resultData = bundle.getString("result_string");
                    // The prefix check matches both http and https; for example "ABC123" goes to
                    // the QR code page instead.
                    if (resultData.startsWith("http")) {
                        OpenWebUtil.getInstance(mMainActivity).openWebView(
                                resultData, "", true);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("url", "https://app.campus.example/campusapp/wap/qrcode/index");
                        intent.putExtra("title", "扫码结果");
                        intent.putExtra("isOpen", true);
                        intent.putExtra("scanData", resultData);
                        intent.putExtra("isQrCode", true);
                        intent.setClass(mMainActivity, OpenWebActivity.class);
                        mActivity.startActivity(intent);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(mMainActivity, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_IMAGE) {
            if (data != null) {
                Uri uri = data.getData();
                ContentResolver cr = mMainActivity.getContentResolver();
                try {
                    // The picked image is decoded and its pixels released at once; any exception,
                    // such as an unreadable Uri, is printed and ignored.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_SORT_MODULE) {
            if (resultCode == 10) {
                // Picked up by the next onStart, which then refreshes.
                getNewData = true;
            }
            if (resultCode == MainActivity.REQUEST_OPEN_WEB_TO_MAIN) {
                // Switches MainActivity to the tab index the web page returned, defaulting to 0.
                mMainActivity.chooesBar(data.getIntExtra("fragmentIndex", 0));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears both indicators so they are not still spinning when the page returns.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initData, before the view tree is torn down.
        rootSV.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // Posting with no delay ends the load-more indicator after the current callback returns,
        // since there is nothing more to load.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }, 0);
    }

    @Override
    public void onRefresh() {
        // Autoplay stops during loading; notifyData restarts it on every path except the early
        // exit for unparsable data.
        mBanner.stopAutoPlay();
        getData();
    }

    /**
     * Chooses by connection type: -1 shows a toast, 0 downloads at once, and 1 asks first with the
     * non-WiFi message in createDialog.
     */
    private void downApk() {
        int netType = NetworkUtils.whichConnected(mActivity);
        switch (netType) {
            case -1:
                ToastUtils.showToast("当前无网络连接,无法进行升级,请检查网络!");
                break;
            case 0:
                getApk();
                break;
            case 1:
                createDialog();
                break;
        }
    }


    /**
     * Does nothing without update info. A trimmed address is rejected only when it is non-empty
     * and does not end in ".apk"; for example "app.apk" downloads and "page.html" shows the error
     * toast, while an empty address is passed to DownAPK.
     */
    private void getApk() {
        if (mAndroidBean != null) {
            if (!mAndroidBean.getDownload().trim().isEmpty() && !mAndroidBean.getDownload().trim().endsWith(".apk")) {
                ToastUtils.showToast("下载地址出错!");
            } else {
                DownManager.getInstance().DownAPK(mAndroidBean.getDownload().trim());
            }
        }
    }

    /**
     * The cancel button only dismisses the dialog; "直接下载" calls getApk. Text styling happens after
     * show, because the message view and buttons are only available once the dialog is shown.
     */
    private void createDialog() {
        AlertDialog dialogBuilder = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("当前为非WiFi网络,是否继续下载?")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("直接下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getApk();
                    }
                }).create();
        dialogBuilder.show();

        TextView messageText = dialogBuilder.findViewById(android.R.id.message);
        messageText.setTextSize(16);
        messageText.setTextColor(Color.parseColor("#4E4E4E"));

        dialogBuilder.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(12);
        dialogBuilder.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#8C8C8C"));
        dialogBuilder.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        dialogBuilder.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1DA6DD"));
        dialogBuilder.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);

        // 通过反射修改标题样式
        Field mAlert;
        try {
            // The title view is reached through AlertDialog's private mAlert controller and its
            // mTitleView field; if either field is missing, the exception is printed and the title
            // keeps its default style.
            mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);

            Object mAlertController = mAlert.get(dialogBuilder);

            Field mTitleView = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitleView.setAccessible(true);

            TextView mTitleTextView = (TextView) mTitleView.get(mAlertController);

            if (mTitleTextView != null) {
                mTitleTextView.setTextSize(16);
                mTitleTextView.setTextColor(Color.parseColor("#000000"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishes the permission flows started by the storage and camera checks. A grant resumes
        // the same action, while a denial or an empty grantResults array, as with a cancelled
        // request, shows the settings toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // 存储权限
            case PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reopens the update window, the same step a storage result of 0 takes in
                    // onUpdateViewClick.
                    showUpdate();
                } else {
                    ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                }
                break;

            // 相机权限
            case PermissionsChecker.PERMISSION_REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mMainActivity, ScanActivity.class);
                    // Opens the scanner for REQUEST_CODE, matching the granted branch in the click
                    // handlers.
                    mFragment.startActivityForResult(intent, REQUEST_CODE);
                    // 进入二维码扫取界面
                } else {
                    ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
                }
                break;
        }
    }

}
