package cn.com.solmerel.rls.base.app;

import java.lang.reflect.Field;

import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * The application Robolectric makes for each test (found by its name). xUtils keeps the first
 * Application it is given for good (x.Ext.init sets it once) and its cookie store outlives a test,
 * so each test hands xUtils its own application and starts without cookies.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        DbCookieStore.INSTANCE.removeAll();
    }
}
