// Stand-in for AgentWeb download (com.just.agentweb.download) written for this project.
package com.just.agentweb.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the listener first; if it does not take the download, fetches the file on a background
 * thread into the app's cache folder "agentweb-cache" (as AgentWeb does), reports the result
 * and, when the extra says autoOpen, opens the file.
 */
public class DefaultDownloadImpl implements DownloadListener {

    private final Activity mActivity;
    private final DownloadListenerAdapter mListener;
    private final DownloadListenerAdapter mProgressListener;

    private DefaultDownloadImpl(Activity activity, DownloadListenerAdapter listener,
                                DownloadListenerAdapter progressListener) {
        mActivity = activity;
        mListener = listener;
        mProgressListener = progressListener;
    }

    public static DefaultDownloadImpl create(Activity activity, WebView webView,
                                             DownloadListenerAdapter listener,
                                             DownloadListenerAdapter progressListener,
                                             PermissionInterceptor permissionInterceptor) {
        // The WebView and the permission interceptor are ignored here, so no storage permission is
        // requested before a download, unlike AgentWeb, which goes through the interceptor first.
        return new DefaultDownloadImpl(activity, listener, progressListener);
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                final String mimetype, final long contentLength) {
        final AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (mListener != null && mListener.onStart(url, userAgent, contentDisposition, mimetype,
                contentLength, extra)) {
            return;
        }
        // A plain thread does the download with no DownloadingService, so onBindService and
        // onUnbindService are never called and no notification is shown, unlike AgentWeb's
        // service-based downloader.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, userAgent, contentDisposition, mimetype, contentLength, extra);
            }
        }).start();
    }

    private void download(final String url, String userAgent, String contentDisposition, final String mimetype,
                          long contentLength, final AgentWebDownloader.Extra extra) {
        String path = null;
        Throwable error = null;
        HttpURLConnection conn = null;
        try {
            File dir = mActivity.getExternalCacheDir();
            dir = new File(dir != null ? dir : mActivity.getCacheDir(), "agentweb-cache");
            dir.mkdirs();
            File file = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(extra.connectTimeOut);
            conn.setReadTimeout(extra.blockMaxTime);
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            String cookie = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            long length = conn.getContentLength();
            if (length <= 0) {
                length = contentLength;
            }
            long start = System.currentTimeMillis();
            long loaded = 0;
            InputStream in = conn.getInputStream();
            // The file is always written from the start, with no resume from a partial file even
            // when openBreakPointDownload is set.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    loaded += n;
                    long used = System.currentTimeMillis() - start;
                    if (used > extra.downloadTimeOut) {
                        throw new java.io.IOException("download timed out");
                    }
                    if (mProgressListener != null) {
                        mProgressListener.onProgress(url, loaded, length, used);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            path = file.getAbsolutePath();
        } catch (Throwable t) {
            error = t;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String resultPath = path;
        final Throwable resultError = error;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onResult(resultPath, url, resultError);
                }
                if (resultPath != null && extra.autoOpen) {
                    open(new File(resultPath), mimetype);
                }
            }
        });
    }

    /** Opens the downloaded file with the app that handles its type, through the app's FileProvider. */
    private void open(File file, String mimetype) {
        if (TextUtils.isEmpty(mimetype)) {
            mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        }
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".FileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimetype) ? "*/*" : mimetype);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
