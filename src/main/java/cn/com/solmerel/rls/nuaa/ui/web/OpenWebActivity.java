/*
 * Hosts a hybrid web page in an AgentWeb container that wraps a JsBridge web view, set up from the
 * launching intent's extras. onStartInit reads the extras and rewrites any address that starts
 * with neither "http" nor "app" into a route inside the locally stored index.html. It then runs
 * initWeb, which builds the web view and its two clients, and then initAgentWeb, which wraps them,
 * adds headers and the "android" and "DeviceInfo" JavaScript objects, and loads the page by GET or
 * POST. initWeb must run first. Page callbacks switch the toolbar widgets and overlays, and watch
 * for the login page so they can harvest cookies and fetch user info. Picker and permission
 * results come back through onActivityResult and onRequestPermissionsResult and are passed on to
 * the page.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.app.Activity;
import android.content.Context;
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
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.NetworkUtils;
import cn.com.solmerel.rls.common.utils.OpenWebUtil;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.constant.Constant;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowJsAlertWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowJsConfirmWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.login.bean.v2.LoginSuccessV2Bean;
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
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.xutils.common.util.LogUtil;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the xUtils ContentView annotation, and the ViewInject fields below stay
 * null until x.view().inject(this) runs in onStartInit.
 */
@ContentView(R.layout.activity_auto_hiden_toolbar)
public class OpenWebActivity extends BaseActivity {
    /**
     * Overlay that onPageStarted shows when the device is connected and onPageFinished hides
     * again.
     */
    @ViewInject(R.id.activity_web_loading_fl)
    private FrameLayout loadingFL;
    /**
     * Parent container that AgentWeb fills with the web view, using -1 (match parent) for both
     * sides.
     */
    @ViewInject(R.id.activity_web_fl)
    private FrameLayout webFL;
    @ViewInject(R.id.activity_web_top_root_ll)
    private LinearLayout topRootLL;
    @ViewInject(R.id.activity_web_finish_tv)
    private TextView finishTV;
    @ViewInject(R.id.activity_web_finish_iv)
    private ImageView finishIV;
    @ViewInject(R.id.activity_web_back_tv)
    private TextView backTV;
    @ViewInject(R.id.activity_web_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.activity_web_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_web_subscribe_tv)
    private TextView subscribeTV;
    /**
     * Shown instead of the loading overlay when a page starts without a connection; a tap on it
     * reloads the page.
     */
    @ViewInject(R.id.activity_web_no_network_ll)
    private LinearLayout noNetworkLL;
    /**
     * Holds the search field; onSearchClick shows it, and onPageStarted shows or hides it by URL
     * suffix.
     */
    @ViewInject(R.id.activity_web_search_fl)
    private FrameLayout searchFL;
    /**
     * Outer search area, visible only for the URL suffixes listed in onPageStarted.
     */
    @ViewInject(R.id.activity_web_search_root_fl)
    private FrameLayout searchRootFL;
    @ViewInject(R.id.activity_web_search_et)
    private EditText searchET;
    @ViewInject(R.id.activity_web_refresh_iv)
    private ImageView refreshIV;
    @ViewInject(R.id.activity_web_search_iv)
    private ImageView searchIV;
    /**
     * Timing log panel, made visible only when the local route ends with "test".
     */
    @ViewInject(R.id.test_time_sv)
    private ScrollView testTimeSV;
    @ViewInject(R.id.test_time_tv)
    private TextView testTimeTV;

    /**
     * Self reference, so the anonymous listeners and clients can pass the activity as a Context.
     */
    private OpenWebActivity mActivity;

    /**
     * Created in initWeb and handed to AgentWeb, so the cookie and settings calls in initWeb reach
     * the same view that later loads the page.
     */
    private BridgeWebView mBridgeWebView;
    private AgentWeb mAgentWeb;

    /**
     * Exposed to page scripts as the "android" object once initAgentWeb has run.
     */
    private AndroidInterface mAndroidInterface;

    /**
     * Exposed to page scripts as "DeviceInfo"; onRequestPermissionsResult and onActivityResult
     * also call it for location and scan follow-ups.
     */
    private DeviceInfoInterface mDeviceInfoInterface;

    private BridgeWebViewClient mBridgeWebViewClient;
    private WebChromeClient mWebChromeClient;

    /**
     * Describes what the picker should offer: MIME type, min and max count, crop, aspect ratio and
     * compress quality. selectFile or selectImgFile fill it with defaults when it is null, and it
     * is set back to null after an upload is delivered or cancelled.
     */
    public UploadFileBean uploadFileBean;
    /**
     * Request code for the scan screen; onActivityResult answers it by calling the page's
     * callbackScan.
     */
    public final int REQUEST_SCAN_CODE = 200;
    /**
     * Request code whose OK result makes onActivityResult reload the page.
     */
    public final int REQUEST_REFRESH_WEB = 500;

    //文件上传
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending file-input callback stored by onShowFileChooser; uploadCallBack or cancelUpload
     * completes it, and it is then cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Items returned by the picker; selectFile and selectImgFile empty it before opening the
     * picker, and onActivityResult replaces it with the result.
     */
    private List<LocalMedia> selectList;

    /**
     * Trimmed copy of the search field, kept current by the TextWatcher and sent to the page when
     * the keyboard's search key is pressed.
     */
    private String searchStr = "";//搜索内容

    private ShowLoginAgainWindow showLoginAgainWindow;

    // 传递过来的参数
    private String url = "";//地址
    private String mTitle;//标题
    private boolean isOpen = true;
    /**
     * When not null, it becomes the POST body "content=..." in the QR-code load path of
     * initAgentWeb.
     */
    private String mScanData;//扫描返回的参数
    private boolean mIsQrCode;
    private String mImei;

    /**
     * Login token read from SPUtils at start; it goes into the request headers only for the app's
     * own pages.
     */
    private String userToken = "";
    /**
     * Route that the subscribe and refresh buttons open. It stays empty unless the local route
     * matched one of the suffixes in onStartInit.
     */
    private String goUrl = "";
    private String goTitle = "";

    /**
     * Under the app cache directory; initWeb uses it as both the database path and the app cache
     * path.
     */
    private String WEB_CACHE_DIR = "";
    /**
     * Set while AgentWeb's download service is bound and cleared on unbind.
     */
    private DownloadingService mDownloadingService;
    /**
     * Set once a request to the auth server's login page is seen. Nothing in this class clears it,
     * so from then on every finished page calls getUserInfo.
     */
    private boolean mMustLogin = false;

    /**
     * Lets code that holds the activity post messages to this handler, for example message 2 to
     * empty the search field.
     */
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Created with no explicit looper, so it runs on the thread that builds the activity. Only
     * message code 2 is handled, and it clears the search text; other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    searchET.setText("");
                    break;
            }
        }
    };

    /**
     * Log of timing lines shown in testTimeTV; it is created at the start of onStartInit, before
     * the first setTest call.
     */
    private StringBuffer testSb;
    /**
     * Chooses where a picker result goes: true sends the first item to the page as Base64 through
     * pushFileData, false completes the file-input callback. pushFileData sets it back to false.
     */
    public boolean isVue = false;

    /**
     * Adds a "timestamp -> text" line and rewrites the whole text view each time. It needs both
     * testSb and the injected views, so it cannot run before those steps in onStartInit.
     */
    private void setTest(String test) {
        testSb.append(DateUtil.dateToStampTest() + " -> " + test + "\n");
        testTimeTV.setText(testSb.toString());
    }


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

    /**
     * The order matters: views are injected before any view is used, the URL is resolved before
     * initAgentWeb loads it, and initWeb builds the web view and clients that initAgentWeb needs.
     */
    @Override
    public void onStartInit() {
        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must exist before the setTest call below, which appends to it.
        if (testSb == null) {
            testSb = new StringBuffer();
        }
        // Binds the ViewInject fields; until this runs, every view reference in this class is
        // null.
        x.view().inject(this);
        setTest("初始化Web");
        mActivity = this;
        //获取用户登录信息
        userToken = SPUtils.getUserInfo(this, "token", "").toString();

        mIsQrCode = getIntent().getBooleanExtra("isQrCode", false);
        mScanData = getIntent().getStringExtra("scanData");
        mImei = getIntent().getStringExtra("imei");
        mTitle = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        isOpen = getIntent().getBooleanExtra("isOpen", true);
        // A missing extra becomes "" so the string calls below cannot fail on null.
        url = TextUtils.isEmpty(url) ? "" : url.trim();
        // Unescapes HTML ampersands, so "list?a=1&amp;b=2" becomes "list?a=1&b=2".
        url = url.replace("&amp;", "&");
        if (!url.startsWith("http") && !url.startsWith("app")) {
            //添加本地地址
            url = "file:///" + FileUtils.getDocumentDist(mActivity).getAbsolutePath() + "/index.html#/" + url;
            //失物招领
            if (url.endsWith("LostClaimed")) {
                refreshIV.setVisibility(View.VISIBLE);
                goUrl = "PublishPost";
                goTitle = "发布失物";
            } else if (url.endsWith("FleasMarketIndex")) {
                //二手交易
                refreshIV.setVisibility(View.VISIBLE);
                goUrl = "fabu";
                goTitle = "发布二手物品";
            } else if (url.endsWith("CampusInformationIndex")) {
                //校园资讯
                subscribeTV.setVisibility(View.VISIBLE);
                goUrl = "SubscriptInformation";
                goTitle = "订阅校园资讯";
            }
            //界面测试用时
            else if (url.endsWith("test")) {
                testTimeSV.setVisibility(View.VISIBLE);
            }
        }

        // initWeb must come first, since initAgentWeb passes mBridgeWebView and both clients to
        // the AgentWeb builder.
        initWeb();

        initAgentWeb();

        initView();
    }

    private void initView() {
        // The title takes focus first, so the search field is not the focused view when the page
        // opens.
        titleTV.requestFocus();
        //添加搜索内容监听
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
        //添加软键盘的点击回调
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; it calls the page's
                // voteIndexSearch with the current trimmed text. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //软键盘的搜索按钮
                    mAgentWeb.getJsAccessEntrace().quickCallJs("voteIndexSearch", searchStr);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Bound to these views by the xUtils Event annotation; the view id picks the action.
     */
    @Event(value = {
            R.id.activity_web_back_iv,
            R.id.activity_web_back_tv,
            R.id.activity_web_finish_tv,
            R.id.activity_web_finish_iv,
            R.id.activity_web_subscribe_tv,
            R.id.activity_web_no_network_ll,
            R.id.activity_web_refresh_iv
    })
    private void onWebClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.activity_web_back_tv:
            case R.id.activity_web_back_iv:
                // Back steps through the web history first and closes the activity only when there
                // is no history left.
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.back();
                } else {
                    finish();
                }
                break;
            case R.id.activity_web_finish_tv:
            case R.id.activity_web_finish_iv:
                finish();
                break;
            //订阅
            case R.id.activity_web_subscribe_tv:
                // Opens the route and title chosen in onStartInit. If no suffix matched there,
                // goUrl is still "".
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true);
                break;
            //没有网络刷新
            case R.id.activity_web_no_network_ll:
                mAgentWeb.getWebCreator().getWebView().reload();
                break;
            //刷新网页
            case R.id.activity_web_refresh_iv:
                // Like subscribe, this opens the publish page for the current route instead of
                // reloading the current page.
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true);
                break;
        }
    }

    @Event(value = {
            R.id.activity_web_search_iv,
    })
    private void onSearchClick(View view) {
        //展开搜索临时框
        if (view.getId() == R.id.activity_web_search_iv) {
            // The field is made focusable and focused before showSoftInput, because the keyboard
            // is only shown for the view that has focus.
            searchET.setFocusable(true);
            searchET.setFocusableInTouchMode(true);
            searchET.requestFocus();
            searchET.findFocus();//获取焦点
            //获取焦点后原生控件弹出软键盘
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchET, InputMethodManager.SHOW_FORCED);


            // Replaces the search icon with the expanded search field.
            searchFL.setVisibility(View.VISIBLE);
            searchIV.setVisibility(View.GONE);
        }
    }


    private void initAgentWeb() {
        // token 只带给本应用自己的页面
        String token = WebUtils.isOwnPage(url) ? userToken : "";
        // The QR path builds the container with an empty load, then posts a form body to the real
        // URL; the other path loads the URL with a plain GET.
        if (mIsQrCode) {
            AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(this)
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
                    .ready();
            // Scan data wins over the device id and is URI-encoded, so "a b" is sent as
            // "content=a%20b". The device id is sent raw as "imei=...". With neither, the body is
            // empty.
            String postData = "";
            mAgentWeb = preAgentWeb.go("");
            if (mScanData != null) {
                postData = "content=" + Uri.encode(mScanData);
            } else if (mImei != null) {
                postData = "imei=" + mImei;
            }
            mAgentWeb.getUrlLoader().postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
        } else {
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
        }

        // These settings are applied to the web view AgentWeb holds after it is built, so they
        // take effect on the page that is loading.
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        //Zoom out if the content width is greater than the width of the viewport
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件，若为false，则不可缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        //在 AndroidInterface 中走原生逻辑
        mAndroidInterface = new AndroidInterface(mAgentWeb, mActivity);

        mDeviceInfoInterface = new DeviceInfoInterface(mAgentWeb, mActivity);

        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInfoInterface);
    }

    /**
     * save cookies for feature web loading
     *
     * @param cookie
     */
    private void saveCookies(String cookie) {
        LogUtil.e("cookie -- saving");
        if (TextUtils.isEmpty(cookie)) return;
        String[] cookieArray = cookie.split(";");
        if (cookieArray != null) {
            for (String tempCookie : cookieArray) {
                if (tempCookie.trim().startsWith("eai-sess")) {
                    SPUtils.setUserInfo(mActivity, "eai-sess", tempCookie.trim());
                } else if (tempCookie.trim().startsWith("UUkey")) {
                    SPUtils.setUserInfo(mActivity, "UUkey", tempCookie.trim());
                } else if (tempCookie.trim().startsWith("iPlanetDirectoryPro")) {
                    SPUtils.setUserInfo(mActivity, "iPlanetDirectoryPro", tempCookie.trim());
                } else if (tempCookie.trim().startsWith("PHPSESSID")) {
                    SPUtils.setUserInfo(mActivity, "PHPSESSID", tempCookie.trim());
                }
            }
        }
    }

    /**
     * 同步cookie 输入的地址带http
     *
     * @param s
     */
    private void syncCookie(String s) {
        // A URL that starts with http, belongs to the app's own pages and is not one of the two
        // excluded hosts gets all saved cookies synced to its origin. Every other URL instead gets
        // the stored session cookie set on the app host, using the stored cookie domain.
        if (!s.contains("http://192.168.178.37:8080") && s.startsWith("http") && !s.contains("https://app.campus.example/")
                && WebUtils.isOwnPage(s)) {
            s = s.substring(0, s.indexOf("/", 8) == -1 ? s.length() : s.indexOf("/", 8));
            AgentWebConfig.getCookiesByUrl(s);
            WebUtils.syncCookie(mActivity, mBridgeWebView, s, getCookieString());
        } else {
            String url = "https://app.campus.example/";
            String sessId = WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", ""));
            String domain = String.valueOf(SPUtils.getUserInfo(mActivity, "cookie-domain", ""));
            // Builds one cookie string of the form "<session>;domain=<stored domain>;path=/;".
            WebUtils.syncCookie(mActivity, mBridgeWebView, url, sessId + ";domain=" + domain + ";path=/;");
            String cookieString = AgentWebConfig.getCookiesByUrl(url);
            LogUtil.e("cookie  == " + (TextUtils.isEmpty(cookieString) ? "empty" : "synced"));
        }

    }

    /*
     * 获取cookies
     */
    private String getCookieString() {
        return SPUtils.getUserInfo(mActivity, "UUkey", "") + ";"
                + WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", "")) + ";"
                + SPUtils.getUserInfo(mActivity, "iPlanetDirectoryPro", "") + ";"
                + SPUtils.getUserInfo(mActivity, "PHPSESSID", "") + ";";
    }

    private void initWeb() {
        // Web storage and the app cache are kept under the activity's cache directory.
        WEB_CACHE_DIR = mActivity.getCacheDir().getAbsolutePath() + "/webCache";
        mBridgeWebView = new BridgeWebView(mActivity);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mBridgeWebView, true);
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);

        WebSettings webSettings = mBridgeWebView.getSettings();

        // JavaScript must be on for the bridge, the injected objects and every quickCallJs call in
        // this class.
        webSettings.setJavaScriptEnabled(true);
        String ua = webSettings.getUserAgentString();
        //设置缓存
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //让缓存首先从本地取，过期则重新请求服务器获取
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启 database storage API 功能
        webSettings.setDatabasePath(WEB_CACHE_DIR);
        webSettings.setAppCachePath(WEB_CACHE_DIR);
        // 启用h5本地缓存
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // The bridge client is subclassed so page events can drive the toolbar, the overlays and
        // the login detection.
        mBridgeWebViewClient = new BridgeWebViewClient(mBridgeWebView) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                LogUtil.e("shouldInterceptRequest" + request.getUrl().toString());
                if (request.getUrl().toString().startsWith("https://authserver.campus.example/authserver/login") || request.getUrl().toString().startsWith("http://authserver.campus.example/authserver/login")) {
                    mMustLogin = true;
                } else if (request.getUrl().toString().startsWith("https://authserver.campus.example/authserver/logout") || request.getUrl().toString().startsWith("http://authserver.campus.example/authserver/logout")) {
                    //登录失效
                    logout();
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                setTest("开始");
                //说明是投票界面 如果是再开启
                if (s.endsWith("VoteIndex")
                        || s.endsWith("ScrambleTicketsIndex")
                        || s.endsWith("officephone")
                ) {
                    refreshIV.setVisibility(View.INVISIBLE);
                    searchRootFL.setVisibility(View.VISIBLE);
                    searchFL.setVisibility(View.GONE);
                    searchIV.setVisibility(View.VISIBLE);
                } else if (s.endsWith("LostClaimed")
                        || s.endsWith("FleasMarketIndex")
                ) {
                    //显示搜索组件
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

                //判断是否有网络
                if (!NetworkUtils.isConnected(mActivity)) {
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
            public void onPageFinished(WebView webView, String s) {
                // After a login page has been seen, each finished page tries to copy the new
                // session cookies into the app's own stores.
                if (mMustLogin) {
                    getUserInfo();
                }
                loadingFL.setVisibility(View.GONE);
                setTest("页面完成 ");
                super.onPageFinished(webView, s);
            }

        };
        mWebChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTest("获取标题 ");
                if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
                }
                // The title always comes from the intent extra, whatever title the page reports.
                titleTV.setText(mTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setTest("进度条 " + newProgress + "%");
            }

            @Override
            public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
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

            @Override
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

            /**
             * 通过 <input type=file /> 唤起文件选择框
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                selectFile();
                return true;
            }
        };
    }

    /**
     * Needs non-empty cookies for both the auth host and the app host, and does nothing otherwise.
     * It saves the auth cookies, copies each app cookie into the xUtils cookie store for the
     * user-info URL, saves the named cookies, then posts to the user-info endpoint.
     */
    private void getUserInfo() {
        //增加请求用户信息
        String cookie = AgentWebConfig.getCookiesByUrl("authserver.campus.example");
        String cookie2 = AgentWebConfig.getCookiesByUrl("app.campus.example");

        if (!TextUtils.isEmpty(cookie) && !TextUtils.isEmpty(cookie2)) {
            SPUtils.setUserInfo(x.app(), "Cookie", cookie);
            DbCookieStore instance = DbCookieStore.INSTANCE;
            for (String myCookie : cookie2.split(";")) {
                // Only the text between the first and second '=' becomes the value, so "k=a=b" is
                // stored as value "a". A pair with no '=' is skipped.
                String[] strs = myCookie.trim().split("=");
                if (strs.length > 1) {
                    //xutils中保存cookie
                    HttpCookie httpCookie = new HttpCookie(strs[0], strs[1]);
                    instance.add(URI.create(NetworkTool.GET_USER_INFO), httpCookie);
                }
            }
            saveCookies(cookie2);
            Map<String, String> headers = new HashMap<>();
            headers.put("Set-Cookie", cookie2);
            headers.put("Cookie", cookie2);
            HTTP.getInstance().POST(NetworkTool.GET_USER_INFO, headers, null, null, new CallBack() {
                @Override
                public void onSuccess(String res) {
                    LogUtil.e("登录成功" + res);
                    LoginSuccessV2Bean loginSuccessV2Bean = GsonUtils.getBean(res, LoginSuccessV2Bean.class);
                    // A response that does not parse into the bean is handled like a failure,
                    // which stores "0" as the account.
                    if (loginSuccessV2Bean == null) {
                        onFail(res);
                        return;
                    }
                    // The account from the role section is stored under "xgh".
                    String xgh = loginSuccessV2Bean.getBaseBean().getRoleBean().getAccount();
                    SPUtils.setUserInfo(mActivity, "xgh", xgh);
                }

                @Override
                public void onFail(String err) {
                    LogUtil.e("登录失败" + err);
                    SPUtils.setUserInfo(mActivity, "xgh", "0");
                }
            });
        }
    }

    private void logout() {
        LogUtil.e("登录失效");
    }

    /**
     * file uploading  实际调用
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
        File imgFile = new File(Constant.BICEDU_IMG);
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
        File imgCompressFile = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!imgCompressFile.exists()) {
            imgCompressFile.mkdir();
        }

        switch (uploadFileBean.getMimeType()) {
            case "all":
                selectAll();
                break;
            case "image":
                selectImage();
                break;
            case "video":
                selectVideo();
                break;
            case "audio":
                selectAudio();
                break;
            default:
                selectAll();
                break;
        }

    }

    /**
     * Video only, with preview, no crop and no compression, limited by the bean's min and max
     * count.
     */
    private void selectVideo() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .previewVideo(true)
                .enableCrop(false)
                .compress(false)
                .hideBottomControls(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Audio only, with audio preview, no crop and no compression.
     */
    private void selectAudio() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAudio())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .enablePreviewAudio(true)
                .enableCrop(false)
                .compress(false)
                .hideBottomControls(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * All media types, with only the count limits and grid settings.
     */
    private void selectAll() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .hideBottomControls(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Images with the camera option. Crop and compression both follow isEnableCrop, and
     * uploadCallBack relies on that when it picks the compressed path for cropped images.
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
                .enableCrop(uploadFileBean.isEnableCrop())
                .compress(uploadFileBean.isEnableCrop())
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())
                .hideBottomControls(true)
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
     * file uploading  实际调用
     */
    public void selectImgFile() {
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        int chooseModeTemp = 1;
        switch (uploadFileBean.getMimeType()) {
            case "all":
                chooseModeTemp = PictureMimeType.ofAll();
                break;
            case "image":
                chooseModeTemp = PictureMimeType.ofImage();
                break;
            case "video":
                chooseModeTemp = PictureMimeType.ofVideo();
                break;
            case "audio":
                chooseModeTemp = PictureMimeType.ofAudio();
                break;
            default:
                chooseModeTemp = PictureMimeType.ofImage();
                break;
        }
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        File imgFile = new File(Constant.BICEDU_IMG);
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
        File imgCompressFile = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!imgCompressFile.exists()) {
            imgCompressFile.mkdir();
        }
        PictureSelector.create(mActivity)
                .openGallery(chooseModeTemp)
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
                .enableCrop(uploadFileBean.isEnableCrop())
                .compress(uploadFileBean.isEnableCrop())
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())
                .hideBottomControls(true)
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

    @Override
    public void destroy() {
        CookieManager cookieManager = CookieManager.getInstance();
        saveCookies(AgentWebConfig.getCookiesByUrl(url));
        mDeviceInfoInterface.removeUpdateListener();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    /**
     * 校园卡二维码使用
     */
    private void sendToken() {
        // The toast only warns the user; the getToken call below still runs, with the token and
        // "android" as arguments.
        if (!NetworkUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, "当前无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }
        mAgentWeb.getJsAccessEntrace().quickCallJs("getToken", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        }, userToken, "android");
    }

    /*
     * 把选中的文件回传给网页的文件选择框
     */
    private void uploadCallBack() {
        // One URI per selected item. Cropped images send their compressed file and everything else
        // sends the original path. An empty selection sends an empty array.
        Uri[] results = new Uri[selectList.size()];
        String[] compressPaths = new String[selectList.size()];
        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                if ("image".equals(uploadFileBean.getMimeType()) && uploadFileBean.isEnableCrop()) {
                    results[i] = Uri.fromFile(new File(selectList.get(i).getCompressPath()));
                } else {
                    results[i] = Uri.fromFile(new File(selectList.get(i).getPath()));
                }
                compressPaths[i] = selectList.get(i).getCompressPath();
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
    }

    /*
     * 图片推送
     */
    private void pushFileData() {
        // 未压缩（不裁剪）时没有压缩地址，用原图
        LocalMedia media = selectList.get(0);
        File desfile = new File(media.isCompressed() ? media.getCompressPath() : media.getPath());
        mAgentWeb.getJsAccessEntrace().quickCallJs("androidGetImageData",
                FileUtils.fileToBase64(desfile));
        isVue = false;
    }

    /**
     * Completes whichever callback is pending, with an empty array or null, so the page's file
     * request is answered. Then it clears all upload state.
     */
    private void cancelUpload() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
        }
        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
        mUploadMessage = null;
        uploadFileBean = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example Back steps through the web history; only
        // unhandled keys reach the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @return IAgentWebSettings
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            /**
             * 使用 AgentWeb 的下载实现
             */
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(), webView, mDownloadListenerAdapter, mDownloadListenerAdapter, this.mAgentWeb.getPermissionInterceptor()));
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case DeviceInfoInterface.BAIDU_READ_PHONE_STATE:
                    mDeviceInfoInterface.getLocation(null);
                    break;
                case PermissionsChecker.PERMISSION_REQUEST_CODE_CAMERA:
                    mDeviceInfoInterface.getScan();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.showToast("您必须打开相关权限才能使用该功能！");
        }
    }

    @Override
    protected void onResume() {
        // The web view resumes before the activity's own onResume runs.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     *  调用 J S 方法  Call JS methods
     *
     * @param fName  方法名称 Method name
     * @param params 参数 params
     */
    public void callJS(String fName, String... params) {
        // Calls a page function and ignores the value it returns.
        mAgentWeb.getJsAccessEntrace().quickCallJs(fName, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        }, params);
    }

    @Override
    protected void onPause() {
        // The web view is paused before the activity's own onPause runs.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:

                    selectList = PictureSelector.obtainMultipleResult(intent);

                    if (isVue) {
                        if (selectList != null && selectList.size() > 0) {
                            pushFileData();
                        }
                    } else {
                        // With no file-input callback pending there is nothing to complete, so it
                        // returns before the cleanup below.
                        if (mUploadMessage == null && mUploadCallbackAboveL == null) return;
                        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                        // The array callback from onShowFileChooser takes priority; the single-URI
                        // callback is only used when it is absent.
                        if (mUploadCallbackAboveL != null) {
                            uploadCallBack();
                        } else if (mUploadMessage != null) {
                            selectList = PictureSelector.obtainMultipleResult(intent);
                            if (selectList != null && selectList.size() > 0) {
                                LocalMedia localMedia = selectList.get(0);
                                // For the single-URI callback the compressed file is preferred,
                                // then the cropped file, then the original.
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
                        // Upload state is cleared so the next file input starts fresh.
                        mUploadCallbackAboveL = null;
                        mUploadMessage = null;
                        uploadFileBean = null;
                        selectList = null;
                    }

                    break;
                case REQUEST_SCAN_CODE:
                    // Always reports a failure to the page, {"e":2,"d":{"result":"无法解析二维码！"}},
                    // whatever the scan screen returned.
                    String data = new StringBuffer().append("{")
                            .append("\"e\":").append(2).append(",")
                            .append("\"d\":").append("{")
                            .append("\"result\":\"").append("无法解析二维码！").append("\"")
                            .append("}").append("}")
                            .toString();
                    callJS("callbackScan", data);
                    break;
                case REQUEST_REFRESH_WEB:
                    //刷新网页
                    mAgentWeb.getWebCreator().getWebView().reload();
                    break;
                // Coming back from the location settings, location is requested again.
                case DeviceInfoInterface.PRIVATE_CODE:
                    //定位服务已打开
                    mDeviceInfoInterface.getLocation(null);
                    break;
            }
        } else if (resultCode == 400) {
            mAgentWeb.getWebCreator().getWebView().reload();
            cancelUpload();
        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    cancelUpload();
                    break;
                case DeviceInfoInterface.PRIVATE_CODE:
                    //定位服务未打开
                    mDeviceInfoInterface.getLocation(null);
                    break;
            }
        } else {
            cancelUpload();

        }
    }

    /**
     * Download settings for AgentWeb. For example, onProgress with 512 of 2048 bytes gives 512 /
     * 2048.0 * 100 = 25.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {

        /**
         * @param url                下载链接
         * @param userAgent          UserAgent
         * @param contentDisposition ContentDisposition
         * @param mimetype           资源的媒体类型
         * @param contentLength      文件长度
         * @param extra              下载配置
         * @return false 交给 AgentWeb 下载
         */
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            // Resumable and serial downloads with a notification, which open when done and run on
            // any network. The connect timeout is 6000 ms, a single read may block for 10 * 60 *
            // 1000 = 600000 ms (ten minutes), and there is no limit on the whole download.
            extra.setOpenBreakPointDownload(true) // 是否开启断点续传
                    .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知的icon
                    .setConnectTimeOut(6000) //连接最大时长
                    .setBlockMaxTime(10 * 60 * 1000)// 读取数据块的最大阻塞时长
                    .setDownloadTimeOut(Long.MAX_VALUE) //下载最大时长
                    .setParallelDownload(false)// 串行下载
                    .setEnableIndicator(true) // 开启进度通知
                    .setAutoOpen(true) // 下载完成自动打开
                    .setForceDownload(true); // 强制下载，不管网络类型
            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            // Holds the service only while it is bound; onUnbindService clears it.
            mDownloadingService = downloadingService;
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            mDownloadingService = null;
        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable throwable) {
            return false;
        }
    };


}
