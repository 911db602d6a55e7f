/*
 * Helpers for the discover tests. login fills the real login screen, taps it and waits until a
 * token is saved. openWindow reproduces what the card web page does through its JavaScript bridge
 * and returns the activity that call started. text reads a TextView, and pause waits out the click
 * debounce. login has to run before any step that needs a session.
 */
package cn.com.solmerel.rls.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.web.AndroidInterface;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;

/** Steps shared by the discover and card tests. */
final class Steps {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private Steps() {
    }

    /** Logs in through the login screen against the server stand-in. */
    static void login(String account, String password) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_account_pwd_et)).setText(password);
        // Keeps the login tap clear of any earlier @Event click in the same test.
        pause();
        login.findViewById(R.id.activity_login_tv).performClick();
        // The login is done once a non-empty "token" is stored; await polls for it because the
        // reply arrives off the main thread.
        TestServer.await(() -> !"".equals(SPUtils.getUserInfo(login, "token", "")));
        // Leaves the caller free to click at once after login returns.
        pause();
    }

    /** The card page in the web container calls window.android.openWindow(action); starts what it opens. */
    static <T extends Activity> T openWindow(String action, Class<T> type) {
        // The "url" and "title" extras make the web screen load the card page.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), OpenWebActivity.class)
                .putExtra("url", "Card").putExtra("title", "卡包");
        OpenWebActivity web = Robolectric.buildActivity(OpenWebActivity.class, page).setup().get();
        // The WebView is located by walking the decor view tree, since the page's bridge object is
        // registered on it.
        WebView view = find(web.getWindow().getDecorView());
        ((AndroidInterface) shadowOf(view).getJavascriptInterface("android")).openWindow(action);
        // The bridge call starts its activity from the web screen, so that screen's shadow holds
        // the Intent; if nothing was started the result is null and the next line throws.
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The started Intent is passed in so the new activity gets the extras the bridge put on
        // it.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Depth-first, pre-order search: it returns the first WebView met, or null when the subtree
     * holds none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // The instanceof test in the loop condition makes plain views end the loop at once, before
        // any cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // Throws if the id is missing from the tree or names something other than a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** xUtils drops an @Event click that comes within 300 ms of the previous one. */
    static void pause() throws InterruptedException {
        // 310 ms is the 300 ms debounce plus a 10 ms margin.
        Thread.sleep(310);
    }
}
