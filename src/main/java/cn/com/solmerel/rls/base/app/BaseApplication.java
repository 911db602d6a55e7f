package cn.com.solmerel.rls.base.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.ui.home.bean.HomepageModuleBean;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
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

    public static DbManager.DaoConfig sytsConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        x.Ext.init(this);
        x.Ext.setDebug(false);

        String xgh = (String) SPUtils.getUserInfo(this, SPUtils.USER_ACCOUNT, "");
        daoConfig = userDaoConfig(xgh);
        defaultDaoConfig = userDaoConfig("");
        sytsConfig = new DbManager.DaoConfig()
                .setDbName("nuaa_sys.db")
                .setDbVersion(1)
                .setAllowTransaction(true);

        initNotificationChannel();
    }

    /**
     * Same naming, version and upgrade as LoginActivity.initUserDB, so the DB managers find the
     * name they expect.
     */
    private static DbManager.DaoConfig userDaoConfig(String xgh) {
        return new DbManager.DaoConfig()
                .setDbName("nuaa_" + xgh + ".db")
                .setDbVersion(2)
                .setAllowTransaction(true)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        if (oldVersion == 1 && newVersion == 2) {
                            try {
                                db.addColumn(HomepageModuleBean.class, "redirect");
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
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
