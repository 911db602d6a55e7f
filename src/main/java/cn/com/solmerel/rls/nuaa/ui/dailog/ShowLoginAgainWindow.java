/*
 * Shows a popup with a message and cancel and confirm buttons, and reports the choice as a number:
 * 0 for cancel and 1 for confirm. The constructor keeps both buttons and the message view, fills
 * in the message and routes both taps to onClick. getResult must register the listener before a
 * tap. Unlike the popups that dismiss first, this one calls onResult and only then dismisses, so
 * the listener runs while the popup is still showing.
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
 * @Description (再次登录弹窗--取消返回0，确认返回1)
 */
public class ShowLoginAgainWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView cancelTV, confirmTV, messageTV;
    private OnClickResult onClickResult;

    public ShowLoginAgainWindow(Context context, String message) {
        super(context);
        cancelTV = findViewById(R.id.popup_login_cancel_tv);
        confirmTV = findViewById(R.id.popup_login_confirm_tv);
        messageTV = findViewById(R.id.popup_login_message_tv);
        // Null or empty input becomes an empty string.
        messageTV.setText(TextUtils.isEmpty(message) ? "" : message);

        cancelTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // A tap on the popup view closes it without reporting either 0 or 1.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_login_again);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_login_root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_login_cancel_tv:
                // Cancel reports 0; the listener is called before dismiss, so anything it does
                // happens with the popup still open.
                onClickResult.onResult(0);
                dismiss();
                break;
            case R.id.popup_login_confirm_tv:
                // Confirm reports 1, again before the popup is dismissed.
                onClickResult.onResult(1);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnClickResult {
        /**
         * ident is 0 after cancel and 1 after confirm; no other value is passed by onClick.
         */
        void onResult(int ident);
    }

    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }
}
