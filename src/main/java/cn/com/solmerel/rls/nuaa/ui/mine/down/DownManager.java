/*
 * Downloads an APK through the shared HTTP helper, shows progress in a notification with id 1, and
 * opens the system installer when the file is done. The manager, builder and notification are
 * shared state. They are set in onStarted and reused by onLoading and onSuccess, so those
 * callbacks rely on onStarted having run first. A finished file is installed only if its signing
 * certificates match the running app's; otherwise it is deleted and a failure toast is shown.
 */
package cn.com.solmerel.rls.nuaa.ui.mine.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import cn.com.solmerel.rls.base.app.BaseApplication;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.DownCallback;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;

public class DownManager {
    public static boolean isUpdate;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder builder;
    private static DownManager mInstance;
    private boolean flag = false;

    /**
     * Creates the single instance lazily under a class lock. It checks for null again inside the
     * lock so that two racing callers do not both construct one.
     */
    public static DownManager getInstance() {
        if (mInstance == null) {
            synchronized (DownManager.class) {
                if (mInstance == null) {
                    mInstance = new DownManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * Builds the progress notification on the application context with channel id miscellaneous,
     * at 0 of 100. It is not posted here; the first progress update posts it.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) BaseApplication.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(BaseApplication.mApp, "miscellaneous");
        builder.setContentTitle("正在下载...")//设置通知标题
                .setSmallIcon(R.mipmap.logo_nwu)//设置通知小ICON
                .setLargeIcon(BitmapFactory.decodeResource(BaseApplication.mApp.getResources(), R.mipmap.logo_nwu))//设置通知大ICON
                .setDefaults(Notification.DEFAULT_LIGHTS)//设置呼吸灯
                .setPriority(Notification.PRIORITY_MAX)//设置优先级
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        notification = builder.build();
    }

    /**
     * Reads the signing certificates of the downloaded archive and of the installed package and
     * compares them as sets, so order and duplicates do not matter. A missing or empty archive
     * list, a null installed list or a lookup failure gives false, and the caller then rejects the
     * file.
     */
    private static boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = BaseApplication.mApp.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(BaseApplication.mApp.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void DownAPK(String url) {
        ToastUtils.showToast("正在下载app...");
        HTTP.getInstance().DOWN(url, new DownCallback() {

            @Override
            public void onSuccess(File result) {
                // A missing file or a signer mismatch removes the progress notification if one was
                // created, deletes the file and stops before any installer is launched.
                if (result == null || !hasSameSigner(result)) {
                    if (notificationManager != null) {
                        notificationManager.cancel(1);
                    }
                    if (result != null) {
                        result.delete();
                    }
                    ToastUtils.showToast("下载失败!");
                    return;
                }
                builder.setContentTitle("下载完成")
                        .setContentText("点击安装")
                        .setAutoCancel(true);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(BaseApplication.mApp, BaseApplication.mApp.getPackageName() + ".FileProvider", result);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
                }
                // The installer opens at once. The same intent also becomes the notification's tap
                // action, so the user can reopen it later.
                BaseApplication.mApp.startActivity(intent);
                PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.mApp, 0, intent, 0);
                notification = builder.setContentIntent(pendingIntent).build();
                notificationManager.notify(1, notification);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("下载失败!");
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                initNotification();
            }

            @Override
            public void onLoading(long total, long current, final boolean isDownloading) {
                // Rounds up to a whole percent: current 1000 of total 2048 is 48.8, shown as 49.
                // When current equals total, it shows 100.
                int progress = (int) Math.ceil(((double) current / total) * 100);
                builder.setProgress(100, progress, false);
                builder.setContentText("下载进度:" + progress + "%");
                notification = builder.build();
                notificationManager.notify(1, notification);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }
}
