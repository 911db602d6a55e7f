/*
 * Hosts a WebView screen that loads either a remote http page or a bundled Vue route under
 * android_asset, and links that page to native features. onStartInit reads the url and isOpen
 * extras and builds request headers that carry the stored token only for own pages or non-http
 * urls. It then picks the top-bar controls from the route suffix, builds the clients, syncs
 * cookies, registers the "android" and "DeviceInfo" JavaScript interfaces and loads the page, and
 * applies WebSettings after that. Native code answers the page through callJs, which builds a
 * javascript: call string and evaluates it on the UI thread. File picks go through PictureSelector
 * using options from uploadFileBean, and onActivityResult hands the chosen files either to the
 * pending WebView file-chooser callback as Uris or, when isVue is set, to a page function as
 * Base64 text.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import cn.com.solmerel.rls.nuaa.ui.web.bean.UploadFileBean;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation supplies the layout, and the ViewInject fields below are bound
 * from it; onStartInit touches errorLL as its first step, so that binding has to be complete
 * before onStartInit is called.
 */
@ContentView(R.layout.activity_web_webkit)
public class WebkitActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult; on RESULT_OK the page receives a fixed JSON object
     * through showScanResult.
     */
    public final int REQUEST_SCAN_CODE = 200;

    /**
     * Set to this in onStartInit and used by the Handler, the bridge constructors, syncCookie and
     * the pickers, so it stays null until onStartInit has run.
     */
    private WebkitActivity mActivity;

    /**
     * Error overlay shown by showErrorPage when a main-frame load fails, and hidden again before
     * each back navigation through WebView history.
     */
    @ViewInject(R.id.content)
    private LinearLayout errorLL;

    @ViewInject(R.id.test_time_tv)
    private TextView testTimeTV;

    /**
     * Holds the debug log text built by setTest; onStartInit sets it to GONE after the route
     * checks, so it ends hidden even on the test route.
     */
    @ViewInject(R.id.test_time_sv)
    private ScrollView testTimeSV;

    @ViewInject(R.id.activity_web_top_root_ll)
    private LinearLayout topRootLL;

    @ViewInject(R.id.activity_web_refresh_iv)
    private ImageView refreshIV;

    @ViewInject(R.id.activity_web_search_iv)
    private ImageView searchIV;

    @ViewInject(R.id.activity_web_back_iv)
    private ImageView backIV;

    @ViewInject(R.id.activity_web_finish_iv)
    private ImageView finishIV;

    @ViewInject(R.id.activity_web_subscribe_tv)
    private TextView subscribeTV;

    @ViewInject(R.id.activity_web_finish_tv)
    private TextView finishTV;

    @ViewInject(R.id.activity_web_back_tv)
    private TextView backTV;

    @ViewInject(R.id.activity_web_title_tv)
    private TextView titleTV;

    /**
     * Container for the whole search area; onStartInit shows it only for the vote, ticket, office
     * phone, lost-and-found and market routes.
     */
    @ViewInject(R.id.activity_web_search_root_fl)
    private FrameLayout searchRootFL;

    /**
     * Search input whose trimmed text is mirrored into searchStr; message 2 of mHandler clears it.
     */
    @ViewInject(R.id.activity_web_search_et)
    private EditText searchET;

    /**
     * Frame around searchET; it starts hidden on routes that show searchIV, and onSearchClick
     * reveals it.
     */
    @ViewInject(R.id.activity_web_search_fl)
    private FrameLayout searchFL;

    @ViewInject(R.id.activity_web_fl)
    private FrameLayout webFL;

    /**
     * Loading overlay shown by onProgressChanged while online and hidden when progress reaches 100
     * or when mHandler gets message 1.
     */
    @ViewInject(R.id.activity_web_loading_fl)
    private FrameLayout loadingFL;

    /**
     * Shown by onProgressChanged while NetworkUtils reports no connection; tapping it reloads the
     * page.
     */
    @ViewInject(R.id.activity_web_no_network_ll)
    private LinearLayout noNetworkLL;

    @ViewInject(R.id.web)
    private WebView mWebView;

    /**
     * Reused builder for callJs, emptied at the start of each call; callJs is synchronized so two
     * callers cannot interleave their text in it.
     */
    private StringBuffer jsBuffer;

    /**
     * Grows by one timestamped line on each setTest call and is created in onStartInit before the
     * first setTest.
     */
    private StringBuffer testSb;

    /**
     * Trimmed text of searchET, kept current by the TextWatcher in initView and sent to the page
     * when the keyboard search action fires.
     */
    private String searchStr = "";

    /**
     * Starts as the trimmed intent extra and gains the asset prefix for bare routes;
     * onProgressChanged then overwrites it with the WebView's current url, so later syncCookie
     * calls from onPageFinished use the page being shown.
     */
    private String url = "";

    /**
     * Read from the intent extra isOpen, defaulting to true when the extra is absent.
     */
    private boolean isOpen = true;

    /**
     * Token read from SPUtils in onStartInit; it goes into the first request headers and to the
     * page through sendToken.
     */
    private String userToken = "";

    /**
     * Extra headers sent with the initial loadUrl only; they are built once, so the token choice
     * made for the first url stays fixed.
     */
    private Map<String, String> headers;

    private WebViewClient mWebViewClient;

    private WebChromeClient mWebChromeClient;

    private WebkitAndroidInterface mAndroidInterface;

    private WebkitDeviceInfoInterface mDeviceInfoInterface;

    /**
     * Route and title handed to OpenWebUtil by the refresh and subscribe buttons; only the
     * lost-and-found, second-hand market and campus information routes set them, so on other
     * routes both stay empty.
     */
    private String goUrl = "";

    private String goTitle = "";

    private View mErrorView;

    private String WEB_CACHE_DIR = "";

    //----------------------------------------上传文件相关--------------------------------------------

    public UploadFileBean uploadFileBean;//文件上传对象，用于配置上传的参数

    /**
     * Files returned by PictureSelector; cleared before each picker launch and set to null after a
     * result has been passed to a chooser callback.
     */
    private List<LocalMedia> selectList;

    /**
     * Single-Uri file-chooser callback; onActivityResult and cancelUpload deliver to it only when
     * it is non-null.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Callback saved by onShowFileChooser; because that method returns true, the WebView expects
     * one onReceiveValue call, with results or with an empty array on cancel.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Handler on the looper of the thread that builds the activity: message 1 hides the loading
     * overlay and message 2 clears the search box. getHandler exposes it so other classes can post
     * these two messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mActivity.loadingFL.setVisibility(View.GONE);
                    if (mActivity.loadingFL.getVisibility() != View.GONE) {
                        mActivity.loadingFL.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    searchET.setText("");
                    break;
            }
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Appends a timestamped line to testSb and shows the whole log in testTimeTV; it writes to a
     * view, so it must run on the UI thread, as the WebView client callbacks that call it do.
     */
    private synchronized void setTest(String mLog) {
        testSb.append(DateUtil.dateToStampTest() + " -> " + mLog + "\n");
        testTimeTV.setText(testSb.toString());
    }

    /**
     * The accessors below expose top-bar views and the search box to other classes that need to
     * change them.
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

    /**
     * Order matters here: testSb must exist before setTest, headers must exist before initWeb
     * loads the url, initWebClient must build the clients before initWeb installs them, and
     * syncCookie runs before the first load so its cookies go out with that request.
     */
    @Override
    public void onStartInit() {
        dismissErrorPage();

        // Asks for hardware acceleration on this window, which the WebView uses for rendering.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        if (testSb == null) {
            testSb = new StringBuffer();
        }

        setTest("初始化Web");

        mActivity = this;

        userToken = SPUtils.getUserInfo(this, "token", "").toString();

        url = getIntent().getStringExtra("url");
        isOpen = getIntent().getBooleanExtra("isOpen", true);

        // A missing extra becomes an empty string so the startsWith checks below cannot fail on
        // null; escaped ampersands are then restored, so a?x=1&amp;y=2 becomes a?x=1&y=2.
        url = TextUtils.isEmpty(url) ? "" : url.trim();
        url = url.replace("&amp;", "&");

        if (headers == null) {
            // token 只带给本应用自己的页面
            String token = url.startsWith("http") && !WebUtils.isOwnPage(url) ? "" : userToken;
            // The check runs before the asset prefix is added, so a bare route such as VoteIndex,
            // which does not start with http, gets the stored token. An http url that
            // WebUtils.isOwnPage rejects gets an empty string under both token keys.
            headers = new HashMap<>(6);
            headers.put("token", token);
            headers.put("access_token", token);
            headers.put("deviceType", "android");
        }

        if (!url.startsWith("http") && !url.startsWith("app")) {
            url = "file:///android_asset/vue/index.html#/" + url;

            // First chain: chooses which action control to show and fills goUrl and goTitle for
            // the page that control opens.
            if (url.endsWith("LostClaimed")) {                  // 失物招领
                refreshIV.setVisibility(View.VISIBLE);

                goUrl = "PublishPost";
                goTitle = "发布失物";

            } else if (url.endsWith("FleasMarketIndex")) {      // 二手市场
                refreshIV.setVisibility(View.VISIBLE);

                goUrl = "fabu";
                goTitle = "发布二手物品";

            } else if (url.endsWith("CampusInformationIndex")) {// 校园资讯
                subscribeTV.setVisibility(View.VISIBLE);

                goUrl = "SubscriptInformation";
                goTitle = "订阅校园资讯";

            } else if (url.endsWith("test")) {
                testTimeSV.setVisibility(View.VISIBLE);
            }

            // Second chain sets the search layout. Vote, ticket and office phone routes show only
            // the search icon, lost-and-found and market routes show the input at once, and every
            // other route hides the search area; each branch then calls initView.
            if (url.endsWith("VoteIndex") ||                           // 投票
                    url.endsWith("ScrambleTicketsIndex") ||             // 抢票
                    url.endsWith("officephone")) {                      // 办公电话查询
                refreshIV.setVisibility(View.INVISIBLE);
                searchRootFL.setVisibility(View.VISIBLE);
                searchFL.setVisibility(View.GONE);
                searchIV.setVisibility(View.VISIBLE);

                initView();
            } else if (url.endsWith("LostClaimed") ||               // 失物招领
                    url.endsWith("FleasMarketIndex")) {            // 二手市场
                refreshIV.setVisibility(View.VISIBLE);
                searchRootFL.setVisibility(View.VISIBLE);
                searchFL.setVisibility(View.VISIBLE);
                searchIV.setVisibility(View.INVISIBLE);

                initView();
            } else {
                refreshIV.setVisibility(View.INVISIBLE);
                searchRootFL.setVisibility(View.GONE);
                searchFL.setVisibility(View.GONE);
                searchIV.setVisibility(View.INVISIBLE);

                initView();
            }
        }

        testTimeSV.setVisibility(View.GONE);

        initWebClient();

        // Runs on the url as changed above, so asset routes take the non-http branch of
        // syncCookie.
        syncCookie(url);

        initWeb();
        initWebSetting();
    }

    /**
     * Turns on JavaScript, which the bridges and callJs need, along with DOM storage and database
     * storage for the page. It uses the default cache mode and a wide-viewport overview with pinch
     * zoom but no on-screen zoom buttons.
     */
    private void initWebSetting() {
        WEB_CACHE_DIR = mActivity.getCacheDir().getAbsolutePath() + "/webCache";
        /*
         * 使用localStorage则必须打开
         */
        WebSettings webSettings = mWebView.getSettings();
        // 基本设置
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 配置数据库
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        /**
         * 设置可以支持缩放
         */
        webSettings.setUseWideViewPort(true);
        // Wide viewport together with overview mode lays the page out at its viewport width and
        // zooms it out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        /**
         * 设置出现缩放工具 是否使用WebView内置的缩放组件，由浮动在窗口上的缩放控制和手势缩放控制组成，默认false
         */
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        /**
         * 隐藏原生的缩放控件
         */
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * For http urls, the cookies CookieManager already holds for the scheme-and-host prefix are
     * passed to WebUtils.syncCookie. For any other url, a cookie string is built from the stored
     * eai-sess and cookie-domain values and set for a fixed host.
     */
    private void syncCookie(String url) {//同步Cookies
        if (url.startsWith("http")) {
            // In an https url the characters up to index 7 are the scheme and the double slash, so
            // the first slash at index 8 or later ends the host, and mUrl keeps only scheme and
            // host. If there is no later slash, the whole url is used.
            int endIndex = url.indexOf("/", 8);
            endIndex = endIndex != -1 ? endIndex : url.length();

            String mUrl = url.substring(0, endIndex);
            String tempCookies = CookieManager.getInstance().getCookie(mUrl);

            if (!TextUtils.isEmpty(tempCookies)) {
                WebUtils.syncCookie(mWebView, mUrl, tempCookies);
            }

        } else {
            // Combines the stored session value with the stored domain into a cookie string whose
            // path is the root, so it applies to every path on that domain.
            String eaiSess = WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", ""));
            String cookie = eaiSess + ";domain=" + String.valueOf(SPUtils.getUserInfo(mActivity, "cookie-domain", "")) + ";path=/;";

            if (!TextUtils.isEmpty(cookie)) {
                WebUtils.syncCookie(mWebView, "https://app.university.example/", cookie);
            }
        }
    }

    /**
     * Registers the two bridge objects under the names page scripts use, android and DeviceInfo,
     * and installs both clients before loading, so the first page can already reach the bridges
     * and its callbacks reach this activity.
     */
    private void initWeb() {
        mAndroidInterface = new WebkitAndroidInterface(mWebView, mActivity);
        mDeviceInfoInterface = new WebkitDeviceInfoInterface(mWebView, mActivity);

        mWebView.addJavascriptInterface(mAndroidInterface, "android");
        mWebView.addJavascriptInterface(mDeviceInfoInterface, "DeviceInfo");

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // The headers go only with this first request; links followed later in the page are loaded
        // without them.
        mWebView.loadUrl(url, headers);//带Headers的加载
    }

    /**
     * Wires searchET: the watcher keeps searchStr trimmed, and the keyboard search action sends it
     * to the page's voteIndexSearch function.
     */
    private void initView() {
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
                // Only the search action is consumed; other actions return false so the default
                // editor handling continues. JSONObject.quote escapes quotes and backslashes, so
                // a"b is sent as "a\"b" and stays a single string argument.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索内容作为JS字符串字面量传入
                    callJs("voteIndexSearch", JSONObject.quote(searchStr));

                    return true;
                }

                return false;
            }
        });
    }

    private void initWebClient() {
        mWebViewClient = new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Sends the token through getToken only when the finished url passes
            // WebUtils.isOwnPage, then syncs cookies again for the url field that
            // onProgressChanged has kept current.
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                setTest("页面完成 ");
                super.onPageFinished(view, WebkitActivity.this.url);

                if (WebUtils.isOwnPage(url)) {
                    sendToken();
                }

                syncCookie(WebkitActivity.this.url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setTest("开始");
            }

            // The older callback reports only main-page errors, so it shows the error page every
            // time; the newer one below filters with isForMainFrame so that a failed image or
            // script does not cover the page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorPage();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    showErrorPage();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        mWebChromeClient = new WebChromeClient() {


            // Null, empty or the literal text null become blank, and so does any title containing
            // index.html, so a bundled page with no title of its own shows an empty bar instead of
            // its file name.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTest("获取标题 ");
                title = TextUtils.isEmpty(title) || "null".equals(title) ? "" : title;
                if (title.contains("index.html")) {
                    title = "";
                }
                titleTV.setText(title);
            }

            // Copies the WebView's current url into the url field on every step. Offline, only the
            // no-network panel is shown. Online, the panel hides and the loading overlay shows,
            // for example at 40 percent. At 100 the last check hides the overlay for any url and
            // any network state.
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                setTest("进度条 " + newProgress + "%");
                url = view.getUrl();
                if (!NetworkUtils.isConnected(mActivity)) {
                    noNetworkLL.setVisibility(View.VISIBLE);
                } else {
                    noNetworkLL.setVisibility(View.GONE);
                    loadingFL.setVisibility(View.VISIBLE);
                    if (newProgress == 100 && !TextUtils.isEmpty(url) && url.startsWith("http")) {
                        loadingFL.setVisibility(View.GONE);
                    }
                }

                if (newProgress == 100) {
                    loadingFL.setVisibility(View.GONE);
                }
            }

            // Returning true tells the WebView that the alert is handled here, so the page's
            // script waits until the popup's result calls jsResult.confirm.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
                ShowJsAlertWindow mShowJsAlertWindow = new ShowJsAlertWindow(view.getContext(), message);
                mShowJsAlertWindow.getResult(new ShowJsAlertWindow.OnClickResult() {
                    @Override
                    public void onResult() {
                        jsResult.confirm();
                    }
                });
                mShowJsAlertWindow.showPopupWindow();
                return true;
            }

            // The popup's confirm and cancel map to confirm and cancel on jsResult, which the page
            // sees as true and false from its confirm call.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
                ShowJsConfirmWindow mShowJsConfirmWindow = new ShowJsConfirmWindow(view.getContext(), message);
                mShowJsConfirmWindow.getResult(new ShowJsConfirmWindow.OnClickResult() {
                    @Override
                    public void onConfirm() {
                        jsResult.confirm();
                    }

                    @Override
                    public void onCancel() {
                        jsResult.cancel();
                    }
                });
                mShowJsConfirmWindow.showPopupWindow();
                return true;
            }

            // Keeps the callback and opens the native picker; fileChooserParams are not read, so
            // the picker type comes from uploadFileBean and not from the input's accept types.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = valueCallback;
                selectFile();
                return true;
            }

        };
    }

    private void showErrorPage() {
        errorLL.setVisibility(View.VISIBLE);
    }

    private void dismissErrorPage() {
        errorLL.setVisibility(View.GONE);
    }

    /**
     * Calls getToken(token, "android") on the page; the offline toast is only a warning, and the
     * call is made either way.
     */
    private void sendToken() {
        if (!NetworkUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, "当前无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }
        callJs("getToken", JSONObject.quote(userToken), JSONObject.quote("android"));
    }

    /**
     * Builds functionName(p1,p2,...) with the arguments inserted as given, so callers must pass
     * ready JavaScript literals such as JSONObject.quote output or JSON text. For example,
     * sendToken produces javascript:getToken("t","android"), and a call with no arguments gives
     * javascript:name().
     */
    public synchronized void callJs(final String functionName, final String... parameters) {
        if (jsBuffer == null) {
            jsBuffer = new StringBuffer();
        } else {
            jsBuffer.delete(0, jsBuffer.length());
        }
        jsBuffer.append("javascript:");
        jsBuffer.append(functionName);
        jsBuffer.append("(");
        if (parameters != null && parameters.length > 0) {
            int index = 0;
            for (String parameter : parameters) {
                index++;
                jsBuffer.append(parameter);
                // Places a comma between arguments but none after the last, tracked by the 1-based
                // index; with three arguments, commas follow the first and second only.
                if (index != parameters.length) {
                    jsBuffer.append(",");
                }
            }
        }
        jsBuffer.append(")");

        // 页面的桥接方法在 JavaBridge 线程回调，WebView 只能在主线程调用
        final String script = jsBuffer.toString();
        // The script string is taken out before posting because the next callJs call empties
        // jsBuffer, and that call may come before this Runnable runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value the script returns is not used.
                mWebView.evaluateJavascript(script, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String s) {
                    }
                });
            }
        });
    }

    //----------------------------------------上传文件相关--------------------------------------------

    private void selectFile() {
        // Creates a default bean if the page has not configured one and empties selectList. It
        // makes sure both image folders exist, then picks a picker from getMimeType, with unknown
        // types falling back to selectAll. mkdir creates only the last path segment, so each
        // folder's parent must already exist.
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }

        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }

        File file = new File(Constant.BICEDU_IMG);
        if (!file.exists()) {
            file.mkdir();
        }

        File fileCompress = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!fileCompress.exists()) {
            fileCompress.mkdir();
        }

        switch (uploadFileBean.getMimeType()) {
            case "image":
                selectImage();

                break;

            case "video":
                selectVideo();

                break;

            case "all":
                selectAll();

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
     * Video-only picker with preview and no cropping or compression, using the count limits from
     * uploadFileBean; like the other pickers, its result comes back to onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void selectVideo() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofVideo())//. 全部.Pia AMime类型   PictureMimeType.ofAll()、图片.PictureMimeType.ofImage()、视频.PictureMimeType.ofVideo()、音频.PictureMimeType.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())//.最大图片选择数量  int
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数量  int
                .imageSpanCount(4)// 每行显示个数 int
                .previewVideo(true)// 是否可预览视频 true or false
                .enableCrop(false)//. 是否裁剪   true or false
                .compress(false)// 是否压缩 true or false
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示  true or false
                .isGif(false)// 是否显示gif图片  true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//. 结果回调onActivityResu code
    }

    /**
     * Audio-only picker with playback preview and no cropping or compression, using the count
     * limits from uploadFileBean.
     */
    private void selectAudio() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAudio())//. 全部.Pia AMime类型   PictureMimeType.ofAll()、图片.PictureMimeType.ofImage()、视频.PictureMimeType.ofVideo()、音频.PictureMimeType.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())//.最大图片选择数量  int
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数量  int
                .imageSpanCount(4)// 每行显示个数 int
                .enablePreviewAudio(true)// 是否可播放音频 true or false
                .enableCrop(false)//. 是否裁剪   true or false
                .compress(false)// 是否压缩 true or false
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示  true or false
                .isGif(false)// 是否显示gif图片  true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//. 结果回调onActivityResu code
    }

    /**
     * Mixed-type picker that sets only the count limits, grid width and hidden crop toolbar; every
     * other option stays at the PictureSelector default.
     */
    private void selectAll() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())//. 全部.Pia AMime类型   PictureMimeType.ofAll()、图片.PictureMimeType.ofImage()、视频.PictureMimeType.ofVideo()、音频.PictureMimeType.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())//.最大图片选择数量  int
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数量  int
                .imageSpanCount(4)// 每行显示个数 int
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示  true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//. 结果回调onActivityResu code
    }

    /**
     * Image picker whose crop flag also turns on compression, so uploadCallBack reads the
     * compressed path exactly when cropping is on. Crop ratio and compression quality come from
     * uploadFileBean.
     */
    private void selectImage() {
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())//. 全部.Pia AMime类型   PictureMimeType.ofAll()、图片.PictureMimeType.ofImage()、视频.PictureMimeType.ofVideo()、音频.PictureMimeType.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())//.最大图片选择数量  int
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数量  int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true)// 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 ture or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效 Eg: .sizeMultiplier(0.5f)
                .enableCrop(uploadFileBean.isEnableCrop())//. 是否裁剪   true or false
                .compress(uploadFileBean.isEnableCrop())// 是否压缩 true or false
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示  true or false
                .isGif(false)// 是否显示gif图片  true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽  true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形  true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格  true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时，是否增强左右滑动图片体验 true or false
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())// 裁剪压缩质量 默认100    int
                .minimumCompressSize(100)// 小于100 k的图片不压缩  int
                .synOrAsy(true)// 开启同步 或 异步 压缩    true or false
                .isDragFrame(false)// 是否可拖动裁剪框 true OR false
                .forResult(PictureConfig.CHOOSE_REQUEST);//. 结果回调onActivityResu code
    }

    /**
     * Public picker entry that maps getMimeType to a PictureSelector type, with unknown values
     * falling back to images, and always applies the full image option set. It does not save a
     * chooser callback, so its result is delivered only through pushFileData when isVue is true.
     */
    public void selectImgFile() {
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }

        int pictureMimeType;//全部.PictureMimeType.ofAll()、图片.PictureMimeType.ofImage()、视频.PictureMimeType.ofVideo()、音频.PictureMimeType.ofAudio()
        switch (uploadFileBean.getMimeType()) {
            case "image":
                pictureMimeType = PictureMimeType.ofImage();

                break;

            case "video":
                pictureMimeType = PictureMimeType.ofVideo();

                break;

            case "all":
                pictureMimeType = PictureMimeType.ofAll();

                break;

            case "audio":
                pictureMimeType = PictureMimeType.ofAudio();

                break;

            default:
                pictureMimeType = PictureMimeType.ofImage();

                break;
        }

        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }

        File file = new File(Constant.BICEDU_IMG);
        if (!file.exists()) {
            file.mkdir();
        }

        File fileCompress = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!fileCompress.exists()) {
            fileCompress.mkdir();
        }

        PictureSelector.create(mActivity)
                .openGallery(pictureMimeType)//. 全部.Pia AMime类型   PictureMimeType.ofAll()、图片.PictureMimeType.ofImage()、视频.PictureMimeType.ofVideo()、音频.PictureMimeType.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())//.最大图片选择数量  int
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数量  int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true)// 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 ture or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效 Eg: .sizeMultiplier(0.5f)
                .enableCrop(uploadFileBean.isEnableCrop())//. 是否裁剪   true or false
                .compress(uploadFileBean.isEnableCrop())// 是否压缩 true or false
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示  true or false
                .isGif(false)// 是否显示gif图片  true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽  true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形  true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格  true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时，是否增强左右滑动图片体验 true or false
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())// 裁剪压缩质量 默认100    int
                .minimumCompressSize(100)// 小于100 k的图片不压缩  int
                .synOrAsy(true)// 开启同步 或 异步 压缩    true or false
                .isDragFrame(false)// 是否可拖动裁剪框 true OR false
                .forResult(PictureConfig.CHOOSE_REQUEST);//. 结果回调onActivityResu code
    }

    /**
     * Decides where a picker result goes: true sends the first file to the page as Base64 through
     * pushFileData, and false answers the WebView chooser callback. It is public so it can be set
     * from outside, and pushFileData resets it.
     */
    public boolean isVue = false;

    /**
     * Reads only the first selected file, choosing the compressed path when the library compressed
     * it, and passes its Base64 text as one quoted argument to androidGetImageData. The caller
     * must make sure selectList is non-empty, as onActivityResult does.
     */
    private void pushFileData() {
        /*
         * 压缩过的图片用CompressPath压缩图片的地址，未压缩（不裁剪）时用原图地址
         */
        LocalMedia media = selectList.get(0);
        File file = new File(media.isCompressed() ? media.getCompressPath() : media.getPath());
        callJs("androidGetImageData", JSONObject.quote(FileUtils.fileToBase64(file)));

        isVue = false;
    }

    /**
     * Builds one file Uri per selected item and answers the saved chooser callback. Compressed
     * paths are used only in image mode with cropping on, which matches selectImage, where crop
     * and compress share one flag; two picked videos, for example, give two Uris from their
     * original paths.
     */
    private void uploadCallBack() {
        Uri[] results = new Uri[selectList.size()];
        String paths[] = new String[selectList.size()];

        if (selectList != null && selectList.size() > 0) {
            for (int i = 0; i < selectList.size(); i++) {
                results[i] = Uri.fromFile("image".equals(uploadFileBean.getMimeType()) && uploadFileBean.isEnableCrop() ? new File(selectList.get(i).getCompressPath()) : new File(selectList.get(i).getPath()));
                paths[i] = selectList.get(i).getCompressPath();
            }
        }

        mUploadCallbackAboveL.onReceiveValue(results);
    }

    /**
     * Answers any pending callback with an empty result so the page's file input can open a
     * chooser again. It then drops both callbacks and the bean, so the next chooser starts from a
     * new UploadFileBean.
     */
    private void cancelUpload() {
        //取消上传调用回调
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(new Uri[0]);
        }

        //取消上传调用回调
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }

        mUploadCallbackAboveL = null;
        mUploadMessage = null;
        uploadFileBean = null;
    }

    /**
     * Calls removeUpdateListener on the DeviceInfo bridge, which initWeb creates, so this relies
     * on onStartInit having run.
     */
    @Override
    public void destroy() {
        mDeviceInfoInterface.removeUpdateListener();
    }

    /**
     * Pauses the WebView's extra processing, such as animations and geolocation, while the
     * activity is paused; onResume below turns it back on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * Only the first grant result is checked. A grant repeats the action that needed the
     * permission: a location lookup for the location code, the scanner for the camera code. A
     * denial, or an empty result from a dismissed request, shows the toast for any request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 权限回调
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case WebkitDeviceInfoInterface.BAIDU_READ_PHONE_STATE://定位权限
                    mDeviceInfoInterface.getLocation(null);
                    break;

                case PermissionsChecker.PERMISSION_REQUEST_CODE_CAMERA://相机权限
                    mAndroidInterface.openScan();
                    break;
            }
        } else {
            ToastUtils.showToast("您必须打开相关权限才能使用该功能！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the result is handled by request code. Otherwise code 400 reloads the page
        // and cancels any upload, a cancel from the picker cancels the upload, a cancel with
        // PRIVATE_CODE repeats the location lookup, and any other result code cancels the upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST://上传文件
                    List<LocalMedia> selectListData;
                    // Replaces selectList with the picker's result; when isVue is set, the early
                    // return leaves any saved chooser callbacks untouched.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (isVue) {
                        if (selectList != null && selectList.size() > 0) {
                            pushFileData();
                        }

                        return;
                    }

                    // With no saved callback there is nothing to answer, so the selection is kept
                    // but not delivered.
                    if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                        return;
                    } else {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

                        if (mUploadCallbackAboveL != null) {
                            uploadCallBack();
                        } else if (mUploadMessage != null) {
                            // The single-Uri callback gets a content Uri for the first file's
                            // compressed path, or the intent's data Uri when nothing was selected.
                            selectListData = PictureSelector.obtainMultipleResult(data);
                            selectList = selectListData;
                            if (selectListData != null && selectListData.size() > 0) {
                                result = FileUtils.getImageContentUri(mActivity, new File(selectList.get(0).getCompressPath()));
                            }

                            mUploadMessage.onReceiveValue(result);
                        }

                        // Clearing all upload state after delivery means each chooser callback is
                        // answered once and the next chooser starts fresh.
                        mUploadCallbackAboveL = null;
                        mUploadMessage = null;
                        uploadFileBean = null;
                        selectList = null;
                    }

                    break;

                case REQUEST_SCAN_CODE://摄像头扫描二维码返回
                    // The page receives a fixed JSON object with e set to 2 and a fixed message
                    // under d.result, written as literal JSON text because callJs inserts its
                    // arguments as given.
                    callJs("showScanResult",
                            new StringBuffer()
                                    .append("{")
                                    .append("\"e\":")
                                    .append(2)
                                    .append(",\"d\":{")
                                    .append("\"result\":\"")
                                    .append("无法解析二维码！")
                                    .append("\"}}")
                                    .toString()
                    );
                    break;

                case WebkitDeviceInfoInterface.PRIVATE_CODE://地址小蓝点
                    mDeviceInfoInterface.getLocation(null);
                    break;
            }
        } else {
            if (requestCode == 400) {
                mWebView.reload();

                cancelUpload();
            } else if (resultCode == RESULT_CANCELED) {
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        cancelUpload();

                        break;

                    case WebkitDeviceInfoInterface.PRIVATE_CODE://地址小蓝点
                        mDeviceInfoInterface.getLocation(null);

                        break;

                    default:
                        break;
                }
            } else {
                cancelUpload();
            }
        }
    }

    /**
     * Expands the search box: makes searchET focusable, focuses it and forces the soft keyboard
     * up, then replaces the search icon with the input frame.
     */
    @Event(value = {R.id.activity_web_search_iv})
    private void onSearchClick(View view) {
        switch (view.getId()) {
            case R.id.activity_web_search_iv:
                searchET.setFocusable(true);
                searchET.setFocusableInTouchMode(true);
                searchET.requestFocus();
                searchET.findFocus();

                // 获取焦点让输入法弹起
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchET, InputMethodManager.SHOW_FORCED);

                searchFL.setVisibility(View.VISIBLE);
                searchIV.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Both back controls step back through WebView history, hiding the error overlay first, and
     * close the screen when there is no history. Both finish controls close at once. Refresh and
     * subscribe pass goUrl and goTitle to OpenWebUtil.openWebView, and the no-network panel
     * reloads the page.
     */
    @Event(value = {R.id.activity_web_back_iv, R.id.activity_web_back_tv,
            R.id.activity_web_finish_iv, R.id.activity_web_finish_tv,
            R.id.activity_web_refresh_iv, R.id.activity_web_subscribe_tv,
            R.id.activity_web_no_network_ll})
    private void onWebClick(View view) {
        switch (view.getId()) {
            case R.id.activity_web_back_iv:
                if (mWebView.canGoBack()) {
                    dismissErrorPage();
                    mWebView.goBack();
                } else {
                    finish();
                }

                break;

            case R.id.activity_web_back_tv:
                if (mWebView.canGoBack()) {
                    dismissErrorPage();
                    mWebView.goBack();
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
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true);

                break;

            case R.id.activity_web_subscribe_tv:
                OpenWebUtil.getInstance(mActivity).openWebView(goUrl, goTitle, true);
                break;

            case R.id.activity_web_no_network_ll:
                mWebView.reload();

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back walks WebView history first and consumes the key; only when no history is
        // left does it fall through to the activity's default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            dismissErrorPage();

            mWebView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
