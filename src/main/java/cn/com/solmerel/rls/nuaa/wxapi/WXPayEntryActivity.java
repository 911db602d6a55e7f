/*
 * Receives the WeChat Pay result that the WeChat app sends back. onCreate, or onNewIntent when the
 * activity is reused, hands the intent to the SDK, which calls onReq or onResp. Pay responses show
 * a toast before the screen closes, and every other callback just closes it.
 */
package cn.com.solmerel.rls.nuaa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.solmerel.rls.nuaa.ui.pay.RechargeActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调入口（<applicationId>.wxapi.WXPayEntryActivity），提示结果后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object uses RechargeActivity's app id. It must be created here because
        // onNewIntent relies on it already being set.
        api = WXAPIFactory.createWXAPI(this, RechargeActivity.APP_ID);
        // handleIntent returns false when the intent holds nothing the SDK can handle, so the
        // screen closes at once instead of waiting for a callback.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // Only OK and user cancel get their own text; every other errCode is reported as
            // failure.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = "支付成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "支付已取消";
                    break;
                default:
                    msg = "支付失败";
                    break;
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
