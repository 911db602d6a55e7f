package campusserver;

import static campusserver.CampusServer.GSON;
import static campusserver.CampusServer.json;
import static campusserver.CampusServer.map;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Campus card: recharge bills and the pay check, and card-loss reports. Answers
 * {"status":…} without the envelope; the session comes from the token header.
 */
final class Card {

    private final CampusServer s;
    /** Bills made, out_trade_no to account. */
    private final Map<String, String> bills = new LinkedHashMap<>();
    /** Cards reported lost, as "account/cardType". */
    private final Set<String> lost = new HashSet<>();
    private int seq;

    Card(CampusServer s) {
        this.s = s;
    }

    void routes() {
        s.route(this::createBill, "/card/card/createBill", "/card/createBill");
        s.route(this::checkPay, "/card/checkPay");
        s.route(this::reportLost, "/card/card/lost");
    }

    /** type "1" Alipay (orderInfo = order string), "0" WeChat (orderInfo = JSON text). */
    private Object createBill(CampusServer.Req r) throws Exception {
        if (r.session == null) {
            return json(map("status", 2020, "msg", "登录已失效"));
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("totalAmount")).setScale(2, RoundingMode.UNNECESSARY);
        } catch (RuntimeException e) {
            return json(map("status", 1, "msg", "充值金额错误"));
        }
        String type = r.get("type");
        if (amount.signum() <= 0 || amount.compareTo(new BigDecimal("5000")) > 0 || !(type.equals("0") || type.equals("1"))) {
            return json(map("status", 1, "msg", "充值金额或方式错误"));
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String outTradeNo = now.replaceAll("[^0-9]", "") + String.format("%04d", ++seq);
        bills.put(outTradeNo, r.session.account);
        String orderInfo;
        if (type.equals("1")) {
            String biz = GSON.toJson(map("out_trade_no", outTradeNo, "total_amount", amount.toPlainString(),
                    "subject", r.get("subject"), "body", r.get("body"), "product_code", "QUICK_MSECURITY_PAY"));
            orderInfo = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&sign_type=RSA2&timestamp=" + enc(now) + "&version=1.0";
            // The sign appended here is a lowercase hex SHA-256 of the query string, whereas
            // Alipay's RSA2 sign type means an RSA signature over SHA-256, Base64-encoded, so the
            // Alipay SDK would not accept this order string as signed.
            orderInfo += "&sign=" + sha256(orderInfo);
        } else {
            String nonce = s.randomHex(16);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            orderInfo = GSON.toJson(map("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + outTradeNo,
                    "packageid", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp,
                    "sign", sha256(outTradeNo + nonce + stamp).substring(0, 32).toUpperCase(Locale.ROOT)));
        }
        return json(map("status", 0, "msg", "", "data", map("orderInfo", orderInfo, "outTradeNo", outTradeNo)));
    }

    /** No payment can reach this stand-in: status 1 not paid, 3 no such bill of this user, 2020 not logged in. */
    private Object checkPay(CampusServer.Req r) {
        if (r.session == null) {
            return json(map("status", 2020, "msg", "登录已失效"));
        }
        if (!r.session.account.equals(bills.get(r.get("outTradeNo")))) {
            return json(map("status", 3, "msg", "订单不存在"));
        }
        return json(map("status", 1, "msg", "订单未支付"));
    }

    /** cardType "0" regular, "1" deputy card: status 0 reported, 1 bad type or already lost, 2020 not logged in. */
    private Object reportLost(CampusServer.Req r) {
        if (r.session == null) {
            return json(map("status", 2020, "msg", "登录已失效"));
        }
        String type = r.get("cardType");
        if (!(type.equals("0") || type.equals("1"))) {
            return json(map("status", 1, "msg", "卡类型错误"));
        }
        if (!lost.add(r.session.account + "/" + type)) {
            return json(map("status", 1, "msg", "该卡已挂失，请勿重复提交"));
        }
        return json(map("status", 0, "msg", "挂失成功"));
    }

    private static String enc(String v) throws UnsupportedEncodingException {
        return URLEncoder.encode(v, "UTF-8");
    }

    private static String sha256(String v) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(v.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
