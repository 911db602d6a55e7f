// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

import android.webkit.CookieManager;

public class AgentWebConfig {

    public static String getCookiesByUrl(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
