/*
 * Runs the settings screen. On each start it shows the logout button only when a saved cookie
 * exists, and it asks the server for update info, showing isNewIV when the server's version code
 * is higher. Tapping the update row opens an update window. Its confirm path runs a storage
 * permission check, then a network-type check, then an optional data-usage dialog, and finally the
 * APK download. The update callback writes updateUrl, updateContent and haveNewVersion, and the
 * click handler and download steps read them, so they hold server data only after that request
 * succeeds. Logout calls the server, and on success it clears user config and moves to the login
 * screen.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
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
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowMassageWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowUpdateNewWindow;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.down.DownManager;
import cn.com.solmerel.rls.nuaa.ui.welcome.bean.UpdateBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人 设置页面
 */
@ContentView(R.layout.activity_mine_setup)
public class MineSetupActivity extends BaseActivity {

    // XUtils
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_mine_setup_update_new_iv)
    private ImageView isNewIV;
    @ViewInject(R.id.activity_mine_setup_logout_tv)
    private TextView logoutTV;

    // 普通变量
    private ShowMassageWindow showMassageWindow;
    /**
     * Only the compelled branch of showUpdate uses this, and the one caller here always passes
     * false.
     */
    private ShowMassageWindow showUpdateWindow;
    /**
     * Built on the first non-compelled showUpdate call and reused afterwards, so it gets the
     * updateContent that was current at that first call.
     */
    private ShowUpdateNewWindow showUpdateCompelledWindow;
    /**
     * Set in onStart before the update request is sent; the callbacks and dialogs use it as their
     * Context.
     */
    private MineSetupActivity mActivity;
    private String userCookie = "";
    /**
     * Download address from the last successful update check; it stays empty until then, and
     * getApk rejects an empty address.
     */
    private String updateUrl = "";
    private String updateContent = "";
    /**
     * True only after an update response carried a higher version code; the update row reads it to
     * choose between the update window and the up-to-date toast.
     */
    private boolean haveNewVersion = false;

    @Override
    public void onStartInit() {
        titleTV.setText("设置");
    }

    @Override
    public void destroy() {

    }

    /**
     * Runs each time the screen returns to the foreground, so the logout button and the update
     * badge are rechecked after visiting other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        userCookie = SPUtils.getUserInfo(this, "Cookie", "").toString();
        mActivity = this;
        // An empty stored cookie counts as logged out, so the logout button is hidden.
        if (TextUtils.isEmpty(userCookie)) {
            logoutTV.setVisibility(View.GONE);
        } else {
            logoutTV.setVisibility(View.VISIBLE);
        }
        getUpdateInfo();
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_mine_setup_about_ll,
            R.id.activity_mine_setup_feedback_ll, R.id.activity_mine_setup_update_ll,
            R.id.activity_mine_setup_logout_tv, R.id.activity_mine_setup_safe_ll})
    private void onSetupClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                // Hands result code 10 back to the activity that started this one for a result,
                // then closes.
                setResult(10);
                finish();
                break;
            case R.id.activity_mine_setup_about_ll:
                startActivity(new Intent(MineSetupActivity.this, MineSetupAboutActivity.class));
                break;
            case R.id.activity_mine_setup_feedback_ll:
                startActivity(new Intent(MineSetupActivity.this, MineSetupFeedBackActivity.class));
                break;
            case R.id.activity_mine_setup_update_ll:
                //检查升级
                if (haveNewVersion) {
                    // Uses the URL saved by getUpdateInfo; until that check succeeds,
                    // haveNewVersion stays false and only the toast appears.
                    showUpdate(false, updateUrl);
                } else {
                    ToastUtils.showToast("当前已是最新版本!");
                }
                break;
            case R.id.activity_mine_setup_logout_tv:
                //退出登录
                logout();
                break;
            case R.id.activity_mine_setup_safe_ll://安全管理
                Intent intent = new Intent();
                intent.setClass(MineSetupActivity.this, MineSetupSafeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取后台更新信息
     */
    private void getUpdateInfo() {
        // The callback only updates fields and the badge; nothing pops up unless the user taps the
        // update row.
        HTTP.getInstance().GET(NetworkTool.UPDATE_INFO, null, null, null,
                new CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        UpdateBean bean = GsonUtils.getBean(result, UpdateBean.class);
                        if (bean != null) {
                            if (bean.getAndroidBean() != null) {
                                //如果服务器版本大于当前版本,则显示新版本标识
                                if (SysUtils.getVersionCode(mActivity) < bean.getAndroidBean().getVersionCode()) {
                                    updateUrl = bean.getAndroidBean().getDownload();
                                    updateContent = bean.getAndroidBean().getContent();
                                    haveNewVersion = true;
                                    isNewIV.setVisibility(View.VISIBLE);
                                } else {
                                    isNewIV.setVisibility(View.INVISIBLE);
                                    haveNewVersion = false;
                                }
                            } else {
                                // A response without an Android section counts as no update.
                                haveNewVersion = false;
                                isNewIV.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // A response that GsonUtils cannot turn into a bean also counts as no
                            // update.
                            haveNewVersion = false;
                            isNewIV.setVisibility(View.INVISIBLE);
                        }


                    }

                    @Override
                    public void onFail(String result) {
                        // On failure the flag is cleared, but isNewIV keeps whatever visibility it
                        // had.
                        haveNewVersion = false;
                        ToastUtils.showToast("获取升级信息失败!");
                    }
                });
    }

    /**
     * In the non-compelled branch, the first call builds the window, wires its result handler and
     * shows it; later calls show the same window again only if it is not already on screen.
     */
    private void showUpdate(boolean compelled, String downUrl) {
        if (compelled) {
            if (showUpdateWindow == null) {
                showUpdateWindow = new ShowMassageWindow(mActivity, "");
            } else if (!showUpdateWindow.isShowing()) {
                showUpdateWindow.showPopupWindow();
            }
        } else {
            if (showUpdateCompelledWindow == null) {
                showUpdateCompelledWindow = new ShowUpdateNewWindow(mActivity, updateContent);
                showUpdateCompelledWindow.getResult(new ShowUpdateNewWindow.OnClickResult() {
                    @Override
                    public void onResult(int result, boolean isHidden) {
                        // Only result 1 starts the download path; other results do nothing here.
                        if (result == 1) {
                            int permission = PermissionsChecker.checkStorage(mActivity, null);
                            // A result of -1 leads to the settings hint, 0 goes straight to
                            // downApk, and any other value does nothing here; a granted storage
                            // request that reaches onRequestPermissionsResult also calls downApk.
                            if (permission != -1) {
                                if (permission == 0) {
                                    //权限获得,执行下一步
                                    downApk();
                                }
                            } else {
                                ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                            }
                        }
                    }
                });
                showUpdateCompelledWindow.showPopupWindow();

            } else if (!showUpdateCompelledWindow.isShowing()) {
                showUpdateCompelledWindow.showPopupWindow();
            }
        }
    }

    private void downApk() {
        // -1 stops with a no-network toast, 0 downloads at once, 1 asks first through
        // createDialog, and other values do nothing.
        int type = NetworkUtils.whichConnected(mActivity);
        switch (type) {
            case -1:
                ToastUtils.showToast("当前无网络连接,无法进行升级,请检查网络!");
                break;
            case 0:
                getApk();
                break;
            case 1:
                createDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 提示用户是否确定继续进行下载
     */
    private void createDialog() {
        // The cancel button is neutral and its handler is empty, so choosing it only closes the
        // dialog, as AlertDialog buttons do by default.
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("当前为非WiFi网络,是否继续下载?")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("直接下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getApk();
                    }
                })
                .create();
        // The message view and buttons are looked up after show(), because AlertDialog builds its
        // views when first shown and getButton returns null before that.
        dialog.show();
        TextView msgTV = dialog.findViewById(android.R.id.message);
        msgTV.setTextSize(16);
        msgTV.setTextColor(Color.parseColor("#4E4E4E"));
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextSize(12);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(Color.parseColor("#8C8C8C"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#1DA6DD"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(16);
        // 以下用java反射的方法去设置 "Title" 文本大小和颜色
        try {
            // AlertDialog does not expose its title view, so reflection reads the private mAlert
            // controller and then that controller's mTitleView. If either field is missing, the
            // exception is printed and the title keeps its default style.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mTitle = mAlertController.getClass().getDeclaredField(
                    "mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            if (mTitleView != null) {
                mTitleView.setTextSize(16);
                mTitleView.setTextColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载安卓应用的APK
     */
    private void getApk() {
        // The trimmed URL must be non-empty and end in ".apk": " app.apk " passes and is
        // downloaded as "app.apk", while "" or "app.zip" only shows the error toast.
        if (updateUrl.trim().isEmpty() || !updateUrl.trim().endsWith(".apk")) {
            ToastUtils.showToast("下载地址出错!");
        } else {
            DownManager.getInstance().DownAPK(updateUrl.trim());
        }
    }

    /**
     * 登出
     */
    private void logout() {
        // With no connection the request is not sent; the message window is created once and shown
        // again on each later offline attempt.
        if (!NetworkUtils.isConnected(mActivity)) {
            if (showMassageWindow == null) {
                showMassageWindow = new ShowMassageWindow(mActivity, "当前无网络连接，请检查网络！");
            }
            showMassageWindow.showPopupWindow();
            return;
        }
        Map<String, String> parms = new HashMap<>(1);
        // The device ID goes to the server as the "sid" parameter.
        parms.put("sid", SysUtils.getDeviceID(mActivity));
        HTTP.getInstance().GET(NetworkTool.LOGOUT, null, parms, null, new CallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showToast("已退出登录");
                // Local user data is cleared only after the server confirms logout; on failure the
                // user stays logged in and on this screen.
                SysUtils.clearUserConfig(mActivity);
                logoutTV.setVisibility(View.GONE);
                //回到登录页面
                Intent intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            }

            @Override
            public void onFail(String result) {
                ToastUtils.showToast("退出登录失败");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsChecker.PERMISSION_REQUEST_CODE_STORAGE:
                // 提示用户如果拒绝权限则无法进行更新使用。
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downApk();
                } else {
                    ToastUtils.showToast("请到设置界面打开内存卡读写权限再进行升级!");
                }
                break;
            default:
                break;
        }
    }
}
