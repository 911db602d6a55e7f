/*
 * Drives the card-loss report screen under Robolectric. One test logs in, reaches the screen
 * through the card page's openWindow bridge, switches the card type through its popup and submits.
 * The other submits once with no login, then logs in and submits twice on a new screen. Steps
 * supplies the login, the window opening and the pause between clicks, and TestServer.await polls
 * until the reply has been written into the result TextView.
 */
package cn.com.solmerel.rls.discover;

import static cn.com.solmerel.rls.discover.Steps.pause;
import static cn.com.solmerel.rls.discover.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.pay.ReportTheLostActivity;

/** Card-loss report, opened by the web page's openWindow("cardReportLoss"). */
@RunWith(RobolectricTestRunner.class)
public class ReportLostTest {


    @Test
    public void deputyCardIsReportedLost() throws Exception {
        // Login runs first so a session token is saved before the screen that reports the loss is
        // built.
        Steps.login("2019001", "123456");
        ReportTheLostActivity report = Steps.openWindow("cardReportLoss", ReportTheLostActivity.class);
        View root = report.getWindow().getDecorView();
        // The account label shows the account just logged in, and the type label starts on the
        // first card type.
        assertEquals("2019001", text(root, R.id.activity_report_lost_account_tv));
        assertEquals("普通卡", text(root, R.id.activity_report_lost_card_type_tv));

        report.findViewById(R.id.activity_report_lost_card_type_ll).performClick();
        // The popup is fetched as the application's most recent popup window, so this read must
        // come right after the click that opened it.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(types.isShowing());
        types.getContentView().findViewById(R.id.popup_choose_card_type_deputy_fl).performClick();
        // Choosing the deputy entry both closes the popup and writes that type's label into the
        // type field, as the next assertion shows.
        assertFalse(types.isShowing());
        assertEquals("副卡", text(root, R.id.activity_report_lost_card_type_tv));

        // Without this pause the submit click would come within the debounce window of the popup
        // click and be ignored.
        pause();
        report.findViewById(R.id.activity_report_lost_submit_tv).performClick();
        // The reply is written asynchronously, so the result text is empty until it lands;
        // asserting without waiting would see "".
        TestServer.await(() -> text(root, R.id.activity_report_lost_result_tv).length() > 0);
        assertEquals("挂失成功！", text(root, R.id.activity_report_lost_result_tv));
        assertEquals("挂失成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportNeedsLoginAndIsTakenOnce() throws Exception {
        // No login has run in this test, so the submit that follows is answered with the
        // expired-session message.
        ReportTheLostActivity report = Robolectric.buildActivity(ReportTheLostActivity.class).setup().get();
        View root = report.getWindow().getDecorView();
        report.findViewById(R.id.activity_report_lost_submit_tv).performClick();
        TestServer.await(() -> text(root, R.id.activity_report_lost_result_tv).length() > 0);
        assertEquals("登录状态已失效，请重新登录！", text(root, R.id.activity_report_lost_result_tv));
        // Besides the result text, the failed session leaves a popup showing.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        Steps.login("2019002", "abc123");
        report = Robolectric.buildActivity(ReportTheLostActivity.class).setup().get();
        // A separate local is needed because root is already captured by an earlier lambda and
        // must stay effectively final.
        View again = report.getWindow().getDecorView();
        report.findViewById(R.id.activity_report_lost_submit_tv).performClick();
        TestServer.await(() -> text(again, R.id.activity_report_lost_result_tv).length() > 0);
        assertEquals("挂失成功！", text(again, R.id.activity_report_lost_result_tv));
        // Spaces the second submit from the first so the debounce does not swallow it.
        pause();
        report.findViewById(R.id.activity_report_lost_submit_tv).performClick();
        TestServer.await(() -> text(again, R.id.activity_report_lost_result_tv).length() > 0);
        // The second report for the same card gets the duplicate-submission text instead of
        // success.
        assertEquals("该卡已挂失，请勿重复提交", text(again, R.id.activity_report_lost_result_tv));
    }
}
