// Stand-in for AgentWeb (com.just.agentweb) written for this project.
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * When AgentWeb is ready it binds itself, then installs the downloader on its WebView.
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings, WebListenerManager {

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }

    void attach(AgentWeb agentWeb, WebView webView) {
        bindAgentWebSupport(agentWeb);
        setDownloader(webView, null);
    }
}
