/*
 * Shows a popup with a message, cancel and confirm buttons and a checkbox, and reports the chosen
 * button along with the checkbox state. A change listener on the checkbox mirrors its value into
 * isCheck, and onClick sends 0 for cancel or 1 for confirm together with that flag. The listener
 * must be registered with getResult before a tap, and is called before the popup is dismissed. The
 * logic matches ShowUpdateNewWindow; only the layout and view ids differ.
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
 * @Description (普通更新弹窗)
 */
public class ShowUpdateWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView cancelTV, confirmTV, messageTV;
    /**
     * Only the change listener is attached here; the state itself lives in isCheck.
     */
    private CheckBox pointOutCB;
    private OnClickResult onClickResult;
    /**
     * False until the checkbox listener reports a change, so an untouched box reports false.
     */
    private boolean isCheck = false;

    public ShowUpdateWindow(Context context, String message) {
        super(context);
        cancelTV = findViewById(R.id.popup_update_cancel_tv);
        confirmTV = findViewById(R.id.popup_update_confirm_tv);
        messageTV = findViewById(R.id.popup_update_message_tv);
        pointOutCB = findViewById(R.id.popup_update_cb);

        // Null or empty input shows as an empty string.
        messageTV.setText(TextUtils.isEmpty(message)?"":message);

        cancelTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);

        pointOutCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag follows the latest toggle, for example checked, unchecked and checked
                // again gives true.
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
        // Dismissing through the popup view skips the callback, so neither the button choice nor
        // the checkbox value is reported.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_update);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_update_root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_update_cancel_tv:
                // Cancel with the box checked sends (0, true); the popup stays visible until the
                // listener returns.
                onClickResult.onResult(0, isCheck);
                dismiss();
                break;
            case R.id.popup_update_confirm_tv:
                // Confirm sends 1 plus the current flag, then dismisses.
                onClickResult.onResult(1, isCheck);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnClickResult {
        /**
         * identity is only ever 0 or 1 from onClick; check mirrors isCheck at tap time.
         */
        void onResult(int identity, boolean check);
    }

    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }
}
