/*
 * Holds the WeChat Pay order fields that Gson parses from the server's reply. Each getter turns a
 * missing field into an empty string, so the values can be passed on without null checks.
 */
package cn.com.solmerel.rls.wxapi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付订单信息（createBill 返回的 data.orderInfo），各值原样放入 PayReq。
 */
public class WXOrderBean implements Serializable {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * package is a Java keyword, so the field is named packageid. Gson fills it from either the
     * "packageid" or the "package" key, and writes it back as "packageid".
     */
    @SerializedName(value = "packageid", alternate = {"package"})
    private String packageid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid == null ? "" : appid;
    }

    public String getPartnerid() {
        return partnerid == null ? "" : partnerid;
    }

    public String getPrepayid() {
        return prepayid == null ? "" : prepayid;
    }

    public String getPackageid() {
        return packageid == null ? "" : packageid;
    }

    public String getNoncestr() {
        return noncestr == null ? "" : noncestr;
    }

    public String getTimestamp() {
        return timestamp == null ? "" : timestamp;
    }

    public String getSign() {
        return sign == null ? "" : sign;
    }
}
