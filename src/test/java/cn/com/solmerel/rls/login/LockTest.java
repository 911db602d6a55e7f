/*
 * Robolectric tests drive the security centre, the gesture and fingerprint lock screens and the
 * splash screen through the shared Steps helpers. Each flow has the same shape. A click starts a
 * lock screen, and the test reads the recorded intent and opens that screen from it. It then acts
 * on the screen and hands the screen's result back to the caller with result. The outcome is
 * checked through toasts, popups, switch states and the user settings read by user and flag.
 */
package cn.com.solmerel.rls.login;

import static cn.com.solmerel.rls.login.Steps.*;
import static com.wei.android.lib.fingerprintidentify.FingerprintIdentify.Result.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.solmerel.rls.base.ui.activity.ConfirmFingerActivity;
import cn.com.solmerel.rls.base.ui.activity.ConfirmationFinger;
import cn.com.solmerel.rls.base.ui.activity.SetGestureLockActivity;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.MineSetupSafeActivity;
import cn.com.solmerel.rls.nuaa.ui.welcome.SplashActivity;

/** The security centre, the gesture and fingerprint locks and their splash modes. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {


    /**
     * Builds the lock-screen intents and is where setGesture and the fingerprint tests write user
     * settings through SPUtils.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test so logins, stored locks and sensor settings from one test do not
        // reach the next.
        Steps.reset();
    }

    private static CompoundButton button(Activity a, int id) {
        return a.findViewById(id);
    }

    private static MineSetupSafeActivity safe() {
        // setup() takes the screen through create, start and resume, so its switches and their
        // listeners exist before any click.
        return Robolectric.buildActivity(MineSetupSafeActivity.class).setup().get();
    }

    private static String hint(Activity lock) {
        return text(lock, R.id.activity_set_setting_hint_tv);
    }

    /**
     * The intent action picks the lock screen's mode; the tests use setGesture and closeGesture
     * here.
     */
    private SetGestureLockActivity gestureLock(String action) {
        return open(SetGestureLockActivity.class, new Intent(app, SetGestureLockActivity.class).setAction(action));
    }

    /**
     * The fingerprint screen takes its mode from the openType extra, not from the action.
     */
    private ConfirmFingerActivity fingerLock(String openType) {
        return open(ConfirmFingerActivity.class, new Intent(app, ConfirmFingerActivity.class).putExtra("openType", openType));
    }

    /**
     * Stores a gesture lock directly, without the set-up flow. The pattern is in the same
     * list-string form the set-up test asserts after drawing 0, 4, 8.
     */
    private void setGesture() {
        SPUtils.setUserInfo(app, "isSetGesture", true);
        SPUtils.setUserInfo(app, "gestureLockPwd", "[0, 4, 8]");
    }

    @Test
    public void loggedOutSwitchesAskToLogIn() {
        MineSetupSafeActivity safe = safe();
        int[] switches = {R.id.activity_mine_setup_fingerprint_sb, R.id.activity_mine_setup_gesture_sb};
        String[] asks = {"您必须登录才能设置指纹锁！", "您必须登录才能设置手势密码！"};
        // Index i pairs each switch with its expected popup text. The switch must stay unchecked,
        // and a positive answer must start the login screen.
        for (int i = 0; i < 2; i++) {
            button(safe, switches[i]).performClick();
            assertEquals(asks[i], popupText());
            assertFalse(button(safe, switches[i]).isChecked());
            answerPopup(true);
            nextStarted(LoginActivity.class);
        }
    }

    @Test
    public void gestureLockIsSetModifiedAndClosed() throws Exception {
        loggedIn();
        MineSetupSafeActivity safe = safe();
        CompoundButton gesture = button(safe, R.id.activity_mine_setup_gesture_sb);
        gesture.performClick();
        Intent request = nextStarted(SetGestureLockActivity.class);
        assertEquals("setGesture", request.getAction());
        SetGestureLockActivity lock = open(SetGestureLockActivity.class, request);
        // The first drawing only moves the screen to the confirm prompt; the second, matching
        // drawing saves the pattern.
        draw(lock, 0, 4, 8);
        assertEquals("确认解锁图案", hint(lock));
        draw(lock, 0, 4, 8);
        assertEquals("手势密码已保存！", toast());
        // Handing the lock screen's result back to the security centre gives the success toast,
        // checks the switch and leaves both the pattern and the flag stored.
        result(safe, request, lock);
        assertEquals("设置成功", toast());
        assertTrue(gesture.isChecked());
        assertEquals("[0, 4, 8]", user("gestureLockPwd"));
        assertTrue(flag("isSetGesture"));

        // The set-up row starts a change: the screen first verifies the stored pattern, then takes
        // a new one twice.
        click(safe.findViewById(R.id.activity_mine_setup_gesture_setup_ll));
        request = nextStarted(SetGestureLockActivity.class);
        lock = open(SetGestureLockActivity.class, request);
        // The wrong pattern 2, 4, 6 uses one try and leaves 4 in the hint. The stored 0, 4, 8 then
        // passes and moves the screen to the set-pattern prompt.
        draw(lock, 2, 4, 6);
        assertEquals("还有4次机会", hint(lock));
        draw(lock, 0, 4, 8);
        assertEquals("请设置解锁图案", hint(lock));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        result(safe, request, lock);
        assertEquals("设置成功", toast());
        assertEquals("[0, 1, 2, 5]", user("gestureLockPwd"));

        // With a lock stored, the same switch now opens closeGesture mode. Drawing the current
        // pattern there clears both the flag and the stored pattern.
        gesture.performClick();
        request = nextStarted(SetGestureLockActivity.class);
        assertEquals("closeGesture", request.getAction());
        lock = open(SetGestureLockActivity.class, request);
        draw(lock, 0, 1, 2, 5);
        result(safe, request, lock);
        assertEquals("关闭成功", toast());
        assertFalse(gesture.isChecked());
        assertFalse(flag("isSetGesture"));
        assertEquals("", user("gestureLockPwd"));
    }

    @Test
    public void gestureRules() throws Exception {
        SetGestureLockActivity set = gestureLock("setGesture");
        // Two points are below the minimum of three and are rejected with a hint.
        draw(set, 0, 1);
        assertEquals("最少连接3个点", hint(set));
        // The patterns 0, 1, 2 and 0, 1, 5 differ, so the screen toasts and stays open for another
        // try.
        draw(set, 0, 1, 2);
        draw(set, 0, 1, 5);
        assertEquals("两次设置的手势不同，请重新设置！", toast());
        assertFalse(set.isFinishing());

        // the tries run out: the stored login goes and the login popup comes
        loggedIn();
        setGesture();
        SetGestureLockActivity verify = gestureLock("closeGesture");
        // Worked count: four wrong draws show 4, 3, 2 and 1 tries left. The fifth wrong draw fails
        // the check, empties the token and the stored pattern, and raises the login popup. A
        // positive answer opens login and finishes the lock screen.
        for (int left = 4; left > 0; left--) {
            draw(verify, 8, 4, 0);
            assertEquals("还有" + left + "次机会", hint(verify));
        }
        draw(verify, 8, 4, 0);
        assertEquals("验证失败，请重新登录！", popupText());
        assertEquals("", user("token"));
        assertEquals("", user("gestureLockPwd"));
        answerPopup(true);
        nextStarted(LoginActivity.class);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void fingerprintLockIsSetAndClosed() throws Exception {
        loggedIn();
        // The sensor is set to SUCCEED for the whole test, so both the set-up and the close
        // screens pass without further input.
        sensor(true, true, SUCCEED);
        MineSetupSafeActivity safe = safe();
        CompoundButton finger = button(safe, R.id.activity_mine_setup_fingerprint_sb);
        finger.performClick();
        Intent request = nextStarted(ConfirmFingerActivity.class);
        assertEquals("setFinger", request.getStringExtra("openType"));
        // Delivering the set-up result produces the toast, the stored isSetFinger flag and the
        // checked switch that the next lines assert.
        result(safe, request, open(ConfirmFingerActivity.class, request));
        assertEquals("您已开启指纹验证！", toast());
        assertTrue(flag("isSetFinger"));
        assertTrue(finger.isChecked());

        finger.performClick();
        request = nextStarted(ConfirmFingerActivity.class);
        assertEquals("closeFinger", request.getStringExtra("openType"));
        result(safe, request, open(ConfirmFingerActivity.class, request));
        assertFalse(flag("isSetFinger"));
        assertFalse(finger.isChecked());
    }

    /** Backs out of the lock screen the security centre started, which gets the result as on a device: after its onStart. */
    private static void backOut(ActivityController<MineSetupSafeActivity> safe, Class<? extends Activity> cls, int code) {
        Intent request = nextStarted(cls);
        // The caller is stopped before the lock screen opens and restarted before the result
        // arrives. The result therefore comes after its onStart and before onResume.
        safe.pause().stop();
        Activity lock = open(cls, request);
        // The back key ends the lock screen. Its result code is asserted before it is handed to
        // the caller.
        lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(code, shadowOf(lock).getResultCode());
        safe.restart();
        result(safe.get(), request, lock);
        safe.resume();
    }

    @Test
    public void gestureSetupCancelledThenSwitchedOnAgain() throws Exception {
        loggedIn();
        ActivityController<MineSetupSafeActivity> c = Robolectric.buildActivity(MineSetupSafeActivity.class).setup();
        CompoundButton gesture = button(c.get(), R.id.activity_mine_setup_gesture_sb);
        gesture.performClick();
        // Backing out of set-up gives code 21 and a cancel toast and leaves the switch off, so the
        // next click starts set-up again.
        backOut(c, SetGestureLockActivity.class, 21);
        assertEquals("取消设置", toast());
        assertFalse(gesture.isChecked());
        gesture.performClick();
        assertEquals("setGesture", nextStarted(SetGestureLockActivity.class).getAction());
    }

    @Test
    public void gestureChangeOrCloseCancelledThenSwitchedOff() throws Exception {
        loggedIn();
        setGesture();
        ActivityController<MineSetupSafeActivity> c = Robolectric.buildActivity(MineSetupSafeActivity.class).setup();
        CompoundButton gesture = button(c.get(), R.id.activity_mine_setup_gesture_sb);
        // Backing out of the change flow gives code 24. The switch stays on, so the next click
        // starts closeGesture.
        click(c.get().findViewById(R.id.activity_mine_setup_gesture_setup_ll));
        backOut(c, SetGestureLockActivity.class, 24);
        assertEquals("取消验证", toast());
        gesture.performClick();
        assertEquals("closeGesture", nextStarted(SetGestureLockActivity.class).getAction());

        // A fresh security centre is built for the close path. Backing out there gives code 27 and
        // keeps the switch checked.
        c = Robolectric.buildActivity(MineSetupSafeActivity.class).setup();
        gesture = button(c.get(), R.id.activity_mine_setup_gesture_sb);
        gesture.performClick();
        backOut(c, SetGestureLockActivity.class, 27);
        assertEquals("取消关闭", toast());
        assertTrue(gesture.isChecked());
        gesture.performClick();
        assertEquals("closeGesture", nextStarted(SetGestureLockActivity.class).getAction());
    }

    @Test
    public void fingerprintCloseBackedOutKeepsTheLock() throws Exception {
        loggedIn();
        SPUtils.setUserInfo(app, "isSetFinger", true);
        // NOT_MATCH keeps the close screen from passing by itself. Backing out gives code 11,
        // starts no other screen and keeps the lock on.
        sensor(true, true, NOT_MATCH);
        ActivityController<MineSetupSafeActivity> c = Robolectric.buildActivity(MineSetupSafeActivity.class).setup();
        CompoundButton finger = button(c.get(), R.id.activity_mine_setup_fingerprint_sb);
        finger.performClick();
        backOut(c, ConfirmFingerActivity.class, 11);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(finger.isChecked());
        // a close screen that ends with no result code
        finger.performClick();
        Intent request = nextStarted(ConfirmFingerActivity.class);
        // RESULT_CANCELED is delivered between restart and resume, in the same order backOut uses.
        c.pause().stop().restart();
        shadowOf(c.get()).receiveResult(request, Activity.RESULT_CANCELED, null);
        c.resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(finger.isChecked());
        assertTrue(flag("isSetFinger"));
    }

    @Test
    public void fingerprintRules() throws Exception {
        // With the sensor as reset left it, the set-up screen returns code 11 at once with the
        // unsupported-device toast.
        assertEquals(11, shadowOf(fingerLock("setFinger")).getResultCode());
        assertEquals("您的设备暂不支持指纹验证！", toast());
        // No enrolled fingerprint also returns code 11, with a different toast.
        sensor(true, false, SUCCEED);
        assertEquals(11, shadowOf(fingerLock("setFinger")).getResultCode());
        assertEquals("您的设备还没有设置指纹，请先录入指纹再开启指纹验证！", toast());
        // A non-matching scan keeps the screen open, shows a retry message and leaves 2 tries.
        sensor(true, true, NOT_MATCH);
        ConfirmFingerActivity miss = fingerLock("setFinger");
        assertEquals("再试一次", text(miss, R.id.activity_finger_message_tv));
        assertEquals("还剩下验证次数2", text(miss, R.id.activity_finger_account_tv));
        assertFalse(miss.isFinishing());
        // A FAILED scan ends set-up with code 12.
        sensor(true, true, FAILED);
        assertEquals(12, shadowOf(fingerLock("setFinger")).getResultCode());

        // failing in a verify mode clears the login
        loggedIn();
        SPUtils.setUserInfo(app, "isSetFinger", true);
        // FAILED is still set, so the close check fails. That empties the token and the
        // isSetFinger flag and raises the login popup.
        ConfirmFingerActivity close = fingerLock("closeFinger");
        assertEquals("验证失败，请重新登录！", popupText());
        assertEquals("", user("token"));
        assertFalse(flag("isSetFinger"));
        answerPopup(true);
        nextStarted(LoginActivity.class);
        assertTrue(close.isFinishing());

        // the popup form of the check
        StringBuilder outcomes = new StringBuilder();
        // The listener appends to outcomes, so the final string records which callbacks ran and in
        // what order.
        ConfirmationFinger.OnClickResult listener = new ConfirmationFinger.OnClickResult() {
            public void onSucceed() { outcomes.append("ok "); }

            public void onFailed() { outcomes.append("failed"); }
        };
        // A miss only shows the retry text in the popup and calls no listener.
        sensor(true, true, NOT_MATCH);
        ConfirmationFinger check = new ConfirmationFinger(close);
        check.getResult(listener);
        check.beginConfirmation();
        assertEquals("再试一次", popupText(R.id.popup_finger_message_tv));
        // A new check with SUCCEED adds "ok ". Turning the sensor off then makes the second
        // beginConfirmation toast and call onFailed. Together they give exactly "ok failed".
        sensor(true, true, SUCCEED);
        check = new ConfirmationFinger(close);
        check.getResult(listener);
        check.beginConfirmation();
        sensor(false, false, SUCCEED);
        check.beginConfirmation();
        assertEquals("请到设置界面开启指纹验证权限！", toast());
        assertEquals("ok failed", outcomes.toString());
    }

    private SplashActivity splash() {
        SPUtils.setSysInfo(app, "versionCode", SysUtils.getVersionCode(app));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashAsksForBothSetLocks() {
        setGesture();
        SPUtils.setUserInfo(app, "isSetFinger", true);
        SplashActivity splash = splash();
        // With both locks stored, the splash starts the fingerprint screen first and the gesture
        // screen second.
        Intent fingerRequest = nextStarted(ConfirmFingerActivity.class);
        assertEquals("splashConfirmFinger", fingerRequest.getStringExtra("openType"));
        Intent gestureRequest = nextStarted(SetGestureLockActivity.class);
        assertEquals("SplashModificationGestureOpen", gestureRequest.getAction());
        SetGestureLockActivity lock = open(SetGestureLockActivity.class, gestureRequest);
        // After waiting 200 ms nothing more has started: the splash waits for both locks.
        idle(200);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The fingerprint success alone starts nothing. Only after the gesture result also arrives
        // does the main screen start and the splash finish.
        sensor(true, true, SUCCEED);
        result(splash, fingerRequest, open(ConfirmFingerActivity.class, fingerRequest));
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(lock, 0, 4, 8);
        result(splash, gestureRequest, lock);
        nextStarted(MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFingerFailureAsksToLogInAgain() throws Exception {
        loggedIn();
        SPUtils.setUserInfo(app, "isSetFinger", true);
        SplashActivity splash = splash();
        idle(200);
        Intent request = nextStarted(ConfirmFingerActivity.class);
        sensor(true, true, FAILED);
        ConfirmFingerActivity lock = open(ConfirmFingerActivity.class, request);
        // A failed scan in splash mode returns code 23. Passing it on raises the login popup, and
        // a negative answer still goes on to the main screen.
        assertEquals(23, shadowOf(lock).getResultCode());
        result(splash, request, lock);
        assertEquals("验证失败，请重新登录！", popupText());
        answerPopup(false);
        nextStarted(MainActivity.class);
    }

    @Test
    public void splashLockFailureAndClose() throws Exception {
        loggedIn();
        setGesture();
        SplashActivity splash = splash();
        Intent request = nextStarted(SetGestureLockActivity.class);
        SetGestureLockActivity lock = open(SetGestureLockActivity.class, request);
        // Five wrong draws in splash mode also return code 23. The splash then toasts, empties the
        // token and asks to log in. A cancelled login screen still leads to the main screen.
        for (int i = 0; i < 5; i++) {
            draw(lock, 8, 4, 0);
        }
        assertEquals(23, shadowOf(lock).getResultCode());
        result(splash, request, lock);
        assertEquals("验证失败，请重新登录！", toast());
        assertEquals("", user("token"));
        assertEquals("验证失败，请重新登录！", popupText());
        answerPopup(true);
        shadowOf(splash).receiveResult(nextStarted(LoginActivity.class), Activity.RESULT_CANCELED, null);
        nextStarted(MainActivity.class);

        setGesture();
        SplashActivity closed = splash();
        idle(200);
        // Delivering code 24 for the splash's gesture request finishes the splash.
        shadowOf(closed).receiveResult(nextStarted(SetGestureLockActivity.class), 24, null);
        assertTrue(closed.isFinishing());
    }
}
