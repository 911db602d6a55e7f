/*
 * Wraps the map returned by the Alipay SDK's payV2 call. The constructor copies the three string
 * entries once. getResultBean parses the JSON text in result with Gson on its first call, keeps
 * that bean, and returns it on every later call. The nested getters replace missing values with
 * empty strings or an empty TradeResponse, so callers can chain calls such as
 * getResultBean().getAlipay_trade_app_pay_response().getOut_trade_no() without null checks.
 */
package cn.com.solmerel.rls.base.alipay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果：resultStatus、result、memo。
 * result 是 JSON，如 {"alipay_trade_app_pay_response":{"out_trade_no":...},"sign":...,"sign_type":...}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private ResultBean resultBean;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null; getResultBean then gives an empty bean and
        // toString prints "null" in each pair of braces.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * 解析 result；为空或格式不对时返回各字段为空的对象。
     */
    public ResultBean getResultBean() {
        // The cached bean is never parsed again, which holds because result has no setter.
        if (resultBean == null) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    resultBean = new Gson().fromJson(result, ResultBean.class);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON is dropped so that the fallback below runs. A JSON text that
                // parses to null, such as "null", reaches the same fallback.
                resultBean = null;
            }
            if (resultBean == null) {
                resultBean = new ResultBean();
            }
        }
        return resultBean;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public static class ResultBean {
        /**
         * Gson fills these private fields by matching the JSON key names exactly, so the field
         * names must keep the keys' underscore spelling.
         */
        private TradeResponse alipay_trade_app_pay_response;
        private String sign;
        private String sign_type;

        public TradeResponse getAlipay_trade_app_pay_response() {
            // When the response is absent, each call returns a new empty TradeResponse; nothing is
            // stored.
            return alipay_trade_app_pay_response == null ? new TradeResponse() : alipay_trade_app_pay_response;
        }

        public String getSign() {
            return sign == null ? "" : sign;
        }

        public String getSign_type() {
            return sign_type == null ? "" : sign_type;
        }
    }

    public static class TradeResponse {
        private String out_trade_no;
        private String trade_no;
        private String total_amount;

        public String getOut_trade_no() {
            return out_trade_no == null ? "" : out_trade_no;
        }

        public String getTrade_no() {
            return trade_no == null ? "" : trade_no;
        }

        public String getTotal_amount() {
            return total_amount == null ? "" : total_amount;
        }
    }
}
