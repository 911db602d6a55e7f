package cn.com.solmerel.rls.nuaa.ui.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView 工具
 */
public class WebUtils {

    /**
     * 把 cookie 字符串写入 CookieManager。两种格式：
     * "k=v;k2=v2"（多个 cookie），"eai-sess=x;domain=d;path=/;"（domain/path 等作为每个 cookie 的属性）。
     */
    public static void syncCookie(WebView webView, String url, String cookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (webView != null) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        List<String> cookies = new ArrayList<>();
        StringBuilder attributes = new StringBuilder();
        for (String part : cookie.split(";")) {
            String item = part.trim();
            // 空值（如 "domain="）或空段跳过
            if (item.isEmpty() || item.endsWith("=")) {
                continue;
            }
            if (isAttribute(item)) {
                attributes.append(";").append(item);
            } else {
                cookies.add(item);
            }
        }
        for (String item : cookies) {
            cookieManager.setCookie(url, item + attributes);
        }
        cookieManager.flush();
    }

    public static void syncCookie(Context context, WebView webView, String url, String cookie) {
        syncCookie(webView, url, cookie);
    }

    private static boolean isAttribute(String item) {
        String name = (item.contains("=") ? item.substring(0, item.indexOf("=")) : item).trim().toLowerCase();
        return "domain".equals(name) || "path".equals(name) || "expires".equals(name)
                || "max-age".equals(name) || "secure".equals(name) || "httponly".equals(name)
                || "samesite".equals(name);
    }
}
