/*
 * Mirrors the xUtils progress callback so that download events reach callers; XUtilsHttp.DOWN
 * forwards each event here unchanged when the callback is non-null.
 */
package cn.com.solmerel.rls.common.utils.http;

import java.io.File;

import org.xutils.common.Callback;

public interface DownCallback {

    void onSuccess(File result);

    void onError(Throwable ex, boolean isOnCallback);

    void onCancelled(Callback.CancelledException cex);

    void onFinished();

    void onWaiting();

    void onStarted();

    void onLoading(long total, long current, boolean isDownloading);

}
