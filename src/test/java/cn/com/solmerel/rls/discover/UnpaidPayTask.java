package cn.com.solmerel.rls.discover;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import cn.com.solmerel.rls.base.alipay.AliPay;

/** Billing stand-in for Alipay's payment step: there is no paying user, so it answers "cancelled" (6001). */
final class UnpaidPayTask implements AliPay.Payer {

    /** The last order string the app handed over. */
    volatile String orderInfo;

    @Override
    public Map<String, String> payV2(PayTask task, String order, boolean showLoading) {
        orderInfo = order;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
