/*
 * Signs the user out and then asks, through a dialog, whether to log in again; confirming starts
 * LoginActivity with request code 400. isLogin reports a login from the stored cookie alone.
 */
package cn.com.solmerel.rls.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageMoreModuleOverRiderActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;

public class OpenLoginUtil {

    /**
     * Static, so the 1000 ms throttle below is shared by every activity that calls openLogin.
     */
    static long mExitTime;  //上次弹出登录窗口的时间

    /**
     * 打开登录
     */
    public static void openLogin(final BaseActivity activity) {
        // Stored credentials and cookies are cleared on every call, even when the throttle keeps
        // the dialog from showing.
        SysUtils.clearUserConfig(activity);

        final ShowLoginAgainWindow showNoTokenMassageWindow = new ShowLoginAgainWindow(activity, "该应用登录后才能使用，确定登录？");
        showNoTokenMassageWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
            @Override
            public void onResult(int type) {
                // Type 1 is confirm and 0 is decline. Confirm also finishes web and more-module
                // pages, while decline finishes only web pages.
                if (type == 1) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, 400);
                    if (activity instanceof HomePageMoreModuleOverRiderActivity) {
                        activity.finish();
                    }
                    if (activity instanceof OpenWebActivity) {
                        activity.finish();
                    }
                } else if (type == 0) {
                    if (activity instanceof OpenWebActivity) {
                        activity.finish();
                    }
                }
            }
        });

        //不连续点击
        if ((System.currentTimeMillis() - mExitTime) > 1000) {
            showNoTokenMassageWindow.showPopupWindow();
            mExitTime = System.currentTimeMillis();
        }
    }


    /**
     * True when the stored Cookie value is non-empty; a missing value counts as empty.
     */
    public static boolean isLogin(Context context) {
        String token = (String) SPUtils.getUserInfo(context, SPUtils.USER_TOKEN, "");
        String cookie = (String) SPUtils.getUserInfo(context, SPUtils.USER_COOKIE, "");
        //只判断Cookie
        return !TextUtils.isEmpty(cookie);
    }


}
