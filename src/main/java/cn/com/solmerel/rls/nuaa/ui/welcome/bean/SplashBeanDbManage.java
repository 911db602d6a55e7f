package cn.com.solmerel.rls.nuaa.ui.welcome.bean;

import cn.com.solmerel.rls.base.app.BaseApplication;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Lazily created singleton. It wraps the database opened from BaseApplication.sysConfig.
 */
public class SplashBeanDbManage {
    private static volatile SplashBeanDbManage sysDbBase = null;

    public static SplashBeanDbManage getInstance() {

        if (sysDbBase == null) {
            synchronized (SplashBeanDbManage.class) {
                if (sysDbBase == null) {
                    sysDB = x.getDb(BaseApplication.sysConfig);
                    sysDbBase = new SplashBeanDbManage();
                }
            }

        }
        return sysDbBase;
    }

    private static DbManager sysDB;

    private SplashBeanDbManage() {
    }

    /**
     * Returns the first stored row. On a DbException it saves the given bean and, once saved,
     * looks once more; otherwise, or when that look fails too, it returns null.
     */
    public SplashBean getFirst(SplashBean splashBean) {
        SplashBean bean = null;
        try {
            bean = sysDB.findFirst(SplashBean.class);
        } catch (DbException e) {
            e.printStackTrace();
            if (initFirst(splashBean)) {
                try {
                    bean = sysDB.findFirst(SplashBean.class);
                } catch (DbException again) {
                    again.printStackTrace();
                }
            }
        }
        return bean;
    }

    /**
     * Inserts or updates the bean. Returns false on any Throwable and true otherwise.
     */
    public boolean initFirst(SplashBean splashBean) {
        try {
            sysDB.saveOrUpdate(splashBean);
        } catch (Throwable throwable) {
            return false;
        }
        return true;
    }
}
