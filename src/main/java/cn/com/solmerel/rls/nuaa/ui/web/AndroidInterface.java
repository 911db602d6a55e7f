/*
 * Bridge object exposed to page JavaScript in the two web screens. Each @JavascriptInterface
 * method turns a page request into native work: setting the title bar, opening the scan, recharge,
 * report-loss or code screens, downloading images, or passing upload settings and handler messages
 * to the host activity. Each constructor sets one of mWeb and mWebLogin, and the helpers use
 * whichever is non-null; mActivity is that same host. View work is posted with runOnUiThread, and
 * image results return to the page through agent by calling its loadImg function.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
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

import com.just.agentweb.AgentWeb;

import java.io.File;
import java.io.IOException;

/**
 * OpenWebActivity 与 OpenWebLoginActivity 中注册为 "android" 的 JS 接口（两者的页面成员相同）。
 * JS 调用在 JavaBridge 线程上，涉及界面的操作都转到主线程。
 */
public class AndroidInterface {

    /**
     * 下载图片的保存目录，已存在的图片不重复下载
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "Buddhism" + File.separator;

    /**
     * agent is used only to call the page's JavaScript, in callJsLoadImg.
     */
    private AgentWeb agent;
    private BaseActivity mActivity;
    private OpenWebActivity mWeb;
    private OpenWebLoginActivity mWebLogin;
    /**
     * getHandler caches the host activity's handler here on first use.
     */
    private Handler mHandler;

    /**
     * This constructor pairs with OpenWebActivity and leaves mWebLogin null; the ternaries below
     * use that null check to choose the host.
     */
    public AndroidInterface(AgentWeb agent, OpenWebActivity activity) {
        this.agent = agent;
        this.mActivity = activity;
        this.mWeb = activity;
    }

    public AndroidInterface(AgentWeb agent, OpenWebLoginActivity activity) {
        this.agent = agent;
        this.mActivity = activity;
        this.mWebLogin = activity;
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty title clears the text rather than showing "null".
                titleTV().setText(TextUtils.isEmpty(title) ? "" : title);
            }
        });
    }

    /**
     * 设置顶部栏各控件是否显示
     */
    @JavascriptInterface
    public void setShowTopView(String json) {
        // Parsing happens on the calling thread. When GsonUtils returns null, the call does
        // nothing.
        final IsShowTopBarBean bean = GsonUtils.getBean(json, IsShowTopBarBean.class);
        if (bean == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout topRootLL = mWeb != null ? mWeb.getTopRootLL() : mWebLogin.getTopRootLL();
                // With rootView false, the whole bar is hidden and the other flags are not
                // applied.
                if (!bean.isRootView()) {
                    topRootLL.setVisibility(View.GONE);
                    return;
                }
                topRootLL.setVisibility(View.VISIBLE);
                // The back icon and back text share one flag. Hidden items use INVISIBLE, so the
                // remaining ones keep their places in the bar.
                int back = bean.isBack() ? View.VISIBLE : View.INVISIBLE;
                (mWeb != null ? mWeb.getBackIV() : mWebLogin.getBackIV()).setVisibility(back);
                (mWeb != null ? mWeb.getBackTV() : mWebLogin.getBackTV()).setVisibility(back);
                (mWeb != null ? mWeb.getFinishTV() : mWebLogin.getFinishTV()).setVisibility(bean.isClose() ? View.VISIBLE : View.INVISIBLE);
                titleTV().setVisibility(bean.isTitle() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private TextView titleTV() {
        return mWeb != null ? mWeb.getTitleTV() : mWebLogin.getTitleTV();
    }

    @JavascriptInterface
    public void openScan() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A result of 0 starts the scanner and -1 shows the settings hint; any other
                // result from the checker does nothing. 200 is the request code the host receives
                // with ScanActivity's result.
                switch (PermissionsChecker.checkCamera(mActivity, null)) {
                    case 0:
                        mActivity.startActivityForResult(new Intent(mActivity, ScanActivity.class), 200);
                        break;
                    case -1:
                        ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
                        break;
                }
            }
        });
    }

    @JavascriptInterface
    public void openWindow(String action) {
        // A null or empty action does nothing.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent();
        switch (action) {
            case "cardRecharge":
                //充值
                intent.setClass(mActivity, RechargeActivity.class);
                mActivity.startActivity(intent);
                break;
            case "cardReportLoss":
                //挂失
                intent.setClass(mActivity, ReportTheLostActivity.class);
                mActivity.startActivity(intent);
                break;
            default:
                // Other actions are matched by prefix. "tel:123" opens the dialer with that number
                // filled in. "liushui:abc" stores "abc" in system settings under the key
                // "liushui:". Anything else is dropped.
                if (action.startsWith("tel:")) {
                    //打电话
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(action));
                    dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(dial);
                } else if (action.startsWith("liushui:")) {
                    SPUtils.setSysInfo(mActivity, "liushui:", action.substring("liushui:".length()));
                }
                break;
        }
    }

    @JavascriptInterface
    public void tokenExpired() {
        // All three expiry entry points run the same relogin.
        relogin();
    }

    @JavascriptInterface
    public void tokenExpired_2() {
        relogin();
    }

    @JavascriptInterface
    public void tokenExpired_3() {
        relogin();
    }

    private void relogin() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored user settings are cleared before the login screen opens, so the login
                // starts without the old session.
                SysUtils.clearUserConfig(mActivity);
                OpenLoginUtil.openLogin(mActivity);
            }
        });
    }

    /**
     * 根据JS传递过来的json数据下载图片，本地已存在则直接返回给js
     */
    @JavascriptInterface
    public synchronized void downImg(String json) {
        // synchronized makes concurrent calls to this method on the same bridge object run one at
        // a time.
        final ImgJsonBean bean = GsonUtils.getBean(json, ImgJsonBean.class);
        if (bean == null) {
            return;
        }
        // The page's imgName is appended to BASE_PATH, so "a/b.png" becomes BASE_PATH + "a/b.png".
        final String finalPath = BASE_PATH + bean.getImgName();
        File path = new File(finalPath);
        // A name that resolves outside BASE_PATH, such as "../x.png", is refused, and the page
        // gets no reply.
        if (!isInsideBasePath(path)) {
            return;
        }
        // This creates any missing folders, including subfolders named inside imgName.
        if (!path.getParentFile().exists()) {
            path.getParentFile().mkdirs();
        }
        // An existing file is not downloaded again; its local path is sent to the page straight
        // away.
        if (path.exists()) {
            bean.setImgUrl(finalPath);
            callJsLoadImg(bean);
            return;
        }
        DownLoadUtils utils = new DownLoadUtils();
        utils.getResult(new DownLoadUtils.OnCallBackResult() {
            @Override
            public void onResult(boolean success) {
                // The success flag is not read here: the page is given the local path in both
                // cases.
                bean.setImgUrl(finalPath);
                callJsLoadImg(bean);
            }
        });
        utils.downloadFile(mActivity, bean.getImgUrl(), finalPath);
    }

    private static boolean isInsideBasePath(File file) {
        try {
            // Canonical paths resolve ".." and links. The trailing separator keeps a sibling
            // folder whose name merely starts with the same text from matching. An IOException
            // counts as outside.
            String base = new File(BASE_PATH).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void callJsLoadImg(final ImgJsonBean bean) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page's loadImg function receives bean.getImageBase64(); both callers set the
                // image URL to finalPath just before this.
                agent.getJsAccessEntrace().quickCallJs("loadImg", bean.getImageBase64());
            }
        });
    }

    @JavascriptInterface
    public void stopProgress() {
        // Message 1 is posted to the host's handler after 200 ms; the host decides what that
        // message does.
        getHandler().sendMessageDelayed(getHandler().obtainMessage(1), 200);
    }

    @JavascriptInterface
    public void initMime(String json) {
        // Parsing happens on the calling thread; only the host's fields and selectImgFile run on
        // the main thread. For empty json, a null bean is stored as it is.
        final UploadFileBean bean = parseUploadFileBean(json);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWeb != null) {
                    mWeb.uploadFileBean = bean;
                    // isVue and the bean are both set before selectImgFile, so the picker starts
                    // with both in place.
                    mWeb.isVue = true;
                    mWeb.selectImgFile();
                } else {
                    mWebLogin.uploadFileBean = bean;
                    mWebLogin.isVue = true;
                    mWebLogin.selectImgFile();
                }
            }
        });
    }

    @JavascriptInterface
    public void initMimeType(String json) {
        // Unlike initMime, this only stores the settings, on the calling thread, and opens no
        // picker.
        if (mWeb != null) {
            mWeb.uploadFileBean = parseUploadFileBean(json);
        } else {
            mWebLogin.uploadFileBean = parseUploadFileBean(json);
        }
    }

    /**
     * 空 json 返回 null（使用时再取默认值），解析异常返回默认值
     */
    private UploadFileBean parseUploadFileBean(String json) {
        try {
            // Empty json gives null. A parse exception gives a new default UploadFileBean instead.
            return TextUtils.isEmpty(json) ? null : GsonUtils.getBean(json, UploadFileBean.class);
        } catch (Exception e) {
            return new UploadFileBean();
        }
    }

    @JavascriptInterface
    public void goToMain() {
        // REQUEST_OPEN_WEB_TO_MAIN becomes the result code the launching screen receives when this
        // activity finishes.
        mActivity.setResult(MainActivity.REQUEST_OPEN_WEB_TO_MAIN);
        mActivity.finish();
    }

    @JavascriptInterface
    public void goToUserInfoCode(String action) {
        Intent intent = new Intent();
        // Only "userCode" and "payCode" open a screen; any other value, including null, does
        // nothing.
        if ("userCode".equals(action)) {
            //用户码
            intent.setClass(mActivity, MineUserCodeActivity.class);
            mActivity.startActivity(intent);
        } else if ("payCode".equals(action)) {
            //支付码
            intent.setClass(mActivity, MinePayCodeActivity.class);
            mActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void clearSearch() {
        // Message 2 goes to the host's handler at once.
        getHandler().sendEmptyMessage(2);
    }

    private Handler getHandler() {
        // The host's handler is fetched on first use and reused after that.
        if (mHandler == null) {
            mHandler = mWeb != null ? mWeb.getHandler() : mWebLogin.getHandler();
        }
        return mHandler;
    }
}
