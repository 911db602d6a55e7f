/*
 * Gives the page in an AgentWeb WebView, hosted by a UrlFragment, JavaScript-callable methods for
 * navigation, login reset, image caching and upload setup. Screen launches go through the
 * fragment. Images are stored under a fixed external-storage folder, and the page is sent the
 * image's base64 through the JavaScript function loadImg. Progress and search events are passed to
 * the fragment's Handler as message codes 1 and 2. Upload options are handed over by setting
 * fields on the fragment before its file picker runs.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.DownLoadUtils;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.OpenLoginUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.ui.mine.MinePayCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineUserCodeActivity;
import cn.com.solmerel.rls.nuaa.ui.pay.RechargeActivity;
import cn.com.solmerel.rls.nuaa.ui.pay.ReportTheLostActivity;
import cn.com.solmerel.rls.nuaa.ui.web.bean.ImgJsonBean;
import cn.com.solmerel.rls.nuaa.ui.web.bean.IsShowTopBarBean;
import cn.com.solmerel.rls.nuaa.ui.web.bean.UploadFileBean;

import com.just.agentweb.AgentWeb;

import java.io.File;
import java.io.IOException;

/**
 * The WebView calls these methods on its own bridge thread rather than the UI thread, which is why
 * UI work is passed on through the fragment's Handler.
 */
public class FragmentAndroidInterface {

    /**
     *  防止图片重复下载
     */
    private static  final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Buddhism" + File.separator;
    /**
     * Taken lazily from the fragment on first use, so it is only read after the fragment exists.
     */
    private Handler mHandler;

    private UrlFragment mFragment;

    public FragmentAndroidInterface(
            AgentWeb agent, UrlFragment mFragment) {
        this.agent = agent;
        this.mFragment = mFragment;
    }
    private AgentWeb agent;


    @JavascriptInterface
    public void goToMain() {

    }

    @JavascriptInterface
    public void setTitle(String title) {

    }

    @JavascriptInterface
    public void setShowTopView(String json) {
        IsShowTopBarBean bean = GsonUtils.getBean(json, IsShowTopBarBean.class);
    }


    /**
     * The action string picks a screen. Values with a "tel:" prefix open the dialer with that URI,
     * and values with a "liushui:" prefix store the rest of the string.
     */
    @JavascriptInterface
    public void openWindow(String action) {
        switch (action) {
            case "cardRecharge":
                //充值
                Intent intent = new Intent();
                intent.setClass(mFragment.getActivity(), RechargeActivity.class);
                mFragment.startActivity(intent);

                break;
            case "cardReportLoss":
                //挂失
                Intent intentReport = new Intent();
                intentReport.setClass(mFragment.getActivity(), ReportTheLostActivity.class);
                mFragment.startActivity(intentReport);
                break;
            default:
                //打电话
                if (action.startsWith("tel:")) {
                    Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse(action));
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mFragment.startActivity(intent2);
                } else if (action.startsWith("liushui:")) {
                    // substring(8) drops the 8-character "liushui:" prefix. For example,
                    // "liushui:A123" stores "A123" under the key "liushui:".
                    SPUtils.setSysInfo(mFragment.getActivity(), "liushui:", action.substring(8));

                }
                break;
        }
    }


    @JavascriptInterface
    public void tokenExpired() {
        // The user config is cleared before the login screen opens, so login starts without the
        // old session. The host activity must be a BaseActivity for the cast to succeed.
        SysUtils.clearUserConfig(mFragment.getActivity());
        OpenLoginUtil.openLogin((BaseActivity) mFragment.getActivity());
    }

    @JavascriptInterface
    public void tokenExpired_2() {
        SysUtils.clearUserConfig(mFragment.getActivity());
        OpenLoginUtil.openLogin((BaseActivity) mFragment.getActivity());
    }

    @JavascriptInterface
    public void tokenExpired_3() {
        SysUtils.clearUserConfig(mFragment.getActivity());
        OpenLoginUtil.openLogin((BaseActivity) mFragment.getActivity());
    }

    @JavascriptInterface
    public synchronized void downImg(String json) {
        final ImgJsonBean bean = GsonUtils.getBean(json, ImgJsonBean.class);
        // imgName from the page is appended to BASE_PATH, and the canonical check below rejects
        // names such as "../x.png" that resolve outside it.
        final String finalPath = BASE_PATH + bean.getImgName();

        File path = new File(finalPath);
        if (!isInsideBasePath(path)) {
            return;
        }
        // Missing folders under BASE_PATH are created before the download writes the file.
        if (!path.getParentFile().exists()) {
            path.getParentFile().mkdirs();
        }
        final DownLoadUtils utils = new DownLoadUtils();
        // The callback is registered before downloadFile starts. Whether the download succeeds or
        // fails, imgUrl is set to the local path and loadImg is called.
        utils.getResult(new DownLoadUtils.OnCallBackResult() {
            @Override
            public void onResult(boolean complete) {
                if (complete) {
                    bean.setImgUrl(finalPath);
                    callJsLoadImg(bean);
                } else {
                    bean.setImgUrl(finalPath);
                    callJsLoadImg(bean);
                }

            }
        });

        // An existing file is reused without downloading, and the page is answered at once.
        if (path.exists()) {
            bean.setImgUrl(finalPath);
            callJsLoadImg(bean);

        } else {
            utils.downloadFile(mFragment.getActivity(), bean.getImgUrl(), finalPath);
        }

    }

    private static boolean isInsideBasePath(File file) {
        try {
            // The trailing separator stops a sibling folder whose name starts with the same text
            // from passing the prefix test. If canonical resolution fails, the path is rejected.
            String base = new File(BASE_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void callJsLoadImg(ImgJsonBean bean) {
        // The page receives the bean's base64 data, not the file path.
        agent.getJsAccessEntrace().quickCallJs("loadImg", bean.getImageBase64());
    }

    @JavascriptInterface
    public void stopProgress() {
        if (mHandler == null) {
            mHandler = mFragment.getHandler();
        }
        // Message code 1 is posted 200 ms later on the fragment's Handler.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 200);
    }

    @JavascriptInterface
    public void initMime(String json) {
        UploadFileBean bean;
        try {
            // An empty string gives a null bean, and a parse exception gives an empty bean. Either
            // way the result replaces the fragment's previous options.
            if(!TextUtils.isEmpty(json)) {
                bean = GsonUtils.getBean(json, UploadFileBean.class);
            }else {
                bean = null;
            }
        } catch (Exception e) {
            bean = new UploadFileBean();
        }
        mFragment.uploadFileBean = bean;
        // Upload options are set before the file picker starts, and isVue is set to true for this
        // path. initMimeType stores the options only and opens nothing.
        mFragment.isVue = true;
        mFragment.selectImgFile();

    }

    @JavascriptInterface
    public void initMimeType(String json) {
        UploadFileBean bean;
        try {
            if(!TextUtils.isEmpty(json)) {
                bean = GsonUtils.getBean(json, UploadFileBean.class);
            }else {
                bean = null;
            }
        } catch (Exception e) {
            bean = new UploadFileBean();
        }
        mFragment.uploadFileBean = bean;

    }


    @JavascriptInterface
    public void goToUserInfoCode(String action) {
        Intent intent = new Intent();
        // Only "userCode" and "payCode" open a screen. Any other value does nothing.
        switch (action) {
            case "userCode":
                //用户码
                intent.setClass(mFragment.getActivity(), MineUserCodeActivity.class);
                mFragment.startActivity(intent);

                break;
            case "payCode":
                //支付码
                intent.setClass(mFragment.getActivity(), MinePayCodeActivity.class);
                mFragment.startActivity(intent);
                break;

            default:
                //    不做处理
                break;
        }
    }

    @JavascriptInterface
    public void clearSearch() {
        if (mHandler == null) {
            mHandler = mFragment.getHandler();
        }
        // An uptime of 1 ms is already past, so message code 2 is handled as soon as the
        // fragment's Handler looper gets to it.
        mHandler.sendEmptyMessageAtTime(2, 1);
    }

}
