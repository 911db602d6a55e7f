/*
 * Settings page of the mine section. initData reads the stored cookie, fills the cache-size label
 * at once and starts an update-info request that answers later. That reply sets haveNewVersion,
 * updateUrl, updateContent and the badge visibility. The update entry reads those fields to open
 * the update popup. Confirming in the popup checks storage permission, then the network type, then
 * the URL's form, and only then hands the URL to DownManager. The other entries open local
 * activities, send a plain-text share intent, clear the caches, or open web pages through the host
 * activity.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.NetworkUtils;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowMassageWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowUpdateNewWindow;
import cn.com.solmerel.rls.nuaa.ui.mine.down.DownManager;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;
import cn.com.solmerel.rls.nuaa.ui.welcome.bean.UpdateBean;
import cn.com.solmerel.rls.nuaa.utils.DataCleanManager;

import java.io.File;
import java.lang.reflect.Field;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine_setup)
public class MineNewSetupFragment extends BaseFragment {
    @ViewInject(R.id.activity_mine_setup_update_new_iv)
    private ImageView isNewIV;
    @ViewInject(R.id.tv_cache_size)
    private TextView mTvCache;
    /**
     * Both popups are built lazily on first use and reused afterwards.
     */
    private ShowMassageWindow showUpdateWindow;
    private ShowUpdateNewWindow showUpdateCompelledWindow;
    /**
     * Written only by the update-info callback. It is false until that reply arrives, so tapping
     * the update entry before then reports the latest version.
     */
    private boolean haveNewVersion = false;//是否有版本更新
    /**
     * updateUrl and updateContent are set only when the reply reports a higher versionCode, and
     * stay empty otherwise.
     */
    private String updateUrl = "";
    private String updateContent = "";
    private String userCookie = "";

    @Override
    public void initData() {
        userCookie = SPUtils.getUserInfo(getActivity(), "Cookie", "").toString();
        // The cache size is filled right away. The update check finishes later in its callback, so
        // the badge and flag change after initData returns.
        getCacheSize();
        getUpdateInfo();
    }

    /**
     * 获取整体缓存
     */
    private void getCacheSize() {
        try {
            // Any exception from the size lookup falls back to the 0.00B text instead of leaving
            // the label unset.
            mTvCache.setText(DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            mTvCache.setText("0.00B");
            e.printStackTrace();
        }
    }

    @Event(value = {R.id.activity_mine_setup_about_ll, R.id.activity_mine_setup_feedback_ll,
            R.id.activity_mine_setup_share_ll, R.id.activity_mine_setup_cache_ll, R.id.activity_mine_setup_safe_ll,
            R.id.activity_mine_setup_update_ll,
            R.id.activity_mine_setup_internet_ll,
            R.id.activity_mine_setup_salary_ll,
            R.id.activity_mine_setup_borrow_ll,
            R.id.activity_mine_setup_user_ll,
            R.id.fragment_mine_code_iv
    })
    private void onSetupClick(View v) {
        switch (v.getId()) {
            case R.id.activity_mine_setup_about_ll:
                Intent intent = new Intent(getActivity(), MineSetupAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_mine_setup_feedback_ll:
                Intent intent1 = new Intent(getActivity(), MineSetupFeedBackActivity.class);
                startActivity(intent1);
                break;
            case R.id.activity_mine_setup_share_ll:
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("text/*");
                intent2.putExtra(Intent.EXTRA_TEXT, "欢迎使用校园APP！");
                mActivity.startActivity(intent2);
                break;
            case R.id.activity_mine_setup_cache_ll:
                // Clears the standard caches, then the json folder under the app's files
                // directory. The label is reset to 0.00B directly rather than measured again.
                DataCleanManager.clearAllCache(getContext());
                DataCleanManager.cleanCustomCache(getContext().getFilesDir().toString()
                        + File.separator + "/json");

                mTvCache.setText("0.00B");
                break;
            case R.id.activity_mine_setup_safe_ll:
                Intent intentSafe = new Intent();
                intentSafe.setClass(getActivity(), MineSetupSafeActivity.class);
                startActivity(intentSafe);
                break;
            case R.id.activity_mine_setup_update_ll:
                if (haveNewVersion) {
                    // false selects the update-popup branch of showUpdate. The second argument is
                    // not read in that branch.
                    showUpdate(false, updateUrl);
                } else {
                    ToastUtils.showToast("当前已是最新版本!");
                }
                break;
            case R.id.activity_mine_setup_internet_ll:
                Intent intentDrcom = new Intent();
                intentDrcom.setClass(mActivity, OpenWebActivity.class);
                intentDrcom.putExtra("url", "https://app.campus.example/drcom/wap/default/index");
                intentDrcom.putExtra("title", "我的网络");
                intentDrcom.putExtra("isOpen", true);
                // Started through the host activity, so the result for REQUEST_OPEN_WEB goes to
                // that activity's onActivityResult, not to this fragment. All the web entries
                // share the same code.
                mActivity.startActivityForResult(intentDrcom, MainActivity.REQUEST_OPEN_WEB);
                break;
            case R.id.activity_mine_setup_salary_ll:
                Intent intentGzv1 = new Intent();
                intentGzv1.setClass(mActivity, OpenWebActivity.class);
                intentGzv1.putExtra("url", "https://app.campus.example/gzv1/wap/default/index");
                intentGzv1.putExtra("title", "我的工资");
                intentGzv1.putExtra("isOpen", true);
                mActivity.startActivityForResult(intentGzv1, MainActivity.REQUEST_OPEN_WEB);
                break;
            case R.id.activity_mine_setup_borrow_ll:

                Intent intentBorrow = new Intent();
                intentBorrow.setClass(mActivity, OpenWebActivity.class);
                intentBorrow.putExtra("url", "https://app.campus.example/borrow/wap/default/index");
                intentBorrow.putExtra("title", "我的借阅");
                intentBorrow.putExtra("isOpen", true);
                mActivity.startActivityForResult(intentBorrow, MainActivity.REQUEST_OPEN_WEB);
                break;
            case R.id.activity_mine_setup_user_ll:

                Intent intentUC = new Intent();
                intentUC.setClass(mActivity, OpenWebActivity.class);
                intentUC.putExtra("url", "https://app.campus.example/uc/wap/user");
                intentUC.putExtra("title", "个人中心");
                intentUC.putExtra("isOpen", true);
                mActivity.startActivityForResult(intentUC, MainActivity.REQUEST_OPEN_WEB);
                break;
            case R.id.fragment_mine_code_iv:
                Intent intentCode = new Intent();
                intentCode.setClass(mActivity, OpenWebActivity.class);
                intentCode.putExtra("url", "https://app.campus.example/uc/wap/user/code");
                intentCode.putExtra("title", "二维码");
                intentCode.putExtra("isOpen", true);
                mActivity.startActivityForResult(intentCode, MainActivity.REQUEST_OPEN_WEB);
                break;
            default:
                break;
        }
    }


    /**
     * 判断当前是否有版本更新
     */
    private void getUpdateInfo() {
        // GET to the update endpoint with the three middle arguments null. The result arrives
        // through the callback, not as a return value.
        HTTP.getInstance().GET(NetworkTool.UPDATE_INFO, null, null, null, new CallBack() {
            @Override
            public void onSuccess(String body) {
                UpdateBean mUpdateBean = GsonUtils.getBean(body, UpdateBean.class);
                if (mUpdateBean != null) {
                    if (mUpdateBean.getAndroidBean() != null) {
                        // Compares integer version codes. An installed 12 against a server 13
                        // stores the download URL and notes and shows the badge. 13 against 13, a
                        // missing android section or a body that parses to null all clear the flag
                        // and hide the badge.
                        if (SysUtils.getVersionCode(mActivity) < mUpdateBean.getAndroidBean().getVersionCode()) {
                            updateUrl = mUpdateBean.getAndroidBean().getDownload();
                            updateContent = mUpdateBean.getAndroidBean().getContent();
                            haveNewVersion = true;
                            isNewIV.setVisibility(View.VISIBLE);
                        } else {
                            isNewIV.setVisibility(View.INVISIBLE);
                            haveNewVersion = false;
                        }
                    } else {
                        haveNewVersion = false;
                        isNewIV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    haveNewVersion = false;
                    isNewIV.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(String error) {
                // On failure only the flag is reset, and the badge keeps its current visibility.
                haveNewVersion = false;
                ToastUtils.showToast("获取升级信息失败!");
            }
        });
    }


    /**
     * 是否需要显示升级
     */
    private void showUpdate(boolean isMassage, String massage) {

        // isMassage picks between the message window and the update window. Once a window exists,
        // later calls only show it again if it is not already showing.
        if (isMassage) {
            if (showUpdateWindow == null) {
                showUpdateWindow = new ShowMassageWindow(mActivity, "");

            } else {
                if (!showUpdateWindow.isShowing()) showUpdateWindow.showPopupWindow();
            }

        } else {
            if (showUpdateCompelledWindow == null) {
                // The window takes updateContent when it is created, so notes that arrive later do
                // not reach a window that already exists.
                showUpdateCompelledWindow = new ShowUpdateNewWindow(mActivity, updateContent);
                showUpdateCompelledWindow.getResult(new ShowUpdateNewWindow.OnClickResult() {
                    @Override
                    public void onResult(int type, boolean isCompelled) {
                        // Only result type 1 is acted on. A storage check of -1 shows a toast,
                        // PERMISSION_GRANTED goes on to downApk, and any other code does nothing.
                        if (type == 1) {
                            int downPermissionsCheck = PermissionsChecker.checkStorage(mActivity, null);
                            if (downPermissionsCheck == -1) {
                                ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                            } else if (downPermissionsCheck == PackageManager.PERMISSION_GRANTED) {
                                downApk();
                            }
                        }
                    }
                });
                showUpdateCompelledWindow.showPopupWindow();
            } else {
                if (!showUpdateCompelledWindow.isShowing()) {
                    showUpdateCompelledWindow.showPopupWindow();
                }
            }
        }
    }

    private void downApk() {
        int network = NetworkUtils.whichConnected(mActivity);
        // 1: mobile network, 0: WiFi, -1: no connection
        switch (network) {
            // Mobile data asks for confirmation first, WiFi downloads at once, and other codes
            // fall through silently.
            case 1:
                createDialog();
                break;
            case 0:
                getApk();
                break;
            case -1:
                ToastUtils.showToast("当前无网络连接,无法进行升级,请检查网络!");
                break;
            default:
                break;
        }
    }

    private void getApk() {
        //判断当前的链接是不是一个apk连接
        if (updateUrl.trim().isEmpty() || !updateUrl.trim().endsWith(".apk")) {
            ToastUtils.showToast("下载地址出错!");
            return;
        }
        // DownManager gets the trimmed URL, the same string that passed the check above.
        DownManager.getInstance().DownAPK(updateUrl.trim());
    }

    private void createDialog() {
        //显示出非WiFi下载确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("当前为非WiFi网络,是否继续下载?")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .setPositiveButton("直接下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirming skips the network check and goes straight to URL validation
                        // and download.
                        getApk();
                    }
                });
        AlertDialog alertDialog1 = builder.create();
        alertDialog1.show();
        // Lookups come after show(), because the message view and the buttons exist only once the
        // dialog is shown.
        TextView mMassageTV = alertDialog1.findViewById(android.R.id.message);
        mMassageTV.setTextSize(16);
        mMassageTV.setTextColor(Color.parseColor("#4E4E4E"));
        alertDialog1.getButton(AlertDialog.BUTTON_NEUTRAL).setTextSize(12);
        alertDialog1.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#8C8C8C"));
        //ok
        alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16);
        alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1DA6DD"));
        alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16);
        // style the title view through the hidden AlertController
        try {
            // Reads the private mAlert controller and then its mTitleView field. Any lookup or
            // cast failure is caught and only printed, so the title keeps its default style.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog1);
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            // The title view can be null, and styling is skipped in that case.
            if (mTitleView != null) {
                mTitleView.setTextSize(16);
                mTitleView.setTextColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
