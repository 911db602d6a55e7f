/*
 * Shows a popup with a message and a single confirm button, and reports the tap back to the
 * caller. The constructor looks up the views from the layout built by onCreatePopupView, fills in
 * the message and wires the button to this class. The caller registers an OnClickResult through
 * getResult before the user can tap, because onClick calls that listener directly. A confirm tap
 * closes the popup and then calls onResult.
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
 * @Description 前端调用js  交互式弹窗
 */
public class ShowJsAlertWindow extends BasePopupWindow implements View.OnClickListener {

    /**
     * Both views are found in the constructor, right after super(context), which relies on the
     * base class having already built the popup view from onCreatePopupView.
     */
    private TextView confirmTV, messageTV;
    private OnClickResult onClickResult;

    public ShowJsAlertWindow(Context context, String message) {
        super(context);
        confirmTV = findViewById(R.id.popup_call_js_alert_confirm_tv);
        messageTV = findViewById(R.id.popup_call_js_alert_message_tv);
        // A null or empty message is shown as an empty string.
        messageTV.setText(TextUtils.isEmpty(message) ? "" : message);

        confirmTV.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        // A set holding only the base class's default fade, so the popup fades in; false means the
        // set does not share one interpolator across its children.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // Returning the whole popup view lets a tap on it close the popup without any call to the
        // listener.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_call_js_alert);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_call_js_alert_root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_call_js_alert_confirm_tv:
                // The popup is dismissed first and the listener runs afterwards, so the listener
                // sees a closed popup.
                dismiss();
                onClickResult.onResult();
                break;
            default:
                break;
        }
    }

    public interface OnClickResult {
        void onResult();
    }

    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }
}
