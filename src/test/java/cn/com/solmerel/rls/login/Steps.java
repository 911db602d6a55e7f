/*
 * Robolectric helpers for the login and lock tests. They drive LoginActivity, the gesture grid,
 * popups and started activities on the paused main looper, read saved user info through SPUtils,
 * and query the test server over plain HTTP. The helpers that act on the UI run the main looper
 * afterwards, so queued work is done before the caller asserts. The fingerprint flags are static
 * on FingerprintIdentify and outlive a test, so reset has to run before any test that relies on
 * the default sensor state. loggedIn chains typeAndLogin and TestServer.await, and it returns once
 * the login screen is finishing.
 */
package cn.com.solmerel.rls.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

/** Small steps shared by the login and lock tests. */
final class Steps {


    private Steps() {
    }

    /** The sensor stand-in keeps its state between tests. */
    static void reset() {
        // Default state: no hardware, no enrolled finger, and the next scan succeeds. A test that
        // wants a sensor must call sensor itself.
        sensor(false, false, FingerprintIdentify.Result.SUCCEED);
    }

    /**
     * Writes the three static fields FingerprintIdentify reads. Every activity in the process
     * shares them until they are set again.
     */
    static void sensor(boolean hardware, boolean enrolled, FingerprintIdentify.Result next) {
        FingerprintIdentify.hardwareEnable = hardware;
        FingerprintIdentify.registeredFingerprint = enrolled;
        FingerprintIdentify.nextResult = next;
    }

    static void idle(long millis) {
        // Advances the main looper clock by the given time and runs every task due by then.
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks a view bound by an xUtils @Event, which ignores clicks within 300 ms of the last one. */
    static void click(View view) throws InterruptedException {
        // 310 ms is just over the 300 ms window, so back-to-back clicks from these helpers are not
        // dropped.
        Thread.sleep(310);
        view.performClick();
        idle(0);
    }

    static LoginActivity typeAndLogin(String user, String pwd) throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText(user);
        ((EditText) login.findViewById(R.id.activity_login_account_pwd_et)).setText(pwd);
        click(login.findViewById(R.id.activity_login_tv));
        return login;
    }

    static void loggedIn() throws InterruptedException {
        // Uses a fixed test account and polls until the server answer makes the login screen
        // finish.
        TestServer.await(typeAndLogin("2019001", "123456")::isFinishing);
    }

    static String user(String key) {
        // String.valueOf turns the default or any stored value into text, so a missing key reads
        // as the empty string.
        return String.valueOf(SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), key, ""));
    }

    static boolean flag(String key) {
        // The cast fails if the value stored under key is not a Boolean. A missing key reads
        // false.
        return (boolean) SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), key, false);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static PopupWindow popup() {
        // Returns only the most recently shown popup; earlier ones are not reachable through this
        // call.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    static String popupText() {
        return popupText(R.id.popup_login_message_tv);
    }

    static void answerPopup(boolean confirm) {
        // Clicks the confirm or cancel view inside the popup content, then runs the looper so the
        // click handlers finish.
        popup().getContentView().findViewById(confirm ? R.id.popup_login_confirm_tv : R.id.popup_login_cancel_tv).performClick();
        idle(0);
    }

    static Intent nextStarted(Class<?> cls) {
        // Pops the next recorded start. If nothing was started, the intent is null and the next
        // line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void result(Activity starter, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        // Passes the finished screen's result code with no data intent, the way the system returns
        // a result.
        shadowOf(starter).receiveResult(request, shadowOf(finished).getResultCode(), null);
        idle(0);
    }

    /** Draws a pattern through the given dots (0..8, row by row) on the 3x3 gesture grid, then lets the hint reset. */
    static void draw(Activity lock, int... dots) {
        View grid = lock.findViewById(R.id.activity_set_gesture_view);
        // The cell size uses the shorter side so the 3x3 grid fits. For a 900x1200 grid a cell is
        // 300 px, and dot 4 sits at (450, 450).
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs dots.length + 1 times: DOWN on the first dot, MOVE on each later dot, and UP on the
        // last dot again. With one dot this is DOWN then UP on it.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The column is dot % 3 and the row is dot / 3, each offset by half a cell to hit the
            // centre. For example, dot 5 is column 2, row 1.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (dot % 3 + 0.5f), cell * (dot / 3 + 0.5f), 0));
        }
        // Advances looper time, not wall time, by 350 ms, so tasks the draw posted within that
        // span run before returning.
        idle(350);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A request to the server stand-in as another client (a browser, another phone); returns {body, cookie set}. */
    static String[] http(String path, String form, String cookie) throws Exception {
        // Opens a fresh connection on each call against TestServer's base URL; no cookies are kept
        // between calls.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.SERVER.baseUrl() + path).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        // Setting doOutput and writing a body makes HttpURLConnection send a POST. With form null
        // it sends a GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes Scanner return the whole stream as one token. An empty body makes
        // next() throw.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the name=value part before the first ';' of the Set-Cookie header, ready to
        // pass back as the cookie argument.
        return new String[]{body, set == null ? null : set.split(";")[0]};
    }
}
