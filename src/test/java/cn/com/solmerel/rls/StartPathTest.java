/*
 * Robolectric tests that walk the app's start. On a first run the privacy popup and the boot pages
 * come before the splash, which then leads to MainActivity. On a later run the app goes straight
 * to the splash, and a tap or the end of the countdown opens MainActivity unless the splash is
 * closed first. Time passes by idling the main looper, and real sleeps clear the click window that
 * xUtils keeps. shot() draws views into PNG files under target/screens, and native graphics mode
 * makes those real pixels.
 */
package cn.com.solmerel.rls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.web.OpenWebActivity;
import cn.com.solmerel.rls.nuaa.ui.welcome.SplashActivity;

/** The start path as a user walks it; the README's start command runs this class and keeps its screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {


    @Test
    public void firstRunGoesThroughBootPagesAndPrivacyToMain() throws Exception {
        // setup runs create, start and resume; idle() then runs the posted work so the first
        // screen is drawn before its screenshot.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        shot(splash.getWindow().getDecorView(), "1-boot-page");

        // The popup is not in the activity's view tree, so it is fetched as the application's
        // latest popup window.
        PopupWindow privacy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(privacy.isShowing());
        shot(privacy.getContentView(), "2-privacy");
        privacy.getContentView().findViewById(R.id.confirm_tv).performClick();
        // Confirming stores the current version code under "versionCode". The later-run tests set
        // the same value to skip the boot pages.
        assertEquals(SysUtils.getVersionCode(splash), SPUtils.getSysInfo(splash, "versionCode", 0));

        ViewPager pages = splash.findViewById(R.id.activity_bootpage_vp);
        // The pages are moved one at a time, idling between moves, and the next button must be
        // visible on the third page.
        pages.setCurrentItem(1);
        idle();
        pages.setCurrentItem(2);
        idle();
        View next = splash.findViewById(R.id.activity_bootpage_next_btn);
        assertEquals(View.VISIBLE, next.getVisibility());
        // Sleeping 310 ms of real time clears the 300 ms window in which xUtils drops a click that
        // follows another.
        Thread.sleep(310);
        next.performClick();
        idle();
        shot(splash.getWindow().getDecorView(), "3-splash");

        // Five seconds of looper time runs out the splash countdown, after which MainActivity must
        // have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // MainActivity is built from the very intent the splash started, so it receives the same
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Waits for both the initialisation-complete toast and cached home data containing the
        // test server's entry.
        TestServer.await(() -> ShadowToast.showedToast("应用初始化完成!")
                && String.valueOf(SPUtils.getSysInfo(main, "homeBean", "")).contains("开学典礼"));
        LinearLayout tabs = main.findViewById(R.id.activity_main_tabbar_ll);
        // Exactly two tabs are expected; clicking the second one opens the page for the last
        // screenshot.
        assertEquals(2, tabs.getChildCount());
        shot(main.getWindow().getDecorView(), "4-main");
        tabs.getChildAt(1).performClick();
        idle();
        shot(main.getWindow().getDecorView(), "5-main-mine");
    }

    @Test
    public void privacyCancelClosesAndItsTextOpensThePolicy() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping the message text opens the policy in OpenWebActivity without accepting it, so
        // versionCode stays 0.
        popup.findViewById(R.id.message_tv).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(OpenWebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(0, SPUtils.getSysInfo(splash, "versionCode", 0));
        popup.findViewById(R.id.cancel_tv).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunShowsSplashWhoseTapSkipsAndBackTwiceLeavesMain() throws Exception {
        // Storing the current version code makes this start count as a later run, so no boot pager
        // is inflated, as the assertion below checks.
        SPUtils.setSysInfo(RuntimeEnvironment.getApplication(), "versionCode",
                SysUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 200 ms of looper time lets the splash finish its setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.findViewById(R.id.activity_bootpage_vp) == null);
        // Same real-time pause, so the xUtils click filter does not drop the tap.
        Thread.sleep(310);
        splash.findViewById(R.id.activity_welcome_time_tv).performClick();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // The first back press only warns; a second press straight after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashClosedDuringCountdownOpensNothing() {
        SPUtils.setSysInfo(RuntimeEnvironment.getApplication(), "versionCode",
                SysUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Back is pressed and the activity destroyed. Five more seconds must then start nothing,
        // so the countdown may not outlive the screen.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void shot(View view, String name) throws Exception {
        // A view not yet laid out has size 0, so 320 x 470 is used instead. The view is then
        // measured and laid out at exactly that size so draw has bounds to fill.
        int width = view.getWidth() == 0 ? 320 : view.getWidth();
        int height = view.getHeight() == 0 ? 470 : view.getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; each name gives one PNG, which overwrites
        // the file of the same name.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
