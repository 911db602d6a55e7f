/*
 * Shows a popup with a message and two buttons, cancel and confirm, and reports which one was
 * tapped through two separate callbacks. The constructor fills in the message and wires both
 * buttons to onClick. The cancel button is not kept in a field; only its listener is set. The
 * caller must register an OnClickResult through getResult before a tap, since onClick calls it
 * directly. Either button closes the popup first and then calls onCancel or onConfirm.
 */
package cn.com.solmerel.rls.nuaa.ui.dailog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * @Description 前端调用js 交互式弹窗--带确认和取消选项
 */
public class ShowJsConfirmWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView confirmTV, messageTV;
    private OnClickResult onClickResult;

    public ShowJsConfirmWindow(Context context, String message) {
        super(context);
        confirmTV = findViewById(R.id.popup_call_js_confirm_confirm_tv);
        messageTV = findViewById(R.id.popup_call_js_confirm_message_tv);
        // Null or empty input is shown as an empty string.
        messageTV.setText(TextUtils.isEmpty(message) ? "" : message);

        confirmTV.setOnClickListener(this);
        // The cancel view is looked up only to attach the listener, so its id must match the one
        // checked in onClick.
        findViewById(R.id.popup_call_js_confirm_cancel_tv).setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // The whole popup view is the tap-to-close area, so this close path reaches neither
        // onCancel nor onConfirm.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_call_js_confirm);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_call_js_confirm_root_ll);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall to default and do nothing.
        switch (v.getId()) {
            case R.id.popup_call_js_confirm_cancel_tv:
                dismiss();
                onClickResult.onCancel();
                break;
            case R.id.popup_call_js_confirm_confirm_tv:
                dismiss();
                onClickResult.onConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * One method per button, so the caller never has to decode a result number as it does with the
     * other popups.
     */
    public interface OnClickResult {
        void onCancel();
        void onConfirm();
    }

    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }
}
