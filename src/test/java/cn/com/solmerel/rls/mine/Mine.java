/*
 * Drives MainActivity, MineFragment and LoginActivity under Robolectric, answers content pickers
 * with generated files, lays out RecyclerViews so their rows exist, and fetches URLs from the test
 * server. The UI helpers run the paused main looper after acting, so posted work finishes before a
 * test asserts. login waits until SPUtils holds a Cookie, so later calls to user, and to get with
 * that cookie, see a logged-in session.
 */
package cn.com.solmerel.rls.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineFragment;

/** Small steps the mine tests share. */
final class Mine {

    static void idle() {
        // Runs every task already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user tap; waits out xUtils' 300 ms guard between @Event clicks first. */
    static void click(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            // Keeps the interrupt status set for the caller; the click below still happens.
            Thread.currentThread().interrupt();
        }
        v.performClick();
        idle();
    }

    /** MainActivity with its 我的 tab chosen. */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the app's init-finished toast, so startup work is done before the tab is
        // switched.
        TestServer.await(() -> ShadowToast.showedToast("应用初始化完成!"));
        ((LinearLayout) main.findViewById(R.id.activity_main_tabbar_ll)).getChildAt(1).performClick();
        // Runs the fragment switch now so the tab's views can be found when this returns.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** Starts the activity that from started last, as the system would. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Pops the recorded start and checks its component, then builds that activity with the
        // same intent so the extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MineFragment hosted in MainActivity, as its code expects. */
    static MineFragment profile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        // commitNow attaches the fragment synchronously, so its view is created before the looper
        // is idled and the fragment returned.
        main.getSupportFragmentManager().beginTransaction().add(R.id.activity_main_fragment_fl, mine).commitNow();
        idle();
        return mine;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.activity_login_account_pwd_et)).setText(password);
        click(login.findViewById(R.id.activity_login_tv));
        // Polls until the saved Cookie differs from the empty default.
        TestServer.await(() -> !"".equals(user("Cookie")));
    }

    static String user(String key) {
        return String.valueOf(SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), key, ""));
    }

    static File file(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        // Creates any missing folders, for example pics/ under the files dir.
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // Seeding Random with the size makes the content repeatable: one size always gives the
        // same bytes.
        new Random(size).nextBytes(data);
        return Files.write(f.toPath(), data).toFile();
    }

    static File file(String name) throws IOException {
        // The size is 700 plus the name length, so "a.png" gives 705 bytes. Names of equal length
        // therefore get identical content.
        return file(RuntimeEnvironment.getApplication().getFilesDir(), "pics/" + name, 700 + name.length());
    }

    /** Answers the picker the activity opened last with these files. */
    static void pick(Activity activity, File... files) {
        // Takes the last startActivityForResult record and checks it is a GET_CONTENT request
        // before answering it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The first file seeds the ClipData and later ones are added as items, so at least one
        // file must be passed or files[0] throws.
        ClipData clip = new ClipData("picked", new String[]{"image/*"}, new ClipData.Item(Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers RESULT_OK with the clip to the activity under the same request, as a returning
        // picker would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** The item view at a position of a list, laid out first. */
    static View row(RecyclerView list, int position) {
        // Measures at exactly 1080 px wide and up to 4000 px tall, then lays out, so holders exist
        // for the visible positions. A position outside that area has no holder, and .itemView
        // then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String get(String url, String cookie) throws IOException {
        // Decodes the whole response body as UTF-8.
        return new String(bytes(url, cookie), "UTF-8");
    }

    static byte[] bytes(String url, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        // try-with-resources closes the stream even if a read fails.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read reports no more data.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
