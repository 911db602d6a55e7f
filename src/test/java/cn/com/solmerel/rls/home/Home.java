package cn.com.solmerel.rls.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

/** Steps shared by the home tests: open screens, tap, drag, pull, log in, read codes. */
final class Home {

    /** The first seven modules the stand-in gives a user without a saved order. */
    static final String DEFAULT = "通讯录,一卡通,成绩查询,我的课表,图书借阅,学校校历,校车查询";

    private Home() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A tap on a view bound with xUtils @Event, which drops taps within 300 ms of the last one. */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(310);
        v.performClick();
        idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** MainActivity once the web bundle is in place and the home page's request has been answered. */
    static MainActivity main() {
        return mainController().get();
    }

    /** The same, with the controller that can end it. */
    static ActivityController<MainActivity> mainController() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        TestServer.await(() -> ShadowToast.showedToast("应用初始化完成!")
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        idle();
        return main;
    }

    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void login(String account, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_account_pwd_et)).setText(password);
        tap(login.findViewById(R.id.activity_login_tv));
        TestServer.await(() -> !"".equals(SPUtils.getUserInfo(login, "Cookie", "")));
    }

    /** GET on the stand-in with the app's cookie. */
    static String get(String path) throws Exception {
        URLConnection c = new URL(TestServer.SERVER.baseUrl() + path).openConnection();
        c.setRequestProperty("Cookie", String.valueOf(SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), "Cookie", "")));
        try (Scanner s = new Scanner(c.getInputStream(), StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** The module order the server gives the logged-in user's home page. */
    static String serverOrder() throws Exception {
        JSONArray list = new JSONObject(get("campusapp/wap/default/index")).getJSONObject("d").getJSONArray("moduleList");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            sb.append(i == 0 ? "" : ",").append(list.getJSONObject(i).getString("name"));
        }
        return sb.toString();
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A finger pulling the view down (dy > 0) or up. */
    static void pull(View v, int dy) {
        swipe(v, v.getWidth() / 2f, v.getHeight() / 2f, 0, dy, 0);
    }

    /** Long press on cell from, move the finger a little past the middle of cell to, lift it. */
    static void drag(RecyclerView rv, int from, int to) {
        View a = cell(rv, from);
        View b = cell(rv, to);
        float dx = b.getLeft() - a.getLeft(), dy = b.getTop() - a.getTop();
        swipe(rv, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f,
                dx + Math.signum(dx) * b.getWidth() / 3f, dy + Math.signum(dy) * b.getHeight() / 3f, 1000);
    }

    /** Down at (x, y), held for holdMs, moved by (dx, dy) in steps, up. */
    private static void swipe(View v, float x, float y, float dx, float dy, int holdMs) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 8, y + dy * i / 8, 0));
            idle();
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }

    static View cell(RecyclerView rv, int position) {
        return rv.getLayoutManager().findViewByPosition(position);
    }

    static void click(RecyclerView rv, int position, int id) {
        cell(rv, position).findViewById(id).performClick();
        idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.view_top_bar_title_tv);
    }

    static String names(RecyclerView rv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View item = cell(rv, i);
            sb.append(i == 0 ? "" : ",").append(item == null ? "?" : text(item, R.id.item_homepage_card_title));
        }
        return sb.toString();
    }

    /** The text of the QR code an ImageView shows. */
    static String code(ImageView iv) {
        Bitmap bitmap = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        return new ZXingView(iv.getContext(), null) {
            String read() {
                return processBitmapData(bitmap);
            }
        }.read();
    }
}
