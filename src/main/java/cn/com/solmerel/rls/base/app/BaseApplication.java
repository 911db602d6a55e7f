package cn.com.solmerel.rls.base.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Sets up xUtils first, because Constant and most helpers call x.app() in static code. Holds the
 * three database configs: the logged-in user's, the logged-out default, and the system one.
 */
public class BaseApplication extends Application {

    public static BaseApplication mApp;

    /**
     * The user's database "nuaa_<xgh>.db". LoginActivity replaces it after a login.
     */
    public static DbManager.DaoConfig daoConfig;

    /**
     * Used while nobody is logged in (empty "xgh"), named "nuaa_.db".
     */
    public static DbManager.DaoConfig defaultDaoConfig;

    public static DbManager.DaoConfig sysConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        x.Ext.init(this);
        x.Ext.setDebug(false);

        String xgh = (String) SPUtils.getUserInfo(this, SPUtils.USER_ACCOUNT, "");
        daoConfig = LoginActivity.initUserDB(xgh);
        defaultDaoConfig = LoginActivity.initUserDB("");
        sysConfig = new DbManager.DaoConfig()
                .setDbName("nuaa_sys.db")
                .setDbVersion(1)
                .setAllowTransaction(true);

        initNotificationChannel();
    }

    /**
     * DownManager posts its progress on the "miscellaneous" channel, which must exist from API 26.
     */
    private void initNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = new NotificationChannel("miscellaneous", "下载", NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(channel);
            }
        }
    }
}
