/*
 * Popup for the fingerprint check, built on BasePopupWindow with its view taken from
 * popup_finger_show. The constructor looks up the message, account and confirm text views in that
 * view. Callers set the two text lines and register an OnClickResult with getResult, which fires
 * when the confirm view is tapped. The popup fades in with an alpha animation only.
 */
package cn.com.solmerel.rls.base.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.com.solmerel.rls.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 指纹验证弹出框
 */
public class FingerShowWindow extends BasePopupWindow implements View.OnClickListener{

    private TextView messageTV;
    private TextView accountTV;
    private TextView confirmTV;

    private OnClickResult onClickResult;

    public FingerShowWindow(Context context) {
        super(context);
        messageTV = (TextView) findViewById(R.id.popup_finger_message_tv);
        accountTV = (TextView) findViewById(R.id.popup_finger_account_tv);
        confirmTV = (TextView) findViewById(R.id.popup_finger_confirm_tv);

        // Taps on the confirm view reach onClick, which calls onClickResult without a null check,
        // so getResult must be called before the view can be tapped.
        confirmTV.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        // With AnimationSet(false) each child keeps its own interpolator; the set holds only the
        // default alpha fade.
        AnimationSet set = new AnimationSet(false);
        Animation showAnimation = getDefaultAlphaAnimation();
        set.addAnimation(showAnimation);
        return set;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_finger_show);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_finger_root_ll);
    }

    public void setMessageTV(String message) {
        // Null is shown as empty text.
        messageTV.setText(message == null ? "" : message);
    }

    public void setAccountTV(String account) {
        accountTV.setText(account == null ? "" : account);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_finger_confirm_tv:
                // Only the confirm view is routed here, and the listener decides whether the popup
                // is dismissed.
                onClickResult.onResult();
                break;
        }
    }

    public void getResult(final OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    public interface OnClickResult {
        void onResult();
    }

}
