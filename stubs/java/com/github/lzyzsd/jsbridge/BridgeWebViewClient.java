// Stand-in for JsBridge (com.github.lzyzsd.jsbridge) written for this project.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

/** A plain WebViewClient tied to its BridgeWebView. */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
