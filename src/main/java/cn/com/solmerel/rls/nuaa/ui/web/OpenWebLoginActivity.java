/*
 * Hosts a web page in an AgentWeb container built around a BridgeWebView, loading either a remote
 * http/app URL or a route inside a bundled local index.html. onStartInit reads the intent and
 * turns a bare route into a file URL. It then calls initWeb to build the WebView and its clients,
 * syncCookie to seed cookies, initAgentWeb to load the URL with headers and JavaScript objects,
 * and initView to wire the search box. That order matters because AgentWeb is handed the view and
 * clients that initWeb creates. Page callbacks switch toolbar widgets by URL suffix, store session
 * cookies after each load and push the token to the app's own pages. File requests from the page
 * open a PictureSelector gallery, and onActivityResult returns the choice through the stored
 * callback or, in Vue mode, as Base64 through JavaScript.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.DateUtil;
import cn.com.solmerel.rls.common.utils.FileUtils;
import cn.com.solmerel.rls.common.utils.NetworkUtils;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.constant.Constant;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowJsAlertWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowJsConfirmWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.web.bean.UploadFileBean;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DefaultDownloadImpl;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 网页界面
 */
@ContentView(R.layout.activity_auto_hiden_toolbar)
public class OpenWebLoginActivity extends BaseActivity {

    /**
     * AgentWeb attaches its web view here with -1,-1 layout params, so the page fills the frame.
     */
    @ViewInject(R.id.activity_web_fl)
    private FrameLayout webFL;
    /**
     * Shown by onPageStarted when there is no connection; tapping it reloads the current page
     * through onWebClick.
     */
    @ViewInject(R.id.activity_web_no_network_ll)
    private LinearLayout noNetworkLL;
    /**
     * Loading overlay: made visible in onPageStarted only when online, and hidden again in
     * onPageFinished.
     */
    @ViewInject(R.id.activity_web_loading_fl)
    private FrameLayout loadingFL;

    /**
     * Exposed through getTopRootLL so other objects holding this activity can reach the toolbar
     * root.
     */
    @ViewInject(R.id.activity_web_top_root_ll)
    private LinearLayout topRootLL;
    @ViewInject(R.id.activity_web_title_tv)
    private TextView titleTV;
    /**
     * Made visible in onStartInit for two local routes, and its visibility is then reset by
     * onPageStarted on every navigation; a click opens the goUrl page.
     */
    @ViewInject(R.id.activity_web_refresh_iv)
    private ImageView refreshIV;
    /**
     * Made visible only for the CampusInformationIndex route; a click opens goUrl just as the
     * refresh icon does.
     */
    @ViewInject(R.id.activity_web_subscribe_tv)
    private TextView subscribeTV;
    /**
     * This and backTV step back in web history when possible, otherwise they close the activity.
     */
    @ViewInject(R.id.activity_web_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.activity_web_back_tv)
    private TextView backTV;
    /**
     * This and finishTV always close the activity, whatever the web history holds.
     */
    @ViewInject(R.id.activity_web_finish_iv)
    private ImageView finishIV;
    @ViewInject(R.id.activity_web_finish_tv)
    private TextView finishTV;

    //搜索框
    @ViewInject(R.id.activity_web_search_root_fl)
    private FrameLayout searchRootFL;
    /**
     * Each edit is copied, trimmed, into searchStr; the keyboard search action sends that text to
     * the page.
     */
    @ViewInject(R.id.activity_web_search_et)
    private EditText searchET;
    /**
     * Input frame that stays hidden on vote-style pages until the search icon is tapped, and is
     * shown at once on the lost-and-found and flea market pages.
     */
    @ViewInject(R.id.activity_web_search_fl)
    private FrameLayout searchFL;
    @ViewInject(R.id.activity_web_search_iv)
    private ImageView searchIV;
    /**
     * Starts empty, so a search submitted before any typing sends an empty string to the page.
     */
    private String searchStr = "";

    //扫描二维码
    public final int REQUEST_SCAN_CODE = 200;
    //刷新网页
    public final int REQUEST_REFRESH_WEB = 500;

    /**
     * Created in initAgentWeb; back, reload, JavaScript calls and lifecycle forwarding all go
     * through it, so none of them may run before onStartInit.
     */
    private AgentWeb mAgentWeb;

    /**
     * url is the normalized address to load; userToken comes from SPUtils key "token"; goUrl and
     * goTitle stay empty unless one of three local routes matched in onStartInit.
     */
    private String url = "", userToken = "", goUrl = "", goTitle = "";
    /**
     * mTitle comes from the "title" extra and may be null; WEB_CACHE_DIR is filled in by initWeb
     * under the app cache directory.
     */
    private String mTitle, WEB_CACHE_DIR = "";
    private boolean isOpen = true;

    /**
     * Built in initWeb and passed to AgentWeb as its web view; syncCookie writes cookies against
     * it before AgentWeb loads the url.
     */
    private BridgeWebView mBridgeWebView;
    private BridgeWebViewClient mBridgeWebViewClient;
    private WebChromeClient mWebChromeClient;
    /**
     * Registered for page script as "android"; mDeviceInfoInterface is registered as "DeviceInfo"
     * and also receives the permission and activity results handled below.
     */
    private AndroidInterface mAndroidInterface;
    private DeviceInfoInterface mDeviceInfoInterface;

    private ShowLoginAgainWindow showLoginAgainWindow;

    //具体回调值
    private ValueCallback<Uri> mUploadMessage; //WebChromeClient
    /**
     * Set by onShowFileChooser and answered once, in onActivityResult or cancelUpload, after which
     * it is set back to null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;//WebChromeClient

    //上传文件对象，包含属性选择文件的类型（MIME）,是否压缩、裁剪以及选择数量及裁剪参数
    public UploadFileBean uploadFileBean;
    //已选择的文件列表
    private List<LocalMedia> selectList;
    //是否为vue框架特殊实现
    public boolean isVue = false;

    //下载器
    private DownloadingService mDownloadingService;

    /**
     * Accumulates timestamped debug lines for testTimeTV, whose scroll view is shown only when the
     * route ends in "test".
     */
    private StringBuffer testSb;
    @ViewInject(R.id.test_time_sv)
    private ScrollView testTimeSV;
    @ViewInject(R.id.test_time_tv)
    private TextView testTimeTV;

    /**
     * Appends one "stamp -> text" line and rewrites the whole text view, so every line stays for
     * the life of the activity. testSb must exist first, which onStartInit ensures before its
     * first call.
     */
    private void setTest(String text) {
        testSb.append(DateUtil.dateToStampTest() + " -> " + text + "\n");
        testTimeTV.setText(testSb.toString());
    }

    /**
     * Set to this in onStartInit and used as the Context for utilities, dialogs and the gallery.
     */
    private OpenWebLoginActivity mActivity;

    /**
     * Lets other objects post messages to this activity's handler, for example to clear the search
     * box.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * activity, so handleMessage runs on the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message code 2 clears the search text; every other code is ignored.
                case 2:
                    searchET.setText("");
                    break;
            }
        }
    };


    /**
     * These getters hand toolbar and search views to other classes that hold a reference to this
     * activity.
     */
    public LinearLayout getTopRootLL() {
        return topRootLL;
    }

    public ImageView getBackIV() {
        return backIV;
    }

    public TextView getFinishTV() {
        return finishTV;
    }

    public TextView getBackTV() {
        return backTV;
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public EditText getSearchET() {
        return searchET;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStartInit() {
        // Turns on hardware acceleration for the window before any views are injected or the web
        // view is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Created before the first setTest call, which follows injection, so the log never meets a
        // null buffer.
        if (testSb == null) {
            testSb = new StringBuffer();
        }
        // Fills every @ViewInject field and binds the @Event handlers; any earlier use of a view
        // field would find null.
        x.view().inject(this);

        setTest("初始化Web");
        mActivity = this;
        userToken = SPUtils.getUserInfo(this, "token", "").toString();
        mTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        isOpen = getIntent().getBooleanExtra("isOpen", true);
        // A missing url becomes an empty string, then the value is trimmed.
        url = (TextUtils.isEmpty(url)) ? "" : url.trim();
        // Unescapes HTML ampersands so query strings work, e.g. "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2".
        url = url.replace("&amp;", "&");
        if (!url.startsWith("http") && !url.startsWith("app")) {
            url = "file:///" + FileUtils.getDocumentDist(mActivity).getAbsolutePath() + "/index.html#/" + url;
            // endsWith tests the whole built URL, so a route followed by query text matches none
            // of these branches and gets no extra button.
            if (url.endsWith("LostClaimed")) {
                refreshIV.setVisibility(View.VISIBLE);
                goUrl = "PublishPost";
                goTitle = "发布失物";
            } else if (url.endsWith("FleasMarketIndex")) {
                refreshIV.setVisibility(View.VISIBLE);
                goUrl = "fabu";
                goTitle = "发布二手物品";
            } else if (url.endsWith("CampusInformationIndex")) {
                subscribeTV.setVisibility(View.VISIBLE);
                goUrl = "SubscriptInformation";
                goTitle = "订阅校园资讯";
            } else if (url.endsWith("test")) {
                testTimeSV.setVisibility(View.VISIBLE);
            }
        }

        // initWeb must come first because syncCookie writes to mBridgeWebView and initAgentWeb
        // passes on the view and both clients.
        initWeb();
        syncCookie(url);
        initAgentWeb();
        initView();
    }

    private void initView() {
        // Gives initial focus to the title so the search field is not focused when the page opens.
        titleTV.requestFocus();
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchStr = s.toString().trim();
            }
        });
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action sends searchStr to the page function
                // voteIndexSearch and consumes the event; other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mAgentWeb.getJsAccessEntrace().quickCallJs("voteIndexSearch", searchStr);
                    return true;
                }
                return false;
            }
        });

    }

    @Event({R.id.activity_web_search_iv})
    private void onSearchClick(View view) {
        switch (view.getId()) {
            case R.id.activity_web_search_iv:
                searchET.setFocusable(true);
                searchET.setFocusableInTouchMode(true);
                searchET.requestFocus();
                searchET.findFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchET, InputMethodManager.SHOW_FORCED);
                searchFL.setVisibility(View.VISIBLE);
                searchIV.setVisibility(View.GONE);
                break;
        }
    }

    @Event({R.id.activity_web_back_iv, R.id.activity_web_back_tv,
            R.id.activity_web_finish_iv, R.id.activity_web_finish_tv,
            R.id.activity_web_refresh_iv, R.id.activity_web_no_network_ll,
            R.id.activity_web_subscribe_tv})
    private void onWebClick(View view) {
        switch (view.getId()) {
            case R.id.activity_web_back_iv:
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.back();
                } else {
                    finish();
                }
                break;
            case R.id.activity_web_back_tv:
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.back();
                } else {
                    finish();
                }
                break;
            case R.id.activity_web_finish_iv:
                finish();
                break;
            case R.id.activity_web_finish_tv:
                finish();
                break;
            case R.id.activity_web_refresh_iv:
                // Opens the route and title chosen in onStartInit through OpenWebUtil, passing
                // true as the third argument, exactly as the subscribe button does.
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true);
                break;
            case R.id.activity_web_subscribe_tv:
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true);
                break;
            case R.id.activity_web_no_network_ll:
                mAgentWeb.getWebCreator().getWebView().reload();
                break;
        }
    }

    private void initAgentWeb() {
        // token 只带给本应用自己的页面
        String token = WebUtils.isOwnPage(url) ? userToken : "";
        // Puts the view full size into webFL with no progress indicator, uses custom settings that
        // install the download hook, adds the three headers to requests AgentWeb makes, sets an
        // error layout for main-frame failures, and stops links from being handed off to other
        // apps.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webFL, new FrameLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setAgentWebWebSettings(getSettings())
                .setWebView(mBridgeWebView)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mBridgeWebViewClient)
                .additionalHttpHeader("token", token)
                .additionalHttpHeader("access_token", token)
                .additionalHttpHeader("deviceType", "android")
                .setMainFrameErrorView(R.layout.web_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(url);
        // Wide viewport, overview mode and pinch zoom without on-screen zoom buttons are set on
        // the same WebView after loading has already begun.
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Both bridge objects get this AgentWeb and activity, and page script reaches them under
        // the names "android" and "DeviceInfo".
        mAndroidInterface = new AndroidInterface(mAgentWeb, mActivity);
        mDeviceInfoInterface = new DeviceInfoInterface(mAgentWeb, mActivity);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInfoInterface);
    }

    /**
     * Splits the cookie header on ";" and stores each piece whose trimmed text starts with one of
     * four names under that name. For example, "UUkey=abc; x=1" stores "UUkey=abc" under "UUkey".
     * A null header, meaning no cookies for the url, stores nothing.
     */
    private void saveCookies(String cookie) {
        if (cookie == null) {
            return;
        }
        String[] cookies = cookie.split(";");
        if (cookies != null) {
            for (String c : cookies) {
                // This is a prefix test, so a cookie such as "UUkeyOld=1" would also be stored
                // under "UUkey"; each later match overwrites the earlier one.
                if (c.trim().startsWith("eai-sess")) {
                    SPUtils.setUserInfo(mActivity, "eai-sess", c.trim());
                } else if (c.trim().startsWith("UUkey")) {
                    SPUtils.setUserInfo(mActivity, "UUkey", c.trim());
                } else if (c.trim().startsWith("iPlanetDirectoryPro")) {
                    SPUtils.setUserInfo(mActivity, "iPlanetDirectoryPro", c.trim());
                } else if (c.trim().startsWith("PHPSESSID")) {
                    SPUtils.setUserInfo(mActivity, "PHPSESSID", c.trim());
                }
            }
        }
    }

    private void syncCookie(String url) {
        // Local routes and the two hosts named here all get the eai-sess cookie with the stored
        // cookie-domain, always written against the same fixed portal site.
        if (url.contains("http://192.168.178.37:8080") ||
                !url.startsWith("http") ||
                url.contains("https://portal.school.example/")) {
            String newCookie = WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", "")) + ";domain=" +
                    SPUtils.getUserInfo(mActivity, "cookie-domain", "") + ";path=/;";
            String site = "https://portal.school.example/";
            WebUtils.syncCookie(mBridgeWebView, site, newCookie);
        } else if (WebUtils.isOwnPage(url)) {
            // 校园 cookie 只同步给本应用自己的站点
            String newCookie = getCookieString();
            int tag = url.indexOf("/", 8);
            String site = url.substring(0, (tag == -1 ? url.length() : url.indexOf("/", 8)));
            AgentWebConfig.getCookiesByUrl(site);
            WebUtils.syncCookie(mBridgeWebView, site, newCookie);
        }
    }

    /**
     * Joins the stored eai-sess value, wrapped by WebUtils.eaiSessCookie, with the three
     * "name=value" pieces saved by saveCookies, adding ";" after each. A missing value leaves an
     * empty segment, as in "...;;".
     */
    private String getCookieString() {
        StringBuilder cookie = new StringBuilder();
        cookie.append(WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", ""))).append(";");
        cookie.append(SPUtils.getUserInfo(mActivity, "UUkey", "")).append(";");
        cookie.append(SPUtils.getUserInfo(mActivity, "iPlanetDirectoryPro", "")).append(";");
        cookie.append(SPUtils.getUserInfo(mActivity, "PHPSESSID", "")).append(";");
        return String.valueOf(cookie);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        // Database and app cache files both go into a webCache folder under the app's private
        // cache directory.
        WEB_CACHE_DIR = mActivity.getCacheDir().getAbsolutePath() + "/webCache";
        mBridgeWebView = new BridgeWebView(mActivity);
        WebSettings webSettings = mBridgeWebView.getSettings();
        // Turns on JavaScript, DOM storage and the database and app caches, which the bridge and
        // the bundled page scripts rely on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabasePath(WEB_CACHE_DIR);
        webSettings.setAppCachePath(WEB_CACHE_DIR);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Bound to mBridgeWebView so the jsbridge client can work with messages from that view;
        // the overrides below add caching, toolbar updates and cookie capture.
        mBridgeWebViewClient = new BridgeWebViewClient(mBridgeWebView) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Leaves the certificate-error decision to the parent client.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Offers every request to the cache interceptor; under the WebView contract, a
                // null response lets the WebView load that resource over the network itself.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @SuppressLint("ResourceType")
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                setTest("开始");
                // Sets the toolbar mode for each new page: vote, ticket and phone pages show only
                // the search icon; lost-and-found and flea market pages show the open field plus
                // refresh; all others hide search.
                if (url.endsWith("VoteIndex")
                        || url.endsWith("ScrambleTicketsIndex")
                        || url.endsWith("officephone")) {
                    refreshIV.setVisibility(View.INVISIBLE);
                    searchRootFL.setVisibility(View.VISIBLE);
                    searchFL.setVisibility(View.GONE);
                    searchIV.setVisibility(View.VISIBLE);
                } else if (url.endsWith("LostClaimed")
                        || url.endsWith("FleasMarketIndex")) {
                    refreshIV.setVisibility(View.VISIBLE);
                    searchRootFL.setVisibility(View.VISIBLE);
                    searchFL.setVisibility(View.VISIBLE);
                    searchIV.setVisibility(View.INVISIBLE);
                } else {
                    refreshIV.setVisibility(View.INVISIBLE);
                    searchRootFL.setVisibility(View.GONE);
                    searchFL.setVisibility(View.GONE);
                    searchIV.setVisibility(View.INVISIBLE);
                }
                // When offline, the no-network panel is shown and the loading overlay is left as
                // it was; when online, the panel is hidden and the overlay stays until
                // onPageFinished.
                if (!NetworkUtils.isConnected(mActivity)) {   //先判断是否有网
                    noNetworkLL.setVisibility(View.VISIBLE);
                } else {
                    noNetworkLL.setVisibility(View.GONE);
                    loadingFL.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reads the cookies WebView now holds for this url and saves the four session
                // entries, so syncCookie and getCookieString can reuse them on later pages.
                loadingFL.setVisibility(View.GONE);
                setTest("页面完成 ");
                CookieManager cookieManager = CookieManager.getInstance();
                String cookie = cookieManager.getCookie(url);
                saveCookies(cookie);
                super.onPageFinished(view, url);
                // The token is pushed only to pages WebUtils.isOwnPage accepts, and only after the
                // parent client has finished its own handling.
                if (WebUtils.isOwnPage(url)) {
                    sendToken();
                }
            }
        };
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTest("获取标题 ");
                // Always shows the title passed in the intent, so the page's own title is never
                // displayed.
                titleTV.setText(mTitle);

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setTest("进度条 " + newProgress + "%");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                ShowJsAlertWindow showJsAlertWindow = new ShowJsAlertWindow(view.getContext(), message);
                showJsAlertWindow.getResult(new ShowJsAlertWindow.OnClickResult() {
                    @Override
                    public void onResult() {
                        result.confirm();
                    }
                });
                showJsAlertWindow.showPopupWindow();
                return true;
            }

            // Maps the popup's two buttons to confirm and cancel, so the page's confirm() call
            // returns true or false.
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                ShowJsConfirmWindow showJsConfirmWindow = new ShowJsConfirmWindow(view.getContext(), message);
                showJsConfirmWindow.getResult(new ShowJsConfirmWindow.OnClickResult() {
                    @Override
                    public void onConfirm() {
                        result.confirm();
                    }

                    @Override
                    public void onCancel() {
                        result.cancel();
                    }
                });
                showJsConfirmWindow.showPopupWindow();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                selectFile();
                return true;
            }
        };
    }

    /**
     * Prepares a fresh selection and opens the gallery for the type in uploadFileBean, creating a
     * default bean when the page has set none. The two image folders are created with mkdir, one
     * level each. An unknown type falls to the all-media picker.
     */
    private void selectFile() {
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        File bicFile = new File(Constant.BICEDU_IMG);
        if (!bicFile.exists()) {
            bicFile.mkdir();
        }
        File comFile = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!comFile.exists()) {
            comFile.mkdir();
        }
        String mimeType = uploadFileBean.getMimeType();
        switch (mimeType) {
            case "image":
                selectImage();
                break;
            case "audio":
                selectAudio();
                break;
            case "video":
                selectVideo();
                break;
            case "all":
                selectAll();
                break;
            default:
                selectAll();
                break;
        }


    }

    private void selectAll() {
        // Any media type, with counts limited by the bean and a four-column grid; nothing is
        // cropped or compressed here.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .hideBottomControls(true)//是否显示uCrop工具栏，默认不显示
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Image picker with multi-select and camera. Crop and compression both follow isEnableCrop,
     * which is why uploadCallBack uses the compress path only for cropped images.
     */
    private void selectImage() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.7f)
                .enableCrop(uploadFileBean.isEnableCrop()) // 是否裁剪
                .compress(uploadFileBean.isEnableCrop())   // 是否压缩
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())
                .hideBottomControls(true)                 //是否显示uCrop工具栏，默认不显示
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .previewEggs(true)
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())
                .minimumCompressSize(100)
                .synOrAsy(true)
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Public entry that maps the mime type to a gallery type and always uses the image-style
     * options; unlike selectFile, an unknown type falls back to images instead of all media.
     */
    public void selectImgFile() {
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        String mimeType = uploadFileBean.getMimeType();
        int pictureType;
        switch (mimeType) {
            case "image":
                pictureType = PictureMimeType.ofImage();
                break;
            case "audio":
                pictureType = PictureMimeType.ofAudio();
                break;
            case "video":
                pictureType = PictureMimeType.ofVideo();
                break;
            case "all":
                pictureType = PictureMimeType.ofAll();
                break;
            default:
                pictureType = PictureMimeType.ofImage();
                break;
        }
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        File bicFile = new File(Constant.BICEDU_IMG);
        if (!bicFile.exists()) {
            bicFile.mkdir();
        }
        File comFile = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!comFile.exists()) {
            comFile.mkdir();
        }
        PictureSelector.create(mActivity)
                .openGallery(pictureType)
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.7f)
                .enableCrop(uploadFileBean.isEnableCrop()) // 是否裁剪
                .compress(uploadFileBean.isEnableCrop())   // 是否压缩
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())
                .hideBottomControls(true)                 //是否显示uCrop工具栏，默认不显示
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .previewEggs(true)
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())
                .minimumCompressSize(100)
                .synOrAsy(true)
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    /**
     * Video picker with preview and no crop or compression, so each result has only its original
     * path.
     */
    private void selectVideo() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .previewVideo(true) //是否预览视频
                .enableCrop(false) // 是否裁剪
                .compress(false)   // 是否压缩
                .hideBottomControls(true)//是否显示uCrop工具栏，默认不显示
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Audio picker with playback preview and no crop or compression, so only original paths are
     * returned.
     */
    private void selectAudio() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAudio())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .enablePreviewAudio(true) // 是否可播放录音
                .enableCrop(false) // 是否裁剪
                .compress(false)   // 是否压缩
                .hideBottomControls(true)//是否显示uCrop工具栏，默认不显示
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Activity被销毁时调用
     */
    @Override
    public void destroy() {
        // Removes the device-info update listener before AgentWeb tears down the web view.
        mDeviceInfoInterface.removeUpdateListener();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    private void sendToken() {
        // When offline this only shows a toast; getToken is still called with the token and
        // "android", and its return value is ignored.
        if (!NetworkUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, "当前无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }
        mAgentWeb.getJsAccessEntrace().quickCallJs("getToken", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        }, userToken, "android");
    }

    /**
     * webView大于等于5.0的回调
     */
    private void uploadCallBack() {
        // Builds one Uri per selected item: cropped images use the compress path and everything
        // else uses the original path. An empty selection answers the page with an empty array.
        Uri[] results = new Uri[selectList.size()];
        String[] fileUrl = new String[selectList.size()];
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                results[i] = "image".equals(uploadFileBean.getMimeType()) && uploadFileBean.isEnableCrop()
                        ? Uri.fromFile(new File(selectList.get(i).getCompressPath()))
                        : Uri.fromFile(new File(selectList.get(i).getPath()));
                fileUrl[i] = selectList.get(i).getCompressPath();
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
    }

    private void pushFileData() {
        // 未压缩（不裁剪）时没有压缩地址，用原图
        LocalMedia media = selectList.get(0);
        File file = new File(media.isCompressed() ? media.getCompressPath() : media.getPath());
        mAgentWeb.getJsAccessEntrace().quickCallJs("androidGetImageData", FileUtils.fileToBase64(file));
        isVue = false;
    }

    /**
     * 取消上传
     */
    private void cancelUpload() {
        // Answers any pending chooser with no files, so the page is not left waiting, then drops
        // the callbacks and the upload settings.
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
        mUploadMessage = null;
        uploadFileBean = null;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb handles the key first, for example back within web history; only unhandled keys
        // reach the default activity behaviour.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Forwards pause and resume to AgentWeb so the web view is paused and resumed with the
        // activity.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();

    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    public IAgentWebSettings getSettings() {
        // bindAgentWebSupport stores the AgentWeb before setDownloader runs, and setDownloader
        // needs it for the permission interceptor. Downloads are routed to DefaultDownloadImpl,
        // with mDownloadListenerAdapter filling both listener roles.
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,

                        DefaultDownloadImpl
                                .create((Activity) webView.getContext(),
                                        webView,
                                        mDownloadListenerAdapter,
                                        mDownloadListenerAdapter,
                                        this.mAgentWeb.getPermissionInterceptor()));
            }
        };
    }

    /**
     * 下载回调
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {


        /**
         * @param extra  下载配置 ， 用户可以通过 Extra 修改下载图标 ，关闭进度条 ，是否强制下载。
         * @return true 表示用户处理了下载事件 ， false 交给 AgentWeb 下载
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            // Configures each download: resumable, a 6000 ms connect timeout, a 10 * 60 * 1000 =
            // 600000 ms block limit, no overall time limit, serial downloads, progress
            // notification, auto-open on completion, and forced download of any type.
            extra.setOpenBreakPointDownload(true) // 是否开启断点续传
                    .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知的icon
                    .setConnectTimeOut(6000) // 超时时间
                    .setBlockMaxTime(10 * 60 * 1000)
                    .setDownloadTimeOut(Long.MAX_VALUE) // 下载最大时间
                    .setParallelDownload(false) // 串行下载
                    .setEnableIndicator(true) // 显示进度通知
                    .setAutoOpen(true) // 下载完成自动打开
                    .setForceDownload(true); // 强制下载，不管什么类型都下载
            // Returning false leaves the download itself to AgentWeb with the options set above.
            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            // Keeps the running download service only while it is bound; onUnbindService clears
            // it.
            mDownloadingService = downloadingService;
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            mDownloadingService = null;

        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            // Percentage of bytes loaded, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            super.onProgress(url, loaded, length, usedTime);
        }

        /**
         * @param url  下载链接
         * @param path 下载的文件地址
         * @param throwable    如果异常，捕获的异常 ，错误信息
         * @return true 下载完成 关闭下载通知 ， false 关闭进度通知 ，下载完成以及错误通知不会被关闭
         */
        @Override
        public boolean onResult(String path, String url, Throwable throwable) {
            // Returning false keeps the completion and error notifications open.
            return false;
        }
    };

    /**
     * 权限请求回调
     *
     * @param requestCode  请求码
     * @param permissions  一个或者多个权限数组
     * @param grantResults 请求权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission result is checked. When granted, the phone-state code retries
        // location and the camera code starts the scan; any other code does nothing, and a denial
        // shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case DeviceInfoInterface.BAIDU_READ_PHONE_STATE:
                    mDeviceInfoInterface.getLocation(null);
                    break;
                case PermissionsChecker.PERMISSION_REQUEST_CODE_CAMERA:
                    mDeviceInfoInterface.getScan();
                    break;
            }
        } else {
            ToastUtils.showToast("您必须打开相关权限才能使用该功能！");
        }
    }

    /**
     * 调用js方法
     */
    public void callJS(String funcName, String... params) {
        // Forwards any number of string arguments to the named page function and ignores what it
        // returns.
        mAgentWeb.getJsAccessEntrace().quickCallJs(funcName, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        }, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Successful results go through the switch below; code 400, then cancellations, then every
        // other result code are handled in the branches that follow.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DeviceInfoInterface.PRIVATE_CODE:
                    mDeviceInfoInterface.getLocation(null);
                    break;
                case REQUEST_REFRESH_WEB:
                    mAgentWeb.getWebCreator().getWebView().reload();
                    break;
                case REQUEST_SCAN_CODE:
                    // Sends the page callbackScan the JSON {"e":2,"d":{"result":"无法解析二维码！"}}
                    // whenever the scan request returns OK.
                    callJS("callbackScan", new StringBuffer().append("{")
                            .append("\"e\":").append(2).append(",\"d\":{")
                            .append("\"result\":\"").append("无法解析二维码！").append("\"}}").toString());
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    // In Vue mode the first picked file goes to the page as Base64; otherwise the
                    // stored chooser callback is answered.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (isVue) {
                        if (selectList != null && selectList.size() > 0) {
                            pushFileData();
                        }
                    } else {
                        // With no pending callback nothing is answered, and the upload state is
                        // left as it is.
                        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                            return;
                        }
                        Uri result = null;
                        // data.getData() is only the fallback answer for the single-Uri callback
                        // when the selection is empty.
                        if (data != null && resultCode == RESULT_OK) {
                            result = data.getData();
                        }
                        if (mUploadCallbackAboveL != null) {
                            uploadCallBack();
                        } else if (mUploadMessage != null) {
                            selectList = PictureSelector.obtainMultipleResult(data);
                            if (selectList != null && selectList.size() > 0) {
                                LocalMedia localMedia = selectList.get(0);
                                // The single-Uri path prefers the compressed file, then the
                                // cropped one, then the original.
                                if (localMedia.isCompressed()) {
                                    result = Uri.fromFile(new File(localMedia.getCompressPath()));
                                } else if (localMedia.isCut()) {
                                    result = Uri.fromFile(new File(localMedia.getCutPath()));
                                } else {
                                    result = Uri.fromFile(new File(localMedia.getPath()));
                                }
                            }
                            mUploadMessage.onReceiveValue(result);
                        }
                        // Clears all upload state so the next chooser request starts fresh.
                        mUploadCallbackAboveL = null;
                        mUploadMessage = null;
                        uploadFileBean = null;
                        selectList = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 400) {
            // For this code any non-OK result reloads the page and answers the pending chooser
            // with no files.
            mAgentWeb.getWebCreator().getWebView().reload();
            cancelUpload();
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled location request retries location; a cancelled gallery pick or any other
            // cancelled request answers the pending chooser with nothing.
            switch (requestCode) {
                case DeviceInfoInterface.PRIVATE_CODE:
                    mDeviceInfoInterface.getLocation(null);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    cancelUpload();
                    break;
                default:
                    cancelUpload();
                    break;
            }
        } else { //关闭
            // Any other result code also answers the pending chooser with nothing.
            cancelUpload();
        }
    }
}
