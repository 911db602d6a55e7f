// Stand-in for JsBridge (com.github.lzyzsd.jsbridge) written for this project.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.WebView;

/** A plain WebView; the app registers no bridge handlers. */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }
}
