package cn.com.solmerel.rls;

import java.lang.reflect.Field;

import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import cn.com.solmerel.rls.base.app.BaseApplication;
import cn.com.solmerel.rls.base.ui.BaseActivity;

/**
 * The app's Application for tests (robolectric.properties). It starts the server stand-in before
 * any class of the app reads its address settings. Each test gets a new Application, but
 * xUtils keeps the first one it was given and its cookies for the whole JVM, as a device keeps one
 * per process. This hands xUtils the new one, empties the cookie jar, forgets the last click (xUtils
 * drops a click within 300 ms of the previous one) and the open activities, so each test starts as a
 * fresh install.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        TestServer.SERVER.port();
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, null);
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        DbCookieStore.INSTANCE.removeAll();
        BaseActivity.AtyContainer.getInstance().getActivityStack().clear();
    }
}
