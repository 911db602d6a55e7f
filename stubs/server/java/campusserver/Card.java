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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Campus card recharge (notes/endpoints.md §5): bills, the payment notice that marks one paid, and the
 * pay check. Answers {"status":…} without the envelope; the session comes from the token header.
 */
final class Card {

    private final CampusServer s;
    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private int seq;

    static final class Bill {
        String account, type;
        BigDecimal amount;
        boolean paid;
    }

    Card(CampusServer s) {
        this.s = s;
    }

    void routes() {
        s.route(this::createBill, "/card/card/createBill", "/card/createBill");
        s.route(this::checkPay, "/card/checkPay");
        s.route(this::notifyPaid, "/card/notify");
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
        Bill bill = new Bill();
        bill.account = r.session.account;
        bill.amount = amount;
        bill.type = type;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String outTradeNo = now.replaceAll("[^0-9]", "") + String.format("%04d", ++seq);
        bills.put(outTradeNo, bill);
        String orderInfo;
        if (type.equals("1")) {
            String biz = GSON.toJson(map("out_trade_no", outTradeNo, "total_amount", amount.toPlainString(),
                    "subject", r.get("subject"), "body", r.get("body"), "product_code", "QUICK_MSECURITY_PAY"));
            orderInfo = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&notify_url=" + enc(r.base() + "card/notify") + "&sign_type=RSA2&timestamp=" + enc(now) + "&version=1.0";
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

    /** status 0 paid, 1 not paid yet, 3 no such bill of this user, 2020 not logged in. */
    private Object checkPay(CampusServer.Req r) {
        if (r.session == null) {
            return json(map("status", 2020, "msg", "登录已失效"));
        }
        Bill bill = bills.get(r.get("outTradeNo"));
        if (bill == null || !bill.account.equals(r.session.account)) {
            return json(map("status", 3, "msg", "订单不存在"));
        }
        if (!bill.paid) {
            return json(map("status", 1, "msg", "订单未支付"));
        }
        return json(map("status", 0, "msg", "", "data", map("outTradeNo", r.get("outTradeNo"),
                "totalAmount", bill.amount.toPlainString(), "balance", s.users.get(bill.account).card)));
    }

    /** Payment notice (Alipay style: out_trade_no, trade_status); answers "success" or "fail". */
    private Object notifyPaid(CampusServer.Req r) {
        Bill bill = bills.get(r.get("out_trade_no"));
        String status = r.get("trade_status");
        boolean done = status.equals("TRADE_SUCCESS") || status.equals("TRADE_FINISHED");
        if (bill == null || !done) {
            return new CampusServer.Raw("text/plain;charset=utf-8", "fail".getBytes(StandardCharsets.UTF_8));
        }
        if (!bill.paid) {
            bill.paid = true;
            CampusServer.User u = s.users.get(bill.account);
            u.card = new BigDecimal(u.card).add(bill.amount).toPlainString();
        }
        return new CampusServer.Raw("text/plain;charset=utf-8", "success".getBytes(StandardCharsets.UTF_8));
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
