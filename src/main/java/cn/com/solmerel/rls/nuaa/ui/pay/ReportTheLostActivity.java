package cn.com.solmerel.rls.nuaa.ui.pay;

import android.view.View;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.nuaa.R;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 一卡通挂失：选择卡类型后提交，显示服务器的答复。
 * POST NetworkTool.OFFICE_CARD_LOST，表单参数 xgh、cardType（0 普通卡，1 副卡）。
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
    private String cardType = "0";

    @Override
    public void onStartInit() {
        titleTV.setText("挂失");
        accountTV.setText(String.valueOf(SPUtils.getUserInfo(this, "xgh", "")));
        cardTypeTV.setText("普通卡");
        cardTypeWindow = new ChooseCardTypeWindow(this);
        cardTypeWindow.getResult(new ChooseCardTypeWindow.OnClickResult() {
            @Override
            public void onResult(String result) {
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
        showDialog("正在提交", false);
        resultTV.setText("");
        Map<String, String> params = new HashMap<>(2);
        params.put("xgh", String.valueOf(SPUtils.getUserInfo(this, "xgh", "")));
        params.put("cardType", cardType);
        HTTP.getInstance().POST(NetworkTool.BASE_URL + NetworkTool.OFFICE_CARD_LOST, null, params, null, new CallBack() {
            @Override
            public void onSuccess(String msg) {
                dismissDialog();
                resultTV.setText("挂失成功！");
                ToastUtils.showToast("挂失成功！");
            }

            @Override
            public void onFail(String msg) {
                dismissDialog();
                resultTV.setText(msg);
                ToastUtils.showToast(msg);
            }
        });
    }

    @Override
    public void destroy() {

    }
}
