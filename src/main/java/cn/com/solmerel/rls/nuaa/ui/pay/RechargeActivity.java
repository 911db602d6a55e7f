/*
 * Recharge screen that takes an amount and lets the user pick WeChat Pay or Alipay. For Alipay it
 * fetches a signed order from the server, runs the Alipay SDK on a worker thread and then checks
 * the outcome with the server. The worker hands the SDK result to mHandler on the main thread. A
 * 9000 status there starts checkAliPay, which polls the server until it confirms or the retries
 * run out, and then closes the screen. The WeChat choice only shows a toast and sends no request.
 * The recharge button stays disabled while an Alipay attempt is running.
 */
package cn.com.solmerel.rls.nuaa.ui.pay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.alipay.AliPay;
import cn.com.solmerel.rls.base.alipay.PayResult;
import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.Http;
import cn.com.solmerel.rls.common.utils.OpenLoginUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.wxapi.WXOrderBean;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity {

    /**
     * Message code the pay thread uses so the handler can recognise its result.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * true selects WeChat Pay and false selects Alipay. It starts as true and is flipped by the
     * two payment rows.
     */
    private boolean whichPay = true;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    @ViewInject(R.id.view_top_bar_back_iv)
    private ImageView backIV;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_recharge_remaining_tv)
    private TextView remainingTV;
    @ViewInject(R.id.activity_recharge_alipay_iv)
    private ImageView alipayIV;
    @ViewInject(R.id.activity_recharge_wepay_iv)
    private ImageView wepayIV;
    @ViewInject(R.id.activity_recharge_enter_money_et)
    private EditText enterMoneyET;
    @ViewInject(R.id.activity_recharge_recharge_tv)
    private TextView rechargeTV;
    private IWXAPI api;
    /**
     * Payment type code sent with the order, "0" for WeChat or "1" for Alipay. It is kept in a
     * field because checkAliPay later sends the same value.
     */
    private String type = "";
    /**
     * Set in onStartInit so that the anonymous HTTP callbacks have the activity for toasts and for
     * opening the login screen.
     */
    private BaseActivity mActivity;

    @Override
    public void onStartInit() {
        titleTV.setText(getResStr(R.string.recharge));
        mActivity = this;
    }

    @Override
    public void destroy() {

    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper. The pay
     * thread posts here to get back onto the UI thread, and checkAliPay also uses it for its
     * delayed retries.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the raw result map from the Alipay SDK, wrapped here so its
                    // status and result fields can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        checkAliPay(payResult);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    // The button is re-enabled after either outcome so the user can try again. On
                    // success, the server check has already been started above.
                    rechargeTV.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Event({R.id.activity_recharge_wepay_ll,
            R.id.activity_recharge_alipay_ll,
            R.id.activity_recharge_recharge_tv,
            R.id.view_top_bar_back_iv,
            R.id.view_top_bar_title_tv})
    private void onClick(View v) {
        // The back arrow and the title both close the screen. The payment rows swap the radio
        // images and set whichPay.
        switch (v.getId()) {
            case R.id.view_top_bar_back_iv:
            case R.id.view_top_bar_title_tv:
                finish();
                break;
            case R.id.activity_recharge_wepay_ll:
                wepayIV.setImageResource(R.mipmap.radio_s);
                alipayIV.setImageResource(R.mipmap.radio_n);
                whichPay = true;
                break;
            case R.id.activity_recharge_alipay_ll:
                wepayIV.setImageResource(R.mipmap.radio_n);
                alipayIV.setImageResource(R.mipmap.radio_s);
                whichPay = false;
                break;
            case R.id.activity_recharge_recharge_tv:
                // Only emptiness is checked here. The trimmed text goes to the server as the
                // amount without being parsed.
                String content = enterMoneyET.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "请输入充值金额！", Toast.LENGTH_SHORT).show();
                } else {
                    if (whichPay) {
                        //微信支付
                        type = "0";
                        Map<String, String> map = new HashMap<>(4);
                        map.put("totalAmount", content);
                        map.put("subject", "一卡通充值");
                        map.put("body", "一卡通充值");
                        map.put("type", type);
                        Toast.makeText(mActivity, "暂未开通", Toast.LENGTH_SHORT).show();

                    } else {
                        //支付宝支付
                        type = "1";
                        Map<String, String> map = new HashMap<>(4);
                        map.put("totalAmount", content);
                        map.put("subject", "不知道");
                        map.put("body", "测试充值服务");
                        map.put("type", type);
                        aliPay(map);
                        // Disabling the button right after the order request starts stops a second
                        // tap from starting a second payment. The failure paths in aliPay and the
                        // pay-result handler turn it back on.
                        rechargeTV.setClickable(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    //获取微信订单信息，根据返回结果调起微信支付
    private void getWeChatPay(Map<String, String> map) {
        String orderUrl = "http://192.168.72.25:605/card/createBill";
        String token = SPUtils.getUserInfo(mActivity, "token", "").toString();
        // Requests a WeChat order with the saved login token. On status "0", the orderInfo string
        // inside data is parsed by Gson into a WXOrderBean and passed to wxPay. Status "2020" is
        // treated as an expired login, and any other status also sends the user to log in.
        Http.getInstance().GETDATA(orderUrl, token, map, null, new Http.XCallBack() {
            @Override
            public void onExpired(String ex) {

            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.opt("status").toString();

                    if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String orderInfo = data.opt("orderInfo").toString();
                        WXOrderBean wxOrderBean = GsonUtils.getBean(orderInfo, WXOrderBean.class);


                        wxPay(wxOrderBean);

                    } else if (!TextUtils.isEmpty(status) && "2020".equals(status)) {
                        Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                        OpenLoginUtil.openLogin(mActivity);
                    } else {
                        Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                        OpenLoginUtil.openLogin(mActivity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    private void wxPay(WXOrderBean wxOrderBean) {
        // Registers with the app id taken from the server's order, then copies each signed field
        // of the order into a PayReq and sends it to the WeChat app.
        api = WXAPIFactory.createWXAPI(this, wxOrderBean.getAppid(), false);
        api.registerApp(wxOrderBean.getAppid());

        PayReq payReq = new PayReq();
        payReq.appId = wxOrderBean.getAppid();
        payReq.partnerId = wxOrderBean.getPartnerid();
        payReq.prepayId = wxOrderBean.getPrepayid();
        payReq.packageValue = wxOrderBean.getPackageid();
        payReq.nonceStr = wxOrderBean.getNoncestr();
        payReq.timeStamp = wxOrderBean.getTimestamp();
        payReq.sign = wxOrderBean.getSign();
        api.sendReq(payReq);
    }

    private void initWeChat() {

    }

    public void onResp(BaseResp resp) {
        resp.getType();
    }

    /**
     * Retries left for checkAliPay. The count is reset to 5 only when it runs out, so one check
     * plus five retries gives at most six queries.
     */
    private int checkCount = 5;

    /**
     * Asks the server whether the Alipay trade, identified by the out_trade_no in the SDK reply,
     * has been paid. The base URL comes from the campus.card_url system property, with a fixed
     * default.
     */
    private void checkAliPay(final PayResult payResult) {
        String url = System.getProperty("campus.card_url", "https://203.0.113.10:605") + "/card/checkPay";
        String token = SPUtils.getUserInfo(this, "token", "").toString();
        Map<String, String> map = new HashMap<>(2);
        map.put("outTradeNo", payResult.getResultBean().getAlipay_trade_app_pay_response().getOut_trade_no());
        map.put("type", type);
        Http.getInstance().GET(url, token, map, null, new Http.XCallBack() {
            @Override
            public void onExpired(String ex) {

            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.opt("status").toString();

                    if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                        Toast.makeText(RechargeActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        // With 5 retries left, a not-yet-paid reply schedules a retry and leaves
                        // 4. Once the count reaches 0, the next such reply shows an error and
                        // resets the count to 5.
                        if (checkCount > 0) {
                            // Not yet paid on the server: ask again in two seconds, with the screen kept open.
                            mHandler.postDelayed(() -> checkAliPay(payResult), 2000);
                            checkCount--;
                            // This return skips the finish below, which keeps the screen open for
                            // the retry. The finally block still runs and closes the dialog.
                            return;
                        } else {
                            Toast.makeText(RechargeActivity.this, "充值异常，请联系管理员！", Toast.LENGTH_SHORT).show();
                            checkCount = 5;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
                // Reached after a confirmed payment, after the retries run out, or after a JSON
                // error, so each of those cases ends the screen.
                RechargeActivity.this.finish();
            }

            @Override
            public void onFail(String message) {
                // A network failure neither retries nor finishes, so the user stays on this
                // screen.
                Toast.makeText(RechargeActivity.this, "异常" + message, Toast.LENGTH_SHORT).show();
                dismissDialog();
            }
        });
    }

    //获取支付宝订单信息，根据返回结果调起支付宝支付
    private void aliPay(Map<String, String> map) {
        // Shows a progress dialog that the request callbacks close through dismissDialog.
        showDialog("正在获取订单",false);
        String url = "/card/card/createBill/";
        String token = SPUtils.getUserInfo(this, "token", "").toString();
        Http.getInstance().GET(url, token, map, null, new Http.XCallBack() {
            @Override
            public void onExpired(String ex) {

            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.opt("status").toString();
                    if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                        //支付宝支付操作
                        JSONObject data = jsonObject.getJSONObject("data");
                        // orderInfo is the signed order string, passed unchanged to the SDK and
                        // captured by the Runnable below.
                        String orderInfo = data.opt("orderInfo").toString();

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // The pay call runs on this worker thread, and its result reaches
                                // the views only through mHandler. The local result here is the
                                // SDK's map; it shadows the server reply of the same name.
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                Map<String, String> result = AliPay.payV2(alipay, orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (!TextUtils.isEmpty(status) && "2020".equals(status)) {
                        Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                        OpenLoginUtil.openLogin(mActivity);
                        rechargeTV.setClickable(true);
                    } else {
                        Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                        OpenLoginUtil.openLogin(mActivity);
                        rechargeTV.setClickable(true);
                    }
                    // The status is handled once, here.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    rechargeTV.setClickable(true);
                } finally {
                    dismissDialog();
                }


                // Reached only when the block above threw a JSONException, because that block
                // returns otherwise. It parses the reply again and reads status as an Integer.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = (Integer) jsonObject.opt("status");
                    if (status != 0) {
                        if (status == 2020) {
                            Toast.makeText(mActivity, "登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
                            OpenLoginUtil.openLogin(mActivity);
                        } else {
                            Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                            OpenLoginUtil.openLogin(mActivity);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String message) {
                // No order info came back, so the button is turned back on for another try.
                Toast.makeText(RechargeActivity.this, "获取充值信息失败！", Toast.LENGTH_SHORT).show();
                dismissDialog();
                rechargeTV.setClickable(true);
            }
        });
    }

}
