/*
 * Helpers for the web screens. syncCookie splits a cookie string into cookie pairs and attributes,
 * then writes each pair with all attributes appended into the WebView CookieManager, using
 * isAttribute to tell the two kinds apart. isOwnPage decides from scheme and host whether a URL is
 * one of the app's pages. eaiSessCookie turns either stored form of the session into a cookie
 * pair.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.com.solmerel.rls.common.utils.http.NetworkTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * WebView 工具
 */
public class WebUtils {

    /**
     * 把 cookie 字符串写入 CookieManager。两种格式：
     * "k=v;k2=v2"（多个 cookie），"eai-sess=x;domain=d;path=/;"（domain/path 等作为每个 cookie 的属性）。
     */
    public static void syncCookie(WebView webView, String url, String cookie) {
        // A null or empty url or cookie writes nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (webView != null) {
            // Third-party cookies are enabled per WebView, so this step is skipped when no view is
            // given.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        List<String> cookies = new ArrayList<>();
        StringBuilder attributes = new StringBuilder();
        // For example, "a=1; domain=d; b=2; path=/" gives the cookies a=1 and b=2, each written as
        // a=1;domain=d;path=/. Attributes apply to every cookie wherever they appear in the
        // string.
        for (String part : cookie.split(";")) {
            String item = part.trim();
            // 空值（如 "domain="）或空段跳过
            if (item.isEmpty() || item.endsWith("=")) {
                continue;
            }
            // Bare flags such as secure or HttpOnly contain no "=", yet still count as attributes.
            if (isAttribute(item)) {
                attributes.append(";").append(item);
            } else {
                cookies.add(item);
            }
        }
        for (String item : cookies) {
            cookieManager.setCookie(url, item + attributes);
        }
        // flush persists the cookies written above.
        cookieManager.flush();
    }

    public static void syncCookie(Context context, WebView webView, String url, String cookie) {
        syncCookie(webView, url, cookie);
    }

    /**
     * 本应用自己的页面：本地页面（file:），或 NetworkTool.BASE_URL 的主机及代码所用校园域名下的 http(s) 页面。
     * 只有这些页面拿到用户 token 和校园 cookie。
     */
    public static boolean isOwnPage(String url) {
        Uri uri = Uri.parse(url == null ? "" : url.trim());
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        // Any file: URL counts as the app's own page, with no host check.
        if ("file".equals(scheme)) {
            return true;
        }
        if (!"http".equals(scheme) && !"https".equals(scheme) || host.isEmpty()) {
            return false;
        }
        if (host.equals(Uri.parse(NetworkTool.BASE_URL).getHost())) {
            return true;
        }
        for (String domain : new String[]{"campus.example", "campus-a.example", "campus-b.example", "school.example", "university.example"}) {
            // Matching goes by whole labels: "news.campus.example" passes, but "mycampus.example"
            // does not, because it lacks the leading dot.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 存储的 eai-sess 有两种形式：登录存的是值，页面的 saveCookies 存的是整项 "eai-sess=值"。都返回 "eai-sess=值"。
     */
    public static String eaiSessCookie(Object stored) {
        String value = String.valueOf(stored);
        // Stored "abc" becomes "eai-sess=abc", while "eai-sess=abc" is returned unchanged. A null
        // stored value becomes "eai-sess=null" through String.valueOf.
        return value.startsWith("eai-sess=") ? value : "eai-sess=" + value;
    }

    private static boolean isAttribute(String item) {
        // The name before the first "=" is trimmed and lower-cased, so "Path=/" and " HttpOnly"
        // both count as attributes.
        String name = (item.contains("=") ? item.substring(0, item.indexOf("=")) : item).trim().toLowerCase();
        return "domain".equals(name) || "path".equals(name) || "expires".equals(name)
                || "max-age".equals(name) || "secure".equals(name) || "httponly".equals(name)
                || "samesite".equals(name);
    }
}
