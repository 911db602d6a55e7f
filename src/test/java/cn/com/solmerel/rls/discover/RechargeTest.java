/*
 * Robolectric tests of the card recharge screen against the test server. Before each test
 * AliPay.payer is set to an UnpaidPayTask, whose paid flag and recorded orderInfo the tests use.
 * They cover the input checks, a bill that ends unpaid, a refused bill that logs the user out, and
 * a paid order that is checked repeatedly until the screen closes. get() asks the server directly
 * for an order's state.
 */
package cn.com.solmerel.rls.discover;

import static cn.com.solmerel.rls.discover.Steps.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.solmerel.rls.TestServer;
import cn.com.solmerel.rls.base.alipay.AliPay;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.pay.RechargeActivity;

/** Card recharge, opened by the web page's openWindow("cardRecharge"). */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {


    private final UnpaidPayTask alipay = new UnpaidPayTask();

    @Before
    public void billingStandIn() {
        AliPay.payer = alipay;
    }

    @Test
    public void alipayRechargeGetsABillAndEndsUnpaid() throws Exception {
        Steps.login("2019001", "123456");
        RechargeActivity pay = Steps.openWindow("cardRecharge", RechargeActivity.class);
        assertEquals("充值", Steps.text(pay.getWindow().getDecorView(), R.id.view_top_bar_title_tv));

        pay.findViewById(R.id.activity_recharge_recharge_tv).performClick();
        // An empty amount is refused with a toast before any request is sent.
        assertEquals("请输入充值金额！", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.activity_recharge_enter_money_et)).setText("20");
        pause();
        pay.findViewById(R.id.activity_recharge_recharge_tv).performClick();
        // Before Alipay is chosen, pressing recharge only brings the not-yet-available toast.
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());

        pause();
        pay.findViewById(R.id.activity_recharge_alipay_ll).performClick();
        pause();
        pay.findViewById(R.id.activity_recharge_recharge_tv).performClick();
        // The payer reports failure, so the failure toast appears and the recharge button must be
        // clickable again.
        TestServer.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.findViewById(R.id.activity_recharge_recharge_tv).isClickable());

        // The order handed to Alipay is a bill the server made for 20.00, and the server holds it unpaid.
        String order = alipay.orderInfo;
        // biz_content is cut out of the order string by a regex and URL-decoded into JSON; the
        // amount "20" must appear as "20.00".
        String biz = URLDecoder.decode(order.replaceAll(".*biz_content=([^&]*).*", "$1"), "UTF-8");
        assertEquals("20.00", new JSONObject(biz).getString("total_amount"));
        String token = String.valueOf(SPUtils.getUserInfo(pay, "token", ""));
        // Asks the server, with the stored token, about the bill's out_trade_no and type 1; status
        // 1 is expected.
        JSONObject check = get("card/checkPay?type=1&outTradeNo=" + new JSONObject(biz).getString("out_trade_no"), token);
        assertEquals(1, check.getInt("status"));
    }

    @Test
    public void refusedBillsSendTheUserToLogin() throws Exception {
        Steps.login("2019002", "abc123");
        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.activity_recharge_enter_money_et)).setText("0");
        pay.findViewById(R.id.activity_recharge_alipay_ll).performClick();
        pause();
        // Resetting the toast record lets shownToastCount show that exactly one toast came from
        // this press.
        ShadowToast.reset();
        pay.findViewById(R.id.activity_recharge_recharge_tv).performClick();
        TestServer.await(() -> "未知错误，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("", SPUtils.getUserInfo(pay, "token", ""));

        // Logged out now, so the next bill is refused as expired.
        ((EditText) pay.findViewById(R.id.activity_recharge_enter_money_et)).setText("20");
        pause();
        ShadowToast.reset();
        pay.findViewById(R.id.activity_recharge_recharge_tv).performClick();
        TestServer.await(() -> "登录状态已失效，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A paid order is checked again every two seconds with the screen open; five unpaid answers later it closes. */
    @Test
    public void paidOrderIsCheckedAgainBeforeTheScreenCloses() throws Exception {
        // With paid set, the payer reports success, so the screen moves on to checking the order.
        alipay.paid = true;
        Steps.login("2019001", "123456");
        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) pay.findViewById(R.id.activity_recharge_enter_money_et)).setText("20");
        pay.findViewById(R.id.activity_recharge_alipay_ll).performClick();
        pause();
        pay.findViewById(R.id.activity_recharge_recharge_tv).performClick();
        TestServer.await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // After one real second and an idle, the screen must still be open, since closing waits on
        // the later checks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isFinishing());
        // Each round advances the looper by two seconds, which fires one check; the wait ends when
        // the recharge-error toast appears.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return "充值异常，请联系管理员！".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(pay.isFinishing());
    }

    /**
     * Sends the token in a header as the app does. Reading with the \A delimiter makes next()
     * return the whole body, which is parsed as one JSON object.
     */
    private static JSONObject get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.SERVER.baseUrl() + path).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }
}
