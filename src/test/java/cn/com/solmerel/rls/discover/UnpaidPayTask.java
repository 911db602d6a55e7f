package cn.com.solmerel.rls.discover;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import cn.com.solmerel.rls.base.alipay.AliPay;

/**
 * Billing stand-in for Alipay's payment step: there is no paying user, so it answers "cancelled" (6001),
 * or, once paid is set, "paid" (9000) for the order's trade number, which the server still holds unpaid.
 */
final class UnpaidPayTask implements AliPay.Payer {

    /** The last order string the app handed over. */
    volatile String orderInfo;
    volatile boolean paid;

    @Override
    public Map<String, String> payV2(PayTask task, String order, boolean showLoading) {
        orderInfo = order;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        // biz_content holds "out_trade_no":"<digits>", URL-encoded.
        String tradeNo = order.replaceAll(".*out_trade_no%22%3A%22([0-9]+).*", "$1");
        result.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"" + tradeNo + "\"}}" : "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
