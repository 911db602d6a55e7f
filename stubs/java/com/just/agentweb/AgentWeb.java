// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Puts a WebView into a parent ViewGroup and offers small helpers around it.
 */
public final class AgentWeb {

    private final WebView mWebView;
    private final Map<String, String> mHeaders;
    private final IAgentWebSettings mSettings;

    private AgentWeb(CommonBuilder b) {
        // The WebView goes straight into the parent, where AgentWeb wraps it in its own frame
        // layout that holds the progress bar and the error view.
        mWebView = b.webView != null ? b.webView : new WebView(b.activity);
        mHeaders = b.headers;
        mSettings = b.settings;

        mWebView.getSettings().setJavaScriptEnabled(true);
        if (b.webViewClient != null) {
            mWebView.setWebViewClient(b.webViewClient);
        }
        if (b.webChromeClient != null) {
            mWebView.setWebChromeClient(b.webChromeClient);
        }
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        if (b.parent != null) {
            if (b.layoutParams != null) {
                b.parent.addView(mWebView, b.layoutParams);
            } else {
                b.parent.addView(mWebView);
            }
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public WebCreator getWebCreator() {
        return new WebCreator() {
            @Override
            public WebView getWebView() {
                return mWebView;
            }
        };
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            public JsInterfaceHolder addJavaObject(String name, Object object) {
                mWebView.addJavascriptInterface(object, name);
                return this;
            }
        };
    }

    /** As AgentWeb does on API 19+: every call is evaluated, the callback (if any) gets the value. */
    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace() {
            @Override
            public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
                mWebView.evaluateJavascript("javascript:" + buildCall(method, params), callback);
            }

            @Override
            public void quickCallJs(String method, String... params) {
                quickCallJs(method, null, params);
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                mWebView.onResume();
                mWebView.resumeTimers();
            }

            @Override
            public void onPause() {
                mWebView.onPause();
                mWebView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                if (mWebView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.destroy();
            }
        };
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void postUrl(String url, byte[] params) {
                mWebView.postUrl(url, params);
            }
        };
    }

    /** No permission interceptor is configured by the app. */
    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private void applySettings() {
        if (mSettings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) mSettings).attach(this, mWebView);
        }
    }

    private void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mHeaders.isEmpty()) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, mHeaders);
        }
    }

    /** Builds fn(a , "b") as AgentWeb does: a JSON argument goes in as it is, any other as a JS string (escaped here). */
    static String buildCall(String method, String... params) {
        StringBuilder sb = new StringBuilder(method).append('(');
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    sb.append(" , ");
                }
                String p = params[i] == null ? "" : params[i];
                if (isJson(p)) {
                    sb.append(p);
                } else {
                    sb.append('"').append(p.replace("\\", "\\\\").replace("\"", "\\\"")
                            .replace("\n", "\\n").replace("\r", "\\r")).append('"');
                }
            }
        }
        return sb.append(')').toString();
    }

    private static boolean isJson(String s) {
        try {
            if (s.startsWith("[")) {
                new JSONArray(s);
            } else {
                new JSONObject(s);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            CommonBuilder b = new CommonBuilder(activity);
            b.parent = parent;
            b.layoutParams = lp;
            return new IndicatorBuilder(b);
        }
    }

    public static class IndicatorBuilder {
        private final CommonBuilder builder;

        IndicatorBuilder(CommonBuilder builder) {
            this.builder = builder;
        }

        /** No progress bar is drawn by this stand-in either way. */
        public CommonBuilder useDefaultIndicator() {
            builder.indicator = true;
            return builder;
        }

        public CommonBuilder closeIndicator() {
            builder.indicator = false;
            return builder;
        }
    }

    public static class CommonBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private IAgentWebSettings settings;
        private WebView webView;
        private WebChromeClient webChromeClient;
        private WebViewClient webViewClient;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private int errorLayout = -1;
        private int errorClickId = -1;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;

        CommonBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public CommonBuilder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public CommonBuilder additionalHttpHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * This stub stores the error layout, the open-other-page mode and the indicator flag but
         * never reads them, unlike AgentWeb, which shows the error layout when a main-frame load
         * fails and applies the open mode to links to other apps.
         */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            this.errorLayout = layoutRes;
            this.errorClickId = clickViewId;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!ready) {
                ready = true;
                agentWeb.applySettings();
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            agentWeb.loadUrl(url);
            return agentWeb;
        }
    }
}
