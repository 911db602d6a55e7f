// Stand-in for AgentWeb download (com.just.agentweb.download) written for this project.
package com.just.agentweb.download;

/** Callbacks of DefaultDownloadImpl; the defaults do nothing. */
public class DownloadListenerAdapter {

    /** @return true when the app handles the download itself */
    public boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                           long contentLength, AgentWebDownloader.Extra extra) {
        return false;
    }

    public void onBindService(String url, DownloadingService downloadingService) {
    }

    public void onUnbindService(String url, DownloadingService downloadingService) {
    }

    public void onProgress(String url, long loaded, long length, long usedTime) {
    }

    /** @return true when the app handled the result */
    public boolean onResult(String path, String url, Throwable throwable) {
        return false;
    }
}
