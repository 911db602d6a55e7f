/*
 * Reads and writes typed values in two private SharedPreferences files: userInfo for the user's
 * session and profile, and sysInfo for app settings. It also holds the key names used with them.
 * Every write goes through commit, so the value is on disk when the call returns. The generic
 * getters and setters pick the SharedPreferences method from the runtime type of the value or
 * default, while the int overloads first resolve a string resource id to the key name.
 */
package cn.com.solmerel.rls.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SPUtils {
    /**
     * 用户登录信息相关
     */
    private static String userInfo = "userInfo";
    /**
     * These are key names, not values. Each is stored in whichever file the calling method writes
     * to; for example, clearUserConfig blanks the SYS_*_BEAN keys in the userInfo file.
     */
    public static final String USER_RONG_TOKEN = "userRongToken";//融云token
    public static final String USER_TOKEN = "token";   //Json 的token
    public static final String USER_TOKEN_REFRESH = "refresh_token";   //刷新用的token
    public static final String USER_IPLANET_COOKIE = "iPlanetDirectoryPro";
    public static final String USER_UUKEY_COOKIE = "UUkey";   //登录的key
    public static final String USER_COOKIE = "Cookie";   //http-Cookie
    public static final String USER_WEB_COOKIE = "eai-sess";   //webview Cookie
    public static final String USER_WEB_COOKIE_PATH = "cookie-path";
    public static final String USER_WEB_COOKIE_DOMAIN = "cookie-domain";
    public static final String USER_WEB_UUKEY_COOKIE = "UUKey";   //webview Cookie 单点
    public static final String USER_WEB_UUKEY_COOKIE_PATH = "UUKey-path";
    public static final String USER_WEB_UUKEY_COOKIE_DOMAIN = "UUKey-domain";
    public static final String USER_SUBSCRIBE_TYPE = "subscribeType";
    public static final String USER_PHPSESSID_COOKIE = "PHPSESSID";
    public static final String SYS_HOME_BEAN = "homeBean";
    public static final String SYS_DISCOVER_BEAN = "discoverBean";
    public static final String SYS_MINE_MODULE_BEAN = "mineModuleBean";

    public static final String SYS_SHOW_UPDATE_AGAIN = "showUpdateAgain";
    public static final String SYS_VERSION_CODE = "versionCode";
    public static final String SYS_IS_FIRST = "isFirst";
    public static final String SYS_WEB_VERSION_CODE = "webVersionCode";

    public static final String USER_ACCOUNT = "xgh";
    public static final String USER_NAME = "userName";
    public static final String USER_AVATAR = "avatar";

    public static final String USER_SAFE_GESTURE_LOCK_PWD = "gestureLockPwd";//手势密码
    public static final String USER_SAFE_IS_SET_GESTURE = "isSetGesture";//已设置手势密码
    public static final String USER_SAFE_IS_SET_FINGER = "isSetFinger";//已设置指纹

    /**
     * 系统配置相关
     */
    private static String sysInfo = "sysInfo";

    /**
     * keyId is a string resource id whose text is the key, so a missing resource throws
     * Resources.NotFoundException.
     */
    public static void setUserInfo(Context context, int keyId, String value) {
        String key = context.getResources().getString(keyId);
        setUserInfo(context, key, value);
    }

    /**
     * Chosen over the generic overload for String values, since it is the more specific match.
     */
    public static void setUserInfo(Context context, String key, String value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns false, and writes nothing, when the value is null or not one of the supported types.
     */
    public static <T> boolean setUserInfo(Context context, String key, T value) {
        return setInfo(context, userInfo, key, value);
    }

    private static <T> boolean setInfo(Context context, String infoSPUtil, String key, T value) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(infoSPUtil, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A Set is written with putStringSet, so its elements must be strings.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set) value);
        } else
            return false;
        editor.commit();
        return true;
    }

    /**
     * The default t decides which getter is used and is returned when the key is absent; for
     * example, a default of false reads a boolean. A null or unsupported default gives null, and a
     * key stored with another type makes SharedPreferences throw ClassCastException.
     */
    private static <T> Object getInfo(Context context, String infoSPUtil, String key, T t) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(infoSPUtil, Context.MODE_PRIVATE);
        if (t instanceof String) {
            return preferences.getString(key, (String) t);
        } else if (t instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) t);
        } else if (t instanceof Float) {
            return preferences.getFloat(key, (Float) t);
        } else if (t instanceof Integer) {
            return preferences.getInt(key, (Integer) t);
        } else if (t instanceof Long) {
            return preferences.getLong(key, (Long) t);
        } else if (t instanceof Set) {
            return preferences.getStringSet(key, (Set<String>) t);
        }
        return null;
    }


    /**
     * Callers cast the result to the default's type, as in (String) getUserInfo(context,
     * USER_COOKIE, "").
     */
    public static <T> Object getUserInfo(Context context, String key, T t) {
        return getInfo(context, userInfo, key, t);
    }

    /**
     * A missing key gives an empty string.
     */
    public static String getUserInfo(Context context, int keyId) {
        return context.getApplicationContext().getSharedPreferences(userInfo, Context.MODE_PRIVATE).getString(context.getResources().getString(keyId), "");
    }

    public static String getSysInfo(Context context, int keyId) {
        return context.getApplicationContext().getSharedPreferences(sysInfo, Context.MODE_PRIVATE).getString(context.getResources().getString(keyId), "");
    }

    public static <T> Object getSysInfo(Context context, String key, T t) {
        return getInfo(context, sysInfo, key, t);
    }

    public static void setSysInfo(Context context, int keyId, String value) {
        String key = context.getResources().getString(keyId);
        setSysInfo(context, key, value);
    }

    /**
     * Unlike setUserInfo, this does not return the success flag from setInfo.
     */
    public static <T> void setSysInfo(Context context, String key, T value) {
        setInfo(context, sysInfo, key, value);
    }
}
