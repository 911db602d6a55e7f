package cn.com.solmerel.rls.base.alipay;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Where RechargeActivity hands an order to Alipay: the SDK's PayTask.payV2 unless a billing stand-in
 * is put in {@link #payer} (paying needs Alipay's gateway and a paying user, neither of which a test has).
 */
public final class AliPay {

    public interface Payer {
        Map<String, String> payV2(PayTask task, String orderInfo, boolean showLoading);
    }

    public static volatile Payer payer = null;

    private AliPay() {
    }

    public static Map<String, String> payV2(PayTask task, String orderInfo, boolean showLoading) {
        Payer p = payer;
        return p == null ? task.payV2(orderInfo, showLoading) : p.payV2(task, orderInfo, showLoading);
    }
}
