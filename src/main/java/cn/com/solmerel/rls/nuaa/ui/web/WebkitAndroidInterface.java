/*
 * Lets JavaScript in the page drive the hosting WebkitActivity. It sets the top bar's title and
 * visibility, opens the scan, recharge, loss-report and code screens, dials numbers, and sends the
 * user to login on an expired token. It also caches images in a folder on external storage, passes
 * upload settings to the activity and posts handler messages. Bridge calls arrive off the main
 * thread, so view changes are posted to it, and answers go back to the page through the activity's
 * callJs. mHandler is fetched from the activity the first time stopProgress or clearSearch runs,
 * then reused.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.solmerel.rls.common.utils.DownLoadUtils;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.OpenLoginUtil;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MinePayCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineUserCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.pay.RechargeActivity;
import cn.com.solmerel.rls.nuaa.ui.pay.ReportTheLostActivity;
import cn.com.solmerel.rls.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.rls.nuaa.ui.web.bean.ImgJsonBean;
import cn.com.solmerel.rls.nuaa.ui.web.bean.IsShowTopBarBean;
import cn.com.solmerel.rls.nuaa.ui.web.bean.UploadFileBean;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Js给Android调的接口
 */
public class WebkitAndroidInterface {
    private WebView mWebView;

    /**
     * The activity whose views, handler, upload fields and callJs every bridge method works
     * through.
     */
    private WebkitActivity mActivity;

    /**
     * Null until stopProgress or clearSearch first copies it from mActivity.getHandler().
     */
    private Handler mHandler;
    /**
     * Built once when the class loads: the external storage root, a folder name and a trailing
     * separator. downImg appends image names to it, and isInsideBasePath compares canonical paths
     * against it.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "Buddhism" + File.separator;

    public WebkitAndroidInterface(WebView mWebView, WebkitActivity mActivity) {
        this.mWebView = mWebView;
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void setTitle(final String title){
        // A null or empty title shows as empty text. Bridge calls arrive on the JavaBridge thread,
        // so the view is set on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.getTitleTV().setText(TextUtils.isEmpty(title) ? "" : title);
            }
        });
    }

    /**
     * 设置顶部栏各控件是否显示
     *
     * @param json
     */
    @JavascriptInterface
    public void setShowTopView(String json) {
        final IsShowTopBarBean bean = GsonUtils.getBean(json, IsShowTopBarBean.class);
        if (bean != null) {
            // A false rootView hides the whole bar with GONE and ignores the other flags. The
            // child views use INVISIBLE, so they keep their space in the bar. A null bean leaves
            // the bar unchanged. The views are changed on the main thread, not the JavaBridge one.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bean.isRootView()) {
                        mActivity.getTopRootLL().setVisibility(View.VISIBLE);
                        if (bean.isBack()) {
                            mActivity.getBackIV().setVisibility(View.VISIBLE);
                            mActivity.getBackTV().setVisibility(View.VISIBLE);
                        } else {
                            mActivity.getBackIV().setVisibility(View.INVISIBLE);
                            mActivity.getBackTV().setVisibility(View.INVISIBLE);
                        }
                        if (bean.isClose()) {
                            mActivity.getFinishTV().setVisibility(View.VISIBLE);
                        } else {
                            mActivity.getFinishTV().setVisibility(View.INVISIBLE);
                        }
                        if (bean.isTitle()) {
                            mActivity.getTitleTV().setVisibility(View.VISIBLE);
                        } else {
                            mActivity.getTitleTV().setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mActivity.getTopRootLL().setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * PermissionsChecker returns a code. A code of 0 starts ScanActivity for a result under
     * REQUEST_SCAN_CODE, and -1 shows a toast asking for the camera permission in settings. Any
     * other code does nothing here.
     */
    @JavascriptInterface
    public void openScan() {
        int code = PermissionsChecker.checkCamera(mActivity, null);
        switch (code) {
            case 0:
                Intent intent = new Intent(mActivity, ScanActivity.class);
                mActivity.startActivityForResult(intent, mActivity.REQUEST_SCAN_CODE);
                break;
            case -1:
                ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
                break;
        }
    }

    /**
     * The two fixed keys open their screens. Other values are matched by prefix: "tel:123" opens
     * the dialer with 123 filled in but does not place the call. "liushui:abc" stores "abc" under
     * the key "liushui:". Unmatched strings are ignored, and a null type makes the string switch
     * throw.
     */
    @JavascriptInterface
    public void openWindow(String type) {
        Intent intent = new Intent();
        switch (type) {
            case "cardRecharge":
                intent.setClass(mActivity, RechargeActivity.class);
                mActivity.startActivity(intent);
                break;
            case "cardReportLoss":
                intent.setClass(mActivity, ReportTheLostActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                if(type.startsWith("tel:")){
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse(type));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent2);
                }else if(type.startsWith("liushui:")){
                    String url = type.substring("liushui:".length());
                    SPUtils.setSysInfo(mActivity,"liushui:",url);
                }

                break;
        }
    }

    /**
     * Stored user config is cleared before the login screen opens, so login starts without the old
     * session; tokenExpired_2 and tokenExpired_3 run the same two steps.
     */
    @JavascriptInterface
    public void tokenExpired(){
        SysUtils.clearUserConfig(mActivity);
        OpenLoginUtil.openLogin(mActivity);
    }

    @JavascriptInterface
    public void tokenExpired_2(){
        SysUtils.clearUserConfig(mActivity);
        OpenLoginUtil.openLogin(mActivity);
    }

    @JavascriptInterface
    public void tokenExpired_3(){
        SysUtils.clearUserConfig(mActivity);
        OpenLoginUtil.openLogin(mActivity);
    }

    /**
     * 根据JS传递过来的json数据下载图片,本地已存在则直接返回给js
     */
    @JavascriptInterface
    public synchronized void downImg(String json) {
        //调用接口下载图片，返回到js
        final ImgJsonBean bean = GsonUtils.getBean(json, ImgJsonBean.class);
        // With imgName "a/b.png" the file is BASE_PATH + "a/b.png". A name containing "../" can
        // resolve outside the folder, and then the call returns without answering the page.
        final String finalPath = BASE_PATH + bean.getImgName();
        final File finalImagePath = new File(finalPath);
        if (!isInsideBasePath(finalImagePath)) {
            return;
        }
        // Parent folders are created so the download has somewhere to write; the mkdirs result is
        // not checked.
        if (!finalImagePath.getParentFile().exists()) {
            finalImagePath.getParentFile().mkdirs();
        }
        final DownLoadUtils utils = new DownLoadUtils();
        // The callback is registered before any download starts. On success or failure it stores
        // the local path in the bean and sends the image to the page.
        utils.getResult(new DownLoadUtils.OnCallBackResult() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    bean.setImgUrl(finalPath);
                    callJsLoadImg(bean);
                } else {
                    bean.setImgUrl(finalPath);
                    callJsLoadImg(bean);
                }
            }
        });

        // A cached file answers the page at once with no network request; only a missing file is
        // downloaded to finalPath.
        if (finalImagePath.exists()) {
            bean.setImgUrl(finalPath);
            callJsLoadImg(bean);
        } else {
            utils.downloadFile(mActivity, bean.getImgUrl(), finalPath);
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix check. The added separator keeps a
     * sibling folder such as "Buddhism2" from matching "Buddhism". For example, BASE_PATH +
     * "../x.png" resolves to the storage root's x.png, so the check returns false. An IOException
     * also returns false, which skips the download.
     */
    private static boolean isInsideBasePath(File file) {
        try {
            String base = new File(BASE_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 重新显示图片
     *
     * @param bean
     */
    public void callJsLoadImg(ImgJsonBean bean) {
        // JS receives getImageBase64(), not the path just stored with setImgUrl(), as a string.
        mActivity.callJs("loadImg",JSONObject.quote(bean.getImageBase64()));
    }

    /**
     * Message 1 is posted to the activity's handler 200 ms later, and that handler decides what it
     * does.
     */
    @JavascriptInterface
    public void stopProgress(){
        if(mHandler==null){
            mHandler = mActivity.getHandler();
        }
        Message msg = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(msg,200);
    }

    /**
     * Null or empty json leaves the bean null, and a parse exception gives a default
     * UploadFileBean. The bean and the isVue flag are set before selectImgFile so the picker sees
     * them.
     */
    @JavascriptInterface
    public void initMime(String json){
        UploadFileBean bean = null;
        try {
            if(!TextUtils.isEmpty(json))
                bean = GsonUtils.getBean(json, UploadFileBean.class);
        }catch (Exception e){
            bean = new UploadFileBean();
        }
        mActivity.uploadFileBean = bean;
        mActivity.isVue = true;
        mActivity.selectImgFile();
    }

    /**
     * Parses like initMime but only stores the bean; it neither sets isVue nor opens the picker.
     */
    @JavascriptInterface
    public void initMimeType(String json){
        UploadFileBean bean = null;
        try {
            if(!TextUtils.isEmpty(json))
                bean = GsonUtils.getBean(json, UploadFileBean.class);
        }catch (Exception e){
            bean = new UploadFileBean();
        }
        mActivity.uploadFileBean = bean;
    }

    /**
     * The result code is set before finish() so the activity that opened this screen receives
     * REQUEST_OPEN_WEB_TO_MAIN.
     */
    @JavascriptInterface
    public void goToMain(){
        mActivity.setResult(MainActivity.REQUEST_OPEN_WEB_TO_MAIN);
        mActivity.finish();
    }

    /**
     * Only "userCode" and "payCode" open a screen; other values are ignored, and null makes the
     * switch throw.
     */
    @JavascriptInterface
    public void goToUserInfoCode(String type){
        Intent intent = new Intent();
        switch (type){
            case "userCode":
                intent.setClass(mActivity,MineUserCodeActivity.class);
                mActivity.startActivity(intent);
                break;
            case "payCode":
                intent.setClass(mActivity,MinePayCodeActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    /**
     * An uptime of 1 ms is already past, so message 2 is queued ahead of any message scheduled for
     * a later time.
     */
    @JavascriptInterface
    public void clearSearch(){
        if(mHandler==null){
            mHandler = mActivity.getHandler();
        }
        mHandler.sendEmptyMessageAtTime(2,1);
    }

}
