/*
 * Lets the news page drive native behaviour. It can open recharge, report-loss, user-code and
 * pay-code screens or the dialer, store a value in preferences, force a return to login, fetch
 * images into a local folder and set up file selection. Images are cached under BASE_PATH and
 * returned to the page through the loadImg JS function. stopProgress and clearSearch send message
 * codes 1 and 2 to the fragment's Handler, which acts on them. The file-selection methods store an
 * UploadFileBean on the fragment; initMime also opens the picker.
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
 * 新闻页面的JS交互类
 */

public class FragmentNewsAndroidInterface {
    private AgentWeb agent;
    private Handler mHandler;
    private UrlNewsFragment mFragment;
    /**
     * The folder sits under the external storage root and ends with a separator, so an image name
     * can be appended directly.
     */
    private static final String BASE_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "Buddhism" + File.separator;

    public FragmentNewsAndroidInterface(AgentWeb agentWeb, UrlNewsFragment fragment) {
        this.agent = agentWeb;
        this.mFragment = fragment;
    }

    @JavascriptInterface
    public void setTitle(String title) {
    }

    @JavascriptInterface
    public void goToMain() {
    }

    /**
     * 头部显示状态
     *
     * @param json
     */
    @JavascriptInterface
    public void setShowTopView(String json) {
        IsShowTopBarBean isShowTopBarBean = GsonUtils.getBean(json, IsShowTopBarBean.class);

    }

    @JavascriptInterface
    public void openWindow(final String data) {
        Intent intent = new Intent();
        // The two card keys open fixed screens; any other value is checked by prefix.
        switch (data) {
            case "cardRecharge":
                intent.setClass(mFragment.getActivity(), RechargeActivity.class);
                mFragment.startActivity(intent);
                break;
            case "cardReportLoss":
                intent.setClass(mFragment.getActivity(), ReportTheLostActivity.class);
                mFragment.startActivity(intent);
                break;

            default:
                if (data.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse(data));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mFragment.startActivity(intent1);
                } else if (data.startsWith("liushui:")) {
                    // The prefix "liushui:" is 8 characters long, so "liushui:12345" stores
                    // "12345" under the key "liushui:".
                    SPUtils.setSysInfo(mFragment.getActivity(), "liushui:", data.substring(8));
                }
                break;
        }


    }

    /**
     * Clears stored user data, then opens login. The cast requires the host activity to be a
     * BaseActivity. The _2 and _3 variants do exactly the same.
     */
    @JavascriptInterface
    public void tokenExpired() {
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
        //拼接地址
        final String finalPath = BASE_PATH + bean.getImgName();

        File imageFile = new File(finalPath);
        // Canonical-path checking rejects names such as "../x" that resolve outside BASE_PATH;
        // such calls return without notifying JS.
        if (!isUnderBasePath(imageFile)) {
            return;
        }
        //判断文件夹是否存在，如果不存在，创建
        if (!imageFile.getParentFile().exists()) {
            imageFile.getParentFile().mkdirs();
        }
        DownLoadUtils downLoadUtils = new DownLoadUtils();
        // The callback is registered before any download starts. Success and failure both set the
        // local path and call JS, so the page always hears back.
        downLoadUtils.getResult(new DownLoadUtils.OnCallBackResult() {
            @Override
            public void onResult(boolean b) {
                if (b) {
                    bean.setImgUrl(finalPath);
                    //回调js
                    callJsLoadImg(bean);
                } else {
                    bean.setImgUrl(finalPath);
                    callJsLoadImg(bean);
                }
            }
        });
        // An image already on disk is returned straight away without downloading.
        if (imageFile.exists()) {
            //回调js
            bean.setImgUrl(finalPath);
            callJsLoadImg(bean);
        } else {
            downLoadUtils.downloadFile(mFragment.getActivity(), bean.getImgUrl(), finalPath);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling folder
     * such as "BuddhismX" from matching the prefix. An IOException counts as outside.
     */
    private static boolean isUnderBasePath(File file) {
        try {
            String base = new File(BASE_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //回调JS图片
    // loadImg(res)：获取图片成功
    public void callJsLoadImg(ImgJsonBean bean) {
        // Only the bean's base64 image data is passed to the page's loadImg function.
        agent.getJsAccessEntrace().quickCallJs("loadImg", bean.getImageBase64());
    }

    @JavascriptInterface
    public void stopProgress() {
        //加载完成时候执行
        if (mHandler == null) {
            // The fragment's Handler is fetched once; message 1 is sent 200 ms later.
            mHandler = mFragment.getHandler();
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 200);
    }


    @JavascriptInterface
    public void initMime(String json) {
        // An empty string leaves the bean null, and a parse exception yields an empty bean. The
        // fragment is then flagged as Vue-driven and the file picker opens.
        UploadFileBean bean = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                bean = GsonUtils.getBean(json, UploadFileBean.class);
            }
        } catch (Exception e) {
            bean = new UploadFileBean();
        }
        mFragment.uploadFileBean = bean;
        mFragment.isVue = true;
        mFragment.selectImgFile();
    }

    @JavascriptInterface
    public void initMimeType(String json) {
        // Parses the same way as initMime but only stores the settings, without opening the
        // picker.
        UploadFileBean bean = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                bean = GsonUtils.getBean(json, UploadFileBean.class);
            }
        } catch (Exception e) {
            bean = new UploadFileBean();
        }
        mFragment.uploadFileBean = bean;
    }

    /**
     * 打开个人二维码和付款码
     *
     * @param data
     */
    @JavascriptInterface
    public void goToUserInfoCode(String data) {
        Intent intent = new Intent();
        // Only "userCode" and "payCode" open screens; other values are ignored.
        switch (data) {
            case "userCode":
                intent.setClass(mFragment.getActivity(), MineUserCodeActivity.class);
                mFragment.startActivity(intent);
                break;
            case "payCode":
                intent.setClass(mFragment.getActivity(), MinePayCodeActivity.class);
                mFragment.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 清除搜索
     */
    @JavascriptInterface
    public void clearSearch() {
        if (mHandler == null) {
            mHandler = mFragment.getHandler();
        }
        // An uptime of 1 ms is already in the past, so message 2 is delivered as soon as the queue
        // allows.
        mHandler.sendEmptyMessageAtTime(2, 1);
    }

}
