/*
 * Routes a home-module type string either to a tab of MainActivity or to OpenWebActivity.
 * getInstance stores the given activity in a static field, and the dialog callback, openWebView
 * and openWeb all act on that latest activity, so getInstance must be called with the current
 * activity before openWebView. Known types switch tabs directly when the current activity is
 * MainActivity. From any other activity, the tab index is returned as the activity result and the
 * activity finishes.
 */
package cn.com.solmerel.rls.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;

/**
 * 跳转webview
 */
public class OpenWebUtil {
    private static OpenWebUtil mOpenWebUtil;
    private static Activity mActivity;

    public static OpenWebUtil
    getInstance(Activity activity) {
        // Assigned before construction because the constructor builds its dialog from mActivity.
        mActivity = activity;
        if (mOpenWebUtil == null)
            return new OpenWebUtil(activity);
        return mOpenWebUtil;
    }

    private ShowLoginAgainWindow showNoTokenMassageWindow;

    private OpenWebUtil(final Activity activity) {
        if (showNoTokenMassageWindow == null) {
            showNoTokenMassageWindow = new ShowLoginAgainWindow(mActivity, "该应用登录后才能使用，确定登录？");
        }
        // On confirm (type 1), the login screen is started from the stored activity with request
        // code 400; other choices do nothing.
        showNoTokenMassageWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
            @Override
            public void onResult(int type) {
                if (type == 1) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    mActivity.startActivityForResult(intent, 400);
                }
            }
        });
    }


    /**
     * 按类型切换首页标签或打开web页面
     */
    public void openWebView(String type, String name, boolean isLogin) {
        // A null or empty type does nothing.
        if (!TextUtils.isEmpty(type)) {
            if (!(mActivity instanceof MainActivity)) {
                //非首页的页面
                Intent intent = new Intent();
                // The fragmentIndex extra carries the tab: 2 for CampusInformationIndex and im, 1
                // for schedule.
                if ("CampusInformationIndex".equals(type)) {
                    intent.putExtra("fragmentIndex", 2);
                    mActivity.setResult(MainActivity.REQUEST_OPEN_WEB_TO_MAIN, intent);
                    mActivity.finish();
                } else if ("im".equals(type)) {
                    intent.putExtra("fragmentIndex", 2);
                    mActivity.setResult(MainActivity.REQUEST_OPEN_WEB_TO_MAIN, intent);
                    mActivity.finish();
                } else if ("schedule".equals(type)) {
                    intent.putExtra("fragmentIndex", 1);
                    mActivity.setResult(MainActivity.REQUEST_OPEN_WEB_TO_MAIN, intent);
                    mActivity.finish();
                } else {
                    openWeb(type, name, isLogin);
                }
            } else {
                //首页的页面
                if ("CampusInformationIndex".equals(type)) {
                    ((MainActivity) mActivity).chooesBar(2);
                } else if ("im".equals(type)) {
                    ((MainActivity) mActivity).chooesBar(2);
                } else if ("schedule".equals(type)) {
                    ((MainActivity) mActivity).chooesBar(1);
                }
                else {
                    openWeb(type, name, isLogin);
                }
            }
        }
    }


    /**
     * path is passed as the url extra and isLogin as isOpen, and the result comes back to the
     * stored activity under REQUEST_OPEN_WEB.
     */
    private void openWeb(String path, String name, boolean isLogin) {
        Intent intent = new Intent();

        intent.setClass(mActivity, OpenWebActivity.class);

        intent.putExtra("url", path);
        intent.putExtra("title", name);
        intent.putExtra("isOpen", isLogin);
        mActivity.startActivityForResult(intent, MainActivity.REQUEST_OPEN_WEB);
    }
}
