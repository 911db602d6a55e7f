/*
 * Collects device and app version details and clears the signed-in user's data. clearUserConfig
 * blanks the user's stored keys in the userInfo preferences and empties both the xUtils cookie
 * store and the WebView cookie store, so later HTTP and web requests carry no session.
 * OpenLoginUtil calls it before asking for a new login. setBackgroundAlpha dims or restores an
 * activity's window.
 */
package cn.com.solmerel.rls.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import org.xutils.common.util.LogUtil;
import org.xutils.http.cookie.DbCookieStore;

public class SysUtils {

    public static final String DEVICE_OS = "android";
    /**
     * Read once when the class loads.
     */
    public static final String DEVICE_MANUFACTURER = Build.MANUFACTURER; //设备生产商
    public static final String DEVICE_MODEL = Build.MODEL; //设备型号
    public static final String DEVICE_RELEASE = "Android " + Build.VERSION.RELEASE;//操作系统版本

    /**
     * Joins model, manufacturer and Android ID with ==; for example, model X1 and maker Acme give
     * X1==Acme== followed by the ID.
     */
    public static String getDeviceInfo(Context context) {
        StringBuffer sb = new StringBuffer();
        sb.append(Build.MODEL);
        sb.append("==");
        sb.append(Build.MANUFACTURER);
        sb.append("==");
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        sb.append(id);

        return sb.toString();
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id;
    }

    public static String getDeviceModel() {
        StringBuffer sb = new StringBuffer();
        sb.append(DEVICE_MANUFACTURER);
        sb.append(" ");
        sb.append(DEVICE_MODEL);
        return sb.toString();
    }

    /**
     * Returns 0 when the package lookup fails, as getVersionName returns an empty string.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return packageInfo.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packageInfo.versionName;
    }


    public static void clearUserConfig(final Context context) {
        /**
         * 清空用户相关的缓存信息
         */
        SPUtils.setUserInfo(context, SPUtils.USER_RONG_TOKEN, "");
        // String values go through the String overload and write empty strings rather than
        // removing the keys, so isLogin, which checks for an empty cookie, then reports false.
        SPUtils.setUserInfo(context, SPUtils.SYS_HOME_BEAN, "");
        SPUtils.setUserInfo(context, SPUtils.SYS_DISCOVER_BEAN, "");
        SPUtils.setUserInfo(context, SPUtils.SYS_MINE_MODULE_BEAN, "");

        SPUtils.setUserInfo(context, SPUtils.USER_TOKEN, "");
        SPUtils.setUserInfo(context, SPUtils.USER_COOKIE, "");
        SPUtils.setUserInfo(context, SPUtils.USER_WEB_COOKIE, "");

        SPUtils.setUserInfo(context, SPUtils.USER_ACCOUNT, "");
        SPUtils.setUserInfo(context, SPUtils.USER_NAME, "");
        SPUtils.setUserInfo(context, SPUtils.USER_AVATAR, "");

        SPUtils.setUserInfo(context, SPUtils.USER_SAFE_GESTURE_LOCK_PWD, "");
        // Boolean flags go through the generic overload and are stored as false.
        SPUtils.setUserInfo(context, SPUtils.USER_SAFE_IS_SET_GESTURE, false);
        SPUtils.setUserInfo(context, SPUtils.USER_SAFE_IS_SET_FINGER, false);

        DbCookieStore.INSTANCE.removeAll();
        CookieManager cookieManager = CookieManager.getInstance();
        // Both removals run asynchronously; the callbacks only log whether anything was removed.
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LogUtil.e("移除 removeAllCookies -->  " + value);
            }
        });
        cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                LogUtil.e("移除 removeSessionCookies -->  " + value);
            }
        });
    }


    /**
     * f becomes the window's alpha, from 0 to 1.
     */
    public static void setBackgroundAlpha(FragmentActivity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        // Exactly 1 is treated as fully restored and clears the dim flag; any other value, such as
        // 0.5, adds it.
        if (f == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//去除半阴影
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//添加半阴影
        }
        activity.getWindow().setAttributes(lp);
    }

}
