/*
 * Shows one web page inside a fragment. It builds a JS-bridge WebView with its own page and chrome
 * clients, syncs a stored session cookie into it, and hands it to AgentWeb, which loads the URL
 * from the fragment arguments with extra headers and exposes two Java objects to page scripts.
 * When a page finishes loading, its session cookie is saved back to preferences. For pages that
 * WebUtils.isOwnPage accepts, the user token is also pushed into the page through a JS call. Media
 * picked for a page file chooser, or for a request flagged by isVue, comes back in
 * onActivityResult. Downloads, pause, resume, destroy and key events all go through AgentWeb, so
 * initData must have run before any of them.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.common.utils.DateUtil;
import cn.com.solmerel.rls.common.utils.FileUtils;
import cn.com.solmerel.rls.common.utils.NetworkUtils;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.constant.Constant;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowJsAlertWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowJsConfirmWindow;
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
import org.xutils.view.annotation.ViewInject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * The xUtils annotations bind this layout and the view fields below, so the views exist by the
 * time initData and the page callbacks use them.
 */
@ContentView(R.layout.fragment_url)
public class UrlFragment extends BaseFragment {

    //  上传文件类
    public UploadFileBean uploadFileBean;

    /**
     * Parent that AgentWeb inserts the WebView into, using -1, -1 (match parent) for both width
     * and height in initAgentWeb.
     */
    @ViewInject(R.id.fl_web)
    private FrameLayout webFL;

    /**
     * onPageStarted shows this view when there is no connection and hides it again when a later
     * load starts while online.
     */
    @ViewInject(R.id.ll_web_no_network)
    private LinearLayout noNetworkLL;


    // 底部弹出框选择的资源
    private List<LocalMedia> selectList;


    // -----------------------------------------  状态类参数  --------------------------------------
    // 权限申请 自定义常量
    public final int REQUEST_SCAN_CODE = 200;
    public final int REQUEST_REFRESH_WEB = 500;
    /**
     * Read from preferences in initData, with a missing value becoming an empty string; it is sent
     * as request headers and to the page's getToken function, but only for own pages.
     */
    private String userToken = "";
    private String WEB_CACHE_DIR = "";
    /**
     * When true, the next picker result goes to the page as Base64 data instead of to the
     * file-chooser callback, and onActivityResult resets it to false.
     */
    public boolean isVue = false;
    /**
     * Taken from the "url" argument and left empty when there are no arguments; it drives cookie
     * sync, the header choice and the first load.
     */
    private String mUrl = "";

    /**
     * Created once in initData so that page callbacks firing later can append to it through
     * setTest.
     */
    private StringBuffer testSb;
    // -------------------------------------  end  --------------------------------------

    /**
     * js 回调
     *
     * @param functionName 注册的 JS 方法名称
     * @param args         参数
     */
    public void callJS(String functionName, String... args) {
        // Fire-and-forget call: the args are passed through in order, and any value the page
        // function returns is ignored.
        mAgentWeb.getJsAccessEntrace().quickCallJs(functionName, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        }, args);
    }

    private MainActivity mActivity;
    /**
     * Both clients are built in initWeb and only then passed to AgentWeb, so initWeb must run
     * before initAgentWeb.
     */
    private BridgeWebViewClient mBridgeWebViewClient;
    private WebChromeClient mWebChromeClient;
    /**
     * Created in initAgentWeb; onPause, onResume, onDestroyView and onKeyDownChild dereference it
     * and so assume initData has completed.
     */
    private AgentWeb mAgentWeb;

    //  缓存加载提示
    @ViewInject(R.id.fl_web_loading)
    private FrameLayout loadingFL;

    //  上传变量
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Set by onShowFileChooser and answered once in onActivityResult, which then clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Holds the bound download service between the adapter's onBindService and onUnbindService
     * calls.
     */
    private DownloadingService mDownloadingService;

    /**
     * Created with the looper of the thread that builds the fragment; getHandler exposes it to
     * other code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    public Handler getHandler() {
        return mHandler;
    }


    /**
     * Each entry is one line of the form timestamp, arrow, text, so three callbacks give three
     * lines in firing order.
     */
    private void setTest(String text) {
        String builder = DateUtil.dateToStampTest() +
                " -> " +
                text +
                "\n";
        testSb.append(builder);
    }


    @Override
    public void initData() {

        // mActivity must be set before initWeb, which needs it for the cache directory, the
        // WebView context and network checks. initWeb must run before syncCookie and initAgentWeb,
        // because both use mBridgeWebView.
        mActivity = (MainActivity) getActivity();
        userToken = SPUtils.getUserInfo(mActivity, "token", "").toString();

        if (testSb == null) {
            testSb = new StringBuffer();
        }
        //获取传入的 bundle 中的 url
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUrl = arguments.getString("url", "");
        }

        //  初始化 Web
        initWeb();

        // 同步 Cookie
        syncCookie(mUrl);

        //  初始化AgentWeb
        initAgentWeb();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    private FragmentDeviceInfoInterface mDeviceInfoInterface;
    private FragmentAndroidInterface mAndroidInterface;
    private BridgeWebView mBridgeWebView;


    // 初始化加载AgentWeb 绑定属性 及注册js 方法
    private void initAgentWeb() {
        // token 只带给本应用自己的页面
        String token = WebUtils.isOwnPage(mUrl) ? userToken : "";
        // For pages outside the own site the token is empty, so those hosts get empty token and
        // access_token headers; deviceType is sent as android in both cases. setWebView reuses the
        // WebView configured in initWeb, and go(mUrl) starts loading at once.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webFL, new FrameLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setAgentWebWebSettings(getSettings())//自定义配置
                .setWebView(mBridgeWebView)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mBridgeWebViewClient)

                .additionalHttpHeader("token", token)//自定义http Header
                .additionalHttpHeader("access_token", token)
                .additionalHttpHeader("deviceType", "android")

                .setMainFrameErrorView(R.layout.web_error_page, -1)

                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()// 创建AgentWeb
                .ready()
                .go(mUrl);

        // Applied to the WebView after loading has begun; these only change viewport and zoom, and
        // leave the JavaScript and cache settings from initWeb as they were.
        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        // Both bridge objects are given this fragment and the AgentWeb instance, so their methods
        // can call back into the page and the fragment.
        mAndroidInterface = new FragmentAndroidInterface(mAgentWeb, this);
        mDeviceInfoInterface = new FragmentDeviceInfoInterface(mAgentWeb, this);

        // Page scripts see these objects as the globals android and DeviceInfo.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInfoInterface);


    }

    /**
     * Picks one of two cookie paths by URL. Non-http URLs and two fixed hosts get the stored
     * session cookie with the stored cookie domain and root path, written under one fixed base
     * URL. Other own-site URLs get the bare session cookie under their own scheme-and-host prefix.
     * All other URLs get no cookie. An empty mUrl takes the first branch, because it does not
     * start with http.
     */
    private void syncCookie(String domain) {
        if (domain.contains("http://203.0.113.37:8080")
                || !domain.startsWith("http")
                || domain.contains("https://app.campus.example/")
        ) {
            String cookie = WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", "")) + ";domain=" + SPUtils.getUserInfo(mActivity, "cookie-domain", "") + ";path=/;";
            String cookiesUrl = "https://app.campus.example/";
            WebUtils.syncCookie(mBridgeWebView, cookiesUrl, cookie);
            AgentWebConfig.getCookiesByUrl(cookiesUrl);
        } else if (WebUtils.isOwnPage(domain)) {
            // 会话 cookie 只同步给本应用自己的站点
            String url = domain;
            //以 http / https 开头的URL，取到主机部分为止
            int index = url.indexOf("/", 8);
            if (index == -1) {
                index = url.length();
            }
            String baseUrl = domain.substring(0, index);
            AgentWebConfig.getCookiesByUrl(baseUrl);
            WebUtils.syncCookie(mBridgeWebView, baseUrl, WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", "")));
        }
    }


    /************************************************initWeb*******************************************/
    private void initWeb() {

        // One cache path is shared by the database and app-cache settings below; nothing here
        // creates the folder.
        WEB_CACHE_DIR = mActivity.getCacheDir().getAbsolutePath() + "/webCache";
        // Built with the activity as its context, which later lets getSettings cast
        // webView.getContext() to Activity.
        mBridgeWebView = new BridgeWebView(mActivity);
        mBridgeWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSetting = mBridgeWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        //提高渲染的优先级
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDatabasePath(WEB_CACHE_DIR);
        webSetting.setAppCachePath(WEB_CACHE_DIR);

        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);


        // The bridge client wraps this WebView. Its overrides add the network and loading views,
        // request caching, and cookie and token handling around the bridge's own behaviour.
        mBridgeWebViewClient = new BridgeWebViewClient(mBridgeWebView) {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every resource request goes through the cache interceptor; under the WebView
                // API, a null return lets the WebView load the resource normally.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setTest("开始");

                // When offline, only the no-network view is shown and the loading overlay stays as
                // it was. When online, that view is hidden and the overlay is shown until
                // onPageFinished hides it.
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
            public void onPageFinished(WebView view, String url) {

                loadingFL.setVisibility(View.GONE);

                setTest("页面完成 ");
                // Cookies are read for the exact finished URL, and saveCookies keeps only the
                // eai-sess pair from them.
                String cookie = CookieManager.getInstance().getCookie(url);

                saveCookies(cookie);

                super.onPageFinished(view, url);

                // The token is pushed only to pages WebUtils.isOwnPage accepts, which matches the
                // header rule in initAgentWeb.
                if (WebUtils.isOwnPage(url)) {
                    sendToken();
                }
            }
        };


        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                setTest("获取标题 ");

                if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Logs each progress step; for example, 40 becomes a line ending in "进度条 40%".
                setTest("进度条 " + newProgress + "%");
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the alert is handled here. The page script
                // stays blocked until the popup's click callback runs result.confirm().
                ShowJsAlertWindow testPopUp = new ShowJsAlertWindow(view.getContext(), message);
                testPopUp.getResult(new ShowJsAlertWindow.OnClickResult() {
                    @Override
                    public void onResult() {
                        result.confirm();
                    }
                });
                testPopUp.showPopupWindow();
                return true;
            }


            //处理java和js交互的确认对话框，比如我们使用js的confirm进行提示的时候。
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The page's confirm() returns true or false depending on which popup button
                // triggers result.confirm() or result.cancel().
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
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored until onActivityResult answers it, and returning true
                // tells the WebView this fragment will answer it.
                mUploadCallbackAboveL = filePathCallback;
                selectFile();

                return true;
            }

        };
    }

    // 存储 Cookies（页面没有 eai-sess 时保留已存的会话）
    private void saveCookies(String cookie) {
        // A null cookie string gives no items. Items are trimmed, and the last one starting with
        // eai-sess wins: "a=1; eai-sess=X" splits into "a=1" and " eai-sess=X", and "eai-sess=X"
        // is stored.
        String[] cookieList = cookie == null ? new String[0] : cookie.split(";");
        String eaiSess = "";
        for (String item : cookieList) {
            if (item.trim().startsWith("eai-sess")) {
                eaiSess = item.trim();
            }
        }
        if (!TextUtils.isEmpty(eaiSess)) {
            SPUtils.setUserInfo(mActivity, "eai-sess", eaiSess);
        }
    }

    //  发送 Token
    private void sendToken() {

        // Being offline only raises a toast; the JS call below is still made.
        if (!NetworkUtils.isConnected(mActivity)) {
            Toast.makeText(mActivity, "当前无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
        }

        // Calls the page's getToken with the user token and the string android, ignoring what it
        // returns.
        mAgentWeb.getJsAccessEntrace().quickCallJs("getToken", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        }, userToken, "android");
    }

    /************************************************ seletFile *******************************************/
    private void selectFile() {
        // A fresh UploadFileBean supplies the defaults when none has been set.
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }

        // The list is reused but cleared; onActivityResult replaces it with the picker's result
        // anyway.
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }

        // Both picture folders are created if missing; mkdir creates only the last path segment.
        File file = new File(Constant.BICEDU_IMG);
        if (!file.exists()) {
            file.mkdir();
        }

        File fileCompress = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!fileCompress.exists()) {
            fileCompress.mkdir();
        }

        // "all" and any unknown type both open the mixed-media gallery.
        switch (uploadFileBean.getMimeType()) {
            case "all":
            default:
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
        }
    }

    /**
     * Crop and compression are off, so onActivityResult returns each item's original path.
     */
    private void selectVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())// 最大图片选择数
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数
                .imageSpanCount(4)// 每行显示个数
                .previewVideo(true)// 是否可预览视频
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Audio-only gallery with in-list playback; crop and compression are off, so original paths
     * are returned.
     */
    private void selectAudio() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())// 最大图片选择数
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数
                .imageSpanCount(4)// 每行显示个数
                .enablePreviewAudio(true) // 是否可播放音频
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Sets only the counts, grid width and toolbar; every other option keeps the picker's default.
     */
    private void selectAll() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())// 最大图片选择数
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数
                .imageSpanCount(4)// 每行显示个数
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Cropping and compression both follow isEnableCrop, so a cropped image is also compressed,
     * and onActivityResult prefers getCompressPath whenever an item is marked compressed.
     */
    private void selectImage() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())// 最大图片选择数
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间
                .enableCrop(uploadFileBean.isEnableCrop())// 是否裁剪
                .compress(uploadFileBean.isEnableCrop())// 是否压缩
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Uses the same picker options as selectImage, but the gallery type comes from uploadFileBean,
     * and unknown types fall back to images instead of to all media as in selectFile. It prepares
     * the list and folders the same way, and its result arrives in onActivityResult under the same
     * request code.
     */
    public void selectImgFile() {

        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }


        int thisMimeType;

        switch (uploadFileBean.getMimeType()) {
            case "all":
                thisMimeType = PictureMimeType.ofAll();
                break;
            case "image":
            default:
                thisMimeType = PictureMimeType.ofImage();
                break;
            case "video":
                thisMimeType = PictureMimeType.ofVideo();
                break;
            case "audio":
                thisMimeType = PictureMimeType.ofAudio();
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


        PictureSelector.create(this)
                .openGallery(thisMimeType)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(uploadFileBean.getMaxSelectNum())// 最大图片选择数
                .minSelectNum(uploadFileBean.getMinSelectNum())// 最小选择数
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间
                .enableCrop(uploadFileBean.isEnableCrop())// 是否裁剪
                .compress(uploadFileBean.isEnableCrop())// 是否压缩
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY())// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }


    /**
     * The inner mAgentWeb shadows the fragment field; setDownloader reads the instance that
     * bindAgentWebSupport stores. The downloadListener argument is ignored and replaced by a
     * downloader that uses mDownloadListenerAdapter in both listener roles.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            // 使用自定义的下载监听创建下载器
            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        DefaultDownloadImpl.create((Activity) webView.getContext(),
                                webView,
                                mDownloadListenerAdapter,
                                mDownloadListenerAdapter,
                                mAgentWeb.getPermissionInterceptor()));
            }
        };
    }


    /**
     * Initialised with the fragment instance, so it exists before initData builds AgentWeb and
     * getSettings refers to it.
     */
    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {

        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            // Applied to every download that starts; 10 * 60 * 1000 evaluates to 600000 for the
            // block read limit, and Long.MAX_VALUE leaves the total download time effectively
            // unbounded.
            extra.setOpenBreakPointDownload(true) // 是否开启 断点续传
                    .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知的icon
                    .setConnectTimeOut(6000) // 连接最大时长
                    .setBlockMaxTime(10 * 60 * 1000)// 数据块读取最大等待时长
                    .setDownloadTimeOut(Long.MAX_VALUE) // 下载最大时长
                    .setParallelDownload(false)// 串行下载
                    .setEnableIndicator(true)// 开启进度通知
                    .setAutoOpen(true)// 下载完成自动打开
                    .setForceDownload(true);// 强制下载，不管网络网络类型
            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            mDownloadingService = downloadingService;
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            mDownloadingService = null;
        }


        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            // Float division avoids truncation: loaded 512 of length 2048 gives 0.25 * 100 = 25.
            // When length is 0, the result becomes Infinity (cast to Integer.MAX_VALUE) or NaN
            // (cast to 0).
            int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable e) {
            return false;
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. An empty array, which Android gives when the
        // request is interrupted, also goes to the toast branch.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // A grant reruns the matching DeviceInfo action: location with a null argument, or
                // the scan.
                case FragmentDeviceInfoInterface.BAIDU_READ_PHONE_STATE:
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


    // 选择文件的结果（188，由本页打开）：vue 页面收到图片数据，文件选择框收到所选文件，取消时收到空数组
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass.
        if (requestCode != PictureConfig.CHOOSE_REQUEST) {
            return;
        }
        // A non-OK result passes null to the picker helper, so a cancellation is handled the same
        // way as a selection.
        selectList = PictureSelector.obtainMultipleResult(resultCode == Activity.RESULT_OK ? data : null);
        Uri[] results = new Uri[selectList.size()];
        for (int i = 0; i < results.length; i++) {
            LocalMedia media = selectList.get(i);
            // Each Uri points to the compressed file when the picker compressed the item, and to
            // the original path otherwise.
            results[i] = Uri.fromFile(new File(media.isCompressed() ? media.getCompressPath() : media.getPath()));
        }
        // isVue is reset first so that only this one result goes to the page. Only the first file
        // is Base64-encoded and passed to androidGetImageData.
        if (isVue) {
            isVue = false;
            if (results.length > 0) {
                callJS("androidGetImageData", FileUtils.fileToBase64(new File(results[0].getPath())));
            }
        } else if (mUploadCallbackAboveL != null) {
            // Clearing the callback after delivery stops a later picker result from reaching a
            // callback that has already been answered.
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void onPause() {
        // Web pause and resume are forwarded before the superclass call, so they follow the
        // fragment's state.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    // initData 在 onCreateView 中建好的 WebView 与定位监听随视图释放
    @Override
    public void onDestroyView() {
        // Location updates are removed before AgentWeb destroys the WebView.
        mDeviceInfoInterface.removeUpdateListener();
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }


    @Override
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        // The key goes to AgentWeb, and its boolean tells the caller whether the key was consumed.
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }
}
