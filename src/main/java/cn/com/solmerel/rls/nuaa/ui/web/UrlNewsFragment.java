/*
 * Shows a web page inside a fragment. initData reads the stored token and the "url" argument, then
 * builds a JS-bridge WebView with its own page and chrome clients. It syncs cookies for the target
 * origin and wraps the view in AgentWeb, which loads the URL with extra headers and exposes two
 * JavaScript objects. The clients toggle the loading and no-network overlays, replace alert and
 * confirm with custom popups, and route the page's file chooser into a gallery picker. Picker
 * results return through onActivityResult, and pause, resume, destroy and key events go to the
 * AgentWeb that initData builds.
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
 * 加载URL方式
 */
@ContentView(R.layout.fragment_url)
public class UrlNewsFragment extends BaseFragment {

    @ViewInject(R.id.fl_web)
    private FrameLayout webFL;

    /**
     * Loading overlay: shown when a page starts while the device is online, and hidden again when
     * the page finishes.
     */
    @ViewInject(R.id.fl_web_loading)
    private FrameLayout loadingFL;

    /**
     * Shown at each page start that finds no connection, and hidden at the next page start that
     * finds one.
     */
    @ViewInject(R.id.ll_web_no_network)
    private LinearLayout noNetworkLL;

    public final int REQUEST_SCAN_CODE = 200;
    public final int REQUEST_REFRESH_WEB = 500;

    private MainActivity mActivity;
    private BridgeWebView mBridgeWebView;
    private AgentWeb mAgentWeb;
    private FragmentNewsAndroidInterface mAndroidInterface;
    /**
     * Registered with AgentWeb as the JavaScript objects "android" and "DeviceInfo"; the
     * device-info object also serves permission results and is released in onDestroyView.
     */
    private FragmentNewsDeviceInfoInterface mDeviceInfoInterface;

    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息
    /**
     * Holds the page's file-chooser callback from onShowFileChooser until onActivityResult passes
     * it the chosen URIs and clears it, so each callback gets at most one value.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;// 5.0及以上的
    /**
     * Read once in initData from stored user info, with an empty string when nothing is stored.
     */
    private String userToken = "";

    private BridgeWebViewClient mBridgeWebViewClient;
    private WebChromeClient mWebChromeClient;

    /**
     * Set in initWeb under the app cache directory and used as both the database path and the app
     * cache path.
     */
    private String WEB_CACHE_DIR = "";
    /**
     * When true, the next picker result is sent to JavaScript as base64 instead of to the
     * file-chooser callback; onActivityResult resets it after a single result.
     */
    public boolean isVue = false;

    /**
     * Taken from the fragment arguments under the key "url", and empty when there are no
     * arguments.
     */
    private String mUrl = "";

    /**
     * Cleared before each picker opens and replaced by the picker's result list in
     * onActivityResult.
     */
    private List<LocalMedia> selectList;
    /**
     * Created with default values when still null before a picker opens; its mime type, min and
     * max counts, crop flag, aspect ratio and quality shape the picker.
     */
    public UploadFileBean uploadFileBean;

    /**
     * Kept between the download service's bind and unbind callbacks, and null at other times.
     */
    private DownloadingService mDownloadingService;

    public Handler getHandler() {
        return mHandler;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    /**
     * Collects one timestamped line per page event; it is created in initData, so it must exist
     * before any client callback calls setTest.
     */
    private StringBuffer testSb;

    /**
     * Appends "<timestamp> -> <text>" plus a newline, so the buffer reads as an ordered trace of
     * page start, progress, title and finish.
     */
    private void setTest(String test) {
        testSb.append(DateUtil.dateToStampTest() + " -> " + test + "\n");
    }

    @Override
    public void initData() {
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainActivity) this.getActivity();
        userToken = SPUtils.getUserInfo(mActivity, "token", "").toString();

        if (testSb == null) {
            testSb = new StringBuffer();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url", "");
        }

        // The order matters: initWeb creates the WebView and clients, syncCookie writes cookies
        // into that view, and initAgentWeb uses both and starts the load, so the first request
        // already has its cookies.
        initWeb();
        syncCookie(mUrl);
        initAgentWeb();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initAgentWeb() {
        // token 只带给本应用自己的页面
        String token = WebUtils.isOwnPage(mUrl) ? userToken : "";
        // AgentWeb takes over the prepared WebView and both clients, adds the token, access_token
        // and deviceType headers, uses a custom error layout, and go(mUrl) starts the load.
        mAgentWeb = AgentWeb.with(this)//
                .setAgentWebParent(webFL, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .closeIndicator() // 关闭进度条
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
                .go(mUrl);
        // These viewport and zoom settings are applied after go(mUrl), to the web view AgentWeb
        // holds; zoom is built in, but the on-screen zoom buttons stay hidden.
        mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setLoadWithOverviewMode(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setSupportZoom(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setBuiltInZoomControls(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setDisplayZoomControls(false);
        // Both bridge objects get the AgentWeb and this fragment, so JavaScript calls into them
        // can reach the web view and the picker state here.
        mAndroidInterface = new FragmentNewsAndroidInterface(mAgentWeb, this);
        mDeviceInfoInterface = new FragmentNewsDeviceInfoInterface(mAgentWeb, this);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", mAndroidInterface);
        mAgentWeb.getJsInterfaceHolder().addJavaObject("DeviceInfo", mDeviceInfoInterface);
    }

    /**
     * Chooses the cookie source by URL: the app's own hosts and non-http URLs get a session cookie
     * built from stored values, and any other URL gets the cookies AgentWeb already holds for its
     * origin.
     */
    private void syncCookie(String url) {
        if (url.contains("http://192.168.178.37:8080") ||
                !url.startsWith("http") ||
                url.contains("https://app.campus.example/")) {
            //获取缓存中的用户令牌
            String token = WebUtils.eaiSessCookie(SPUtils.getUserInfo(mActivity, "eai-sess", ""));
            String domain = String.valueOf(SPUtils.getUserInfo(mActivity, "cookie-domain", ""));
            // Joins the values as "<session>;domain=<domain>;path=/;" and always stores the cookie
            // under the app's own host, whatever the page URL is.
            String cookie = token + ";domain=" + domain + ";path=/;";
            WebUtils.syncCookie(mBridgeWebView, "https://app.campus.example/", cookie);
        } else {
            // 取出地址的源站部分，同步其已有的cookie
            int index = url.indexOf("/", 8);
            index = index == -1 ? url.length() : index;
            String originUrl = url.substring(0, index);

            String cookie = AgentWebConfig.getCookiesByUrl(originUrl);
            WebUtils.syncCookie(mBridgeWebView, originUrl, cookie);
        }
    }

    private void initWeb() {
        // The page cache lives under the app's private cache directory, in the "webCache"
        // subfolder.
        WEB_CACHE_DIR = mActivity.getCacheDir().getAbsolutePath() + "/webCache";
        mBridgeWebView = new BridgeWebView(mActivity);
        mBridgeWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = mBridgeWebView.getSettings();
        // JavaScript must be on for the bridge objects, the JsBridge messages and the custom alert
        // and confirm dialogs to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabasePath(WEB_CACHE_DIR);
        webSettings.setAppCachePath(WEB_CACHE_DIR);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // Extends the JsBridge client for this view, so bridge messages keep being handled while
        // page events drive the overlays.
        mBridgeWebViewClient = new BridgeWebViewClient(mBridgeWebView) {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Every resource request goes to the shared cache interceptor first; a null
                // response lets WebView fetch the resource from the network as usual.
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                setTest("开始");

                // The connection is checked again at each page start, so the overlays follow the
                // current network state on every navigation.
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

                // The loading overlay is hidden whether the page loaded or failed; the super call
                // keeps the bridge client's own finish handling.
                loadingFL.setVisibility(View.GONE);

                setTest("页面完成 ");

                super.onPageFinished(view, url);
            }
        };
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title event is logged, but the title itself is not used.
                setTest("获取标题 ");
                if (!TextUtils.isEmpty(title) && !"null".equals(title)) {
                }
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                setTest("进度条 " + newProgress + "%");
            }

            // Returning true tells WebView the app shows the alert; the page's script stays
            // blocked until result.confirm() runs from the popup's button.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 自定义alert
                ShowJsAlertWindow alertWindow = new ShowJsAlertWindow(view.getContext(), message);
                alertWindow.getResult(new ShowJsAlertWindow.OnClickResult() {
                    @Override
                    public void onResult() {
                        result.confirm();
                    }
                });
                alertWindow.showPopupWindow();
                return true;
            }

            // The popup's confirm and cancel buttons map to the JavaScript confirm() returning
            // true and false; returning true means the app handles the dialog.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // 自定义confirm
                ShowJsConfirmWindow windows = new ShowJsConfirmWindow(view.getContext(), message);
                windows.getResult(new ShowJsConfirmWindow.OnClickResult() {
                    @Override
                    public void onConfirm() {
                        result.confirm();
                    }

                    @Override
                    public void onCancel() {
                        result.cancel();
                    }
                });
                windows.showPopupWindow();
                return true;
            }

            // 5.0+ 选择文件
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The WebView's chooser parameters are ignored, and uploadFileBean decides the
                // picker type. A newer chooser request replaces any callback that is still
                // pending.
                mUploadCallbackAboveL = filePathCallback;
                selectFile();
                // Returning true promises WebView that the callback will be invoked later, which
                // onActivityResult does.
                return true;
            }

        };
    }

    /**
     * Calls the page's getToken(userToken, "android"). With no connection it shows a toast but
     * still makes the call.
     */
    private void sendToken() {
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
     * 选择文件
     */
    private void selectFile() {
        // Fills in a default bean when none was set, so the switch below always has a mime type to
        // read.
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        //准备被裁剪和压缩的存储目录
        File compressPathFile = new File(Constant.BICEDU_IMG);
        // mkdir creates only the last folder and its result is ignored, so these folders appear
        // only when their parent folders already exist.
        if (!compressPathFile.exists()) {
            compressPathFile.mkdir();
        }
        File cropPathFile = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!cropPathFile.exists()) {
            cropPathFile.mkdir();
        }
        // The default label sits before "all", so any unknown mime type falls through to the full
        // gallery; a null mime type makes the string switch throw NullPointerException.
        switch (uploadFileBean.getMimeType()) {
            default:
            case "all": {
                selectAll();
                break;
            }
            case "video": {
                selectVideo();
                break;
            }
            case "audio": {
                selectAudio();
                break;
            }
            case "image": {
                selectImage();
                break;
            }
        }
    }

    /**
     * 选择视频
     */
    private void selectVideo() {
        // Video-only gallery with the bean's min and max counts, four columns, previews on, and no
        // cropping or compression.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .previewVideo(true) // 是否可预览视频
                .enableCrop(false)
                .compress(false)
                .hideBottomControls(true) // 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * 选择音频
     */
    private void selectAudio() {
        // Audio-only gallery with playable previews, and no cropping or compression.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAudio())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)// 每行显示个数
                .enablePreviewAudio(true) // 是否可播放音频
                .enableCrop(false)
                .compress(false)
                .hideBottomControls(true) // 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 选择全部
     */
    private void selectAll() {
        // Gallery of all media types with only the count limits and the four-column grid set.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)
                .hideBottomControls(true) // 是否显示uCrop工具栏，默认不显示
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        // Multi-select image gallery with a camera option; cropping and compression both follow
        // the bean's crop flag, and crops use its aspect ratio and quality.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true) // 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .enableCrop(uploadFileBean.isEnableCrop())// 是否裁剪
                .compress(uploadFileBean.isEnableCrop())// 是否压缩
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY()) // uCrop 比例
                .hideBottomControls(true) // 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())// 裁剪压缩质量 默认为100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Public picker entry that applies the image configuration to any mime type; unknown mime
     * types keep the image default, whereas selectFile falls back to all media.
     */
    public void selectImgFile() {
        if (uploadFileBean == null) {
            uploadFileBean = new UploadFileBean();
        }
        // Starts from images, so a mime type that matches no case still opens an image gallery.
        int mimeType = PictureMimeType.ofImage();
        switch (uploadFileBean.getMimeType()) {
            case "all": {
                mimeType = PictureMimeType.ofAll();
                break;
            }
            case "video": {
                mimeType = PictureMimeType.ofVideo();
                break;
            }
            case "audio": {
                mimeType = PictureMimeType.ofAudio();
                break;
            }
            case "image": {
                mimeType = PictureMimeType.ofImage();
                break;
            }
        }
        if (selectList == null) {
            selectList = new ArrayList<>();
        } else {
            selectList.clear();
        }
        //准备被裁剪和压缩的存储目录
        File compressPathFile = new File(Constant.BICEDU_IMG);
        if (!compressPathFile.exists()) {
            compressPathFile.mkdir();
        }
        File cropPathFile = new File(Constant.BICEDU_IMG_COMPRESS);
        if (!cropPathFile.exists()) {
            cropPathFile.mkdir();
        }
        PictureSelector.create(this)
                .openGallery(mimeType)
                .maxSelectNum(uploadFileBean.getMaxSelectNum())
                .minSelectNum(uploadFileBean.getMinSelectNum())
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片
                .previewVideo(true) // 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .enableCrop(uploadFileBean.isEnableCrop())// 是否裁剪
                .compress(uploadFileBean.isEnableCrop())// 是否压缩
                .withAspectRatio(uploadFileBean.getAspectRatioX(), uploadFileBean.getAspectRatioY()) // uCrop 比例
                .hideBottomControls(true) // 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)
                .cropCompressQuality(uploadFileBean.getCropCompressQuality())// 裁剪压缩质量 默认为100
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isDragFrame(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Calls the named page function with the given strings as its arguments; the value the
     * function returns is ignored.
     */
    public void callJS(String jsFuctionName, String... values) {
        mAgentWeb.getJsAccessEntrace().quickCallJs(jsFuctionName, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        }, values);
    }

    protected DownloadListenerAdapter mDownloadListenerAdapter = new DownloadListenerAdapter() {
        @Override
        public boolean onStart(String url, String userAgent, String contentDisposition, String
                mimetype, long contentLength, AgentWebDownloader.Extra extra) {
            // Configures each download before it starts: resumable, one file at a time, progress
            // notification on, opened automatically when done, and a 6000 ms connect timeout.
            extra.setOpenBreakPointDownload(true) // 是否开启断点续传 optional , Default true
                    .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知的icon optional
                    .setConnectTimeOut(6000) // 连接最大时长 optional Default 20 * 1000 mills
                    .setBlockMaxTime(10 * 60 * 1000) // 以8KB位单位，默认60s ，如果60s内无法从网络流中读满8KB数据，则抛出异常 optional
                    .setDownloadTimeOut(Long.MAX_VALUE) // 下载最大时长 optional
                    .setParallelDownload(false) // optional 默认情况是否同时下载多个文件 ，默认 false
                    .setEnableIndicator(true) // optional 是否开启下载进度通知栏 ，默认 false
                    .setAutoOpen(true) // optional 下载完成，是否自动打开，默认false
                    .setForceDownload(true); // optional 同时下载多个文件时候, 是否要强制下载
            // Returning false leaves the download to AgentWeb's default handling, using the
            // settings above.
            return false;
        }

        @Override
        public void onBindService(String url, DownloadingService downloadingService) {
            super.onBindService(url, downloadingService);
            // Keeps the running download service for as long as it is bound, and unbind clears it.
            mDownloadingService = downloadingService;
        }

        @Override
        public void onUnbindService(String url, DownloadingService downloadingService) {
            super.onUnbindService(url, downloadingService);
            mDownloadingService = null;

        }

        @Override
        public void onProgress(String url, long loaded, long length, long usedTime) {
            super.onProgress(url, loaded, length, usedTime);
        }

        @Override
        public boolean onResult(String path, String url, Throwable throwable) {
            // true  不会发出下载完成的通知 , 或者下载失败的通知。
            return false;
        }
    };

    /**
     * The anonymous settings object receives the AgentWeb through bindAgentWebSupport, so
     * setDownloader can read its permission interceptor; the fragment's adapter serves as both the
     * download listener and the progress listener.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView,
                                                    DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        DefaultDownloadImpl
                                .create((Activity) webView.getContext(), webView, mDownloadListenerAdapter,
                                        mDownloadListenerAdapter, this.mAgentWeb.getPermissionInterceptor()));
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. An empty array, as when the request is
        // cancelled, counts as a denial and shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case FragmentNewsDeviceInfoInterface.BAIDU_READ_PHONE_STATE: {
                    // Location permission granted: asks the device-info object for the location,
                    // with null as its argument.
                    mDeviceInfoInterface.getLocation(null);
                    break;
                }
                case PermissionsChecker.PERMISSION_REQUEST_CODE_CAMERA: {
                    // Camera permission granted: starts scanning; granted results for any other
                    // request code do nothing here.
                    mDeviceInfoInterface.getScan();
                    break;
                }
            }
        } else {
            ToastUtils.showToast("您必须打开相关权限才能使用该功能！");
        }
    }

    /**
     * 选择文件的结果（本页打开的选择器）：vue 页面收到图片数据，文件选择框收到所选文件，取消时收到空数组
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the gallery picker opened here are handled; all other request codes
        // return at once.
        if (requestCode != PictureConfig.CHOOSE_REQUEST) {
            return;
        }
        // A result other than RESULT_OK passes null data, which the existing comment above says
        // ends up as an empty array.
        selectList = PictureSelector.obtainMultipleResult(resultCode == Activity.RESULT_OK ? data : null);
        Uri[] results = new Uri[selectList.size()];
        for (int i = 0; i < results.length; i++) {
            LocalMedia media = selectList.get(i);
            // Uses the compressed copy when the picker made one, and the original path otherwise.
            results[i] = Uri.fromFile(new File(media.isCompressed() ? media.getCompressPath() : media.getPath()));
        }
        // In page mode, only the first file is base64-encoded and sent; a cancelled pick sends
        // nothing, and the flag is reset either way.
        if (isVue) {
            isVue = false;
            if (results.length > 0) {
                callJS("androidGetImageData", FileUtils.fileToBase64(new File(results[0].getPath())));
            }
        } else if (mUploadCallbackAboveL != null) {
            // Every selected URI goes to the file-chooser callback, which is then cleared so it is
            // never called twice.
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void onPause() {
        // Pauses the web view's timers and scripts through AgentWeb before the fragment itself
        // pauses.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    /**
     * initData 在 onCreateView 中建好的 WebView 与定位监听随视图释放
     */
    @Override
    public void onDestroyView() {
        // The location listener is removed before AgentWeb tears down the web view.
        mDeviceInfoInterface.removeUpdateListener();
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroyView();
    }

    @Override
    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        // Returns whether AgentWeb used the key, for example to go back in the page history.
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }

}
