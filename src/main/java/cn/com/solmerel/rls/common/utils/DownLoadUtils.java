/*
 * Starts one GET download with xUtils that saves the response to savePath and turns the three end
 * callbacks into one boolean for the listener. The listener is read from the field when a callback
 * fires, so one set with getResult after downloadFile is called still receives the result if it is
 * set before the download ends.
 */
package cn.com.solmerel.rls.common.utils;

import android.content.Context;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Downloads one file with xUtils and reports the outcome once, on the main thread.
 */
public class DownLoadUtils {

    private OnCallBackResult mOnCallBackResult;

    public void getResult(OnCallBackResult onCallBackResult) {
        this.mOnCallBackResult = onCallBackResult;
    }

    public void downloadFile(Context context, String url, String savePath) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(savePath);
        // Keeps the file at exactly savePath instead of letting the library pick a name for it.
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                report(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure and a cancellation look the same to the listener: both report false.
                report(false);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                report(false);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void report(boolean success) {
        // With no listener set, the outcome is dropped.
        if (mOnCallBackResult != null) {
            mOnCallBackResult.onResult(success);
        }
    }

    public interface OnCallBackResult {
        void onResult(boolean success);
    }
}
