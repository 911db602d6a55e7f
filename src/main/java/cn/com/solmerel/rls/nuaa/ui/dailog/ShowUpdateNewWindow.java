/*
 * Shows a popup with a message, cancel and confirm buttons and a checkbox, and reports the tapped
 * button together with the checkbox state. The checkbox listener copies each change into isCheck;
 * onClick reads isCheck and passes it with 0 for cancel or 1 for confirm. getResult must register
 * the listener before a tap. The listener is called before dismiss, so it runs while the popup is
 * still showing.
 */
package cn.com.solmerel.rls.nuaa.ui.dailog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * @Description (具体更新内容文字)
 */
public class ShowUpdateNewWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView cancelTV, confirmTV, messageTV;
    /**
     * Kept only to attach the change listener; its state is read from isCheck, not from the view.
     */
    private CheckBox pointOutCB;
    private OnClickResult onClickResult;
    /**
     * Starts false and changes only when the checkbox listener fires, so it reports false until
     * the box is toggled.
     */
    private boolean isCheck = false;

    public ShowUpdateNewWindow(Context context, String message) {
        super(context);
        cancelTV = findViewById(R.id.popup_update_new_cancel_tv);
        confirmTV = findViewById(R.id.popup_update_new_confirm_tv);
        messageTV = findViewById(R.id.popup_update_new_message_tv);
        pointOutCB = findViewById(R.id.popup_update_new_cb);

        // A null or empty message shows as an empty string.
        messageTV.setText(TextUtils.isEmpty(message)?"":message);

        cancelTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);

        pointOutCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle overwrites the flag, so only the last state counts: check then
                // uncheck leaves false.
                isCheck = isChecked;
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // Closing by a tap on the popup view reports neither a button nor the checkbox state.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_update_new);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_update_new_root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_update_new_cancel_tv:
                // Example: the user checks the box and taps cancel, so the listener gets (0, true)
                // before the popup closes.
                onClickResult.onResult(0, isCheck);
                dismiss();
                break;
            case R.id.popup_update_new_confirm_tv:
                // Confirm reports 1 with the current flag, for example (1, false) if the box was
                // never toggled.
                onClickResult.onResult(1, isCheck);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnClickResult {
        /**
         * identity is 0 for cancel or 1 for confirm; check is the last checkbox state seen.
         */
        void onResult(int identity, boolean check);
    }

    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }
}
