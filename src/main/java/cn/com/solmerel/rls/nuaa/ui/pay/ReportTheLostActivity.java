/*
 * Screen for reporting the campus card lost. It shows the stored account and lets the user pick
 * the card type in ChooseCardTypeWindow. On submit it posts that type with the stored token and
 * routes every outcome through show, so the server's answer appears both in resultTV and as a
 * toast. cardType is the state shared between the popup callback and reportLost.
 */
package cn.com.solmerel.rls.nuaa.ui.pay;

import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.Http;
import cn.com.solmerel.rls.common.utils.OpenLoginUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.nuaa.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一卡通挂失：选择卡类型后提交，显示服务器的答复。
 * 与充值同一接口风格：Http POST NetworkTool.OFFICE_CARD_LOST，带 token，表单 cardType（0 普通卡，1 副卡），
 * 答复 {"status":0|1|2020,"msg":…}。
 */
@ContentView(R.layout.activity_report_lost)
public class ReportTheLostActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_report_lost_account_tv)
    private TextView accountTV;
    @ViewInject(R.id.activity_report_lost_card_type_tv)
    private TextView cardTypeTV;
    @ViewInject(R.id.activity_report_lost_result_tv)
    private TextView resultTV;

    private ChooseCardTypeWindow cardTypeWindow;
    /**
     * This is the form value sent as cardType. It starts at "0" to match the 普通卡 label set in
     * onStartInit, and the popup callback keeps it in step with cardTypeTV.
     */
    private String cardType = "0";

    @Override
    public void onStartInit() {
        titleTV.setText("挂失");
        // The account is read from stored user info under "xgh", with "" when absent.
        // String.valueOf turns whatever type is stored into text.
        accountTV.setText(String.valueOf(SPUtils.getUserInfo(this, "xgh", "")));
        cardTypeTV.setText("普通卡");
        cardTypeWindow = new ChooseCardTypeWindow(this);
        cardTypeWindow.getResult(new ChooseCardTypeWindow.OnClickResult() {
            @Override
            public void onResult(String result) {
                // Only the label 副卡 maps to "1"; any other label the popup returns maps to "0".
                cardType = "副卡".equals(result) ? "1" : "0";
                cardTypeTV.setText(result);
            }
        });
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_report_lost_card_type_ll, R.id.activity_report_lost_submit_tv})
    private void onReportClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_report_lost_card_type_ll:
                cardTypeWindow.showPopupWindow();
                break;
            case R.id.activity_report_lost_submit_tv:
                reportLost();
                break;
        }
    }

    private void reportLost() {
        // Each of the three callbacks below dismisses this dialog. resultTV is cleared first so
        // the previous answer does not stay visible during the new request.
        showDialog("正在提交", false);
        resultTV.setText("");
        // The map has a single form field, cardType; the token travels as its own argument to
        // POST.
        Map<String, String> params = new HashMap<>(1);
        params.put("cardType", cardType);
        String token = SPUtils.getUserInfo(this, "token", "").toString();
        Http.getInstance().POST(NetworkTool.OFFICE_CARD_LOST, token, params, null, new Http.XCallBack() {
            @Override
            public void onResponse(String body) {
                dismissDialog();
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing status reads as -1 and falls into the last branch. For example,
                    // {"msg":"x"} shows "x".
                    int status = json.optInt("status", -1);
                    if (status == 0) {
                        show("挂失成功！");
                    } else if (status == 2020) {
                        show("登录状态已失效，请重新登录！");
                        OpenLoginUtil.openLogin(ReportTheLostActivity.this);
                    } else {
                        // The server's msg is shown, or 挂失失败！ when msg is absent.
                        show(json.optString("msg", "挂失失败！"));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object lands here.
                    show("数据解析错误!");
                }
            }

            @Override
            public void onFail(String msg) {
                dismissDialog();
                show("挂失失败！");
            }

            @Override
            public void onExpired(String msg) {
                dismissDialog();
            }
        });
    }

    /**
     * The toast fades, but the same text stays in resultTV until the next submit clears it.
     */
    private void show(String msg) {
        resultTV.setText(msg);
        ToastUtils.showToast(msg);
    }

    @Override
    public void destroy() {

    }
}
