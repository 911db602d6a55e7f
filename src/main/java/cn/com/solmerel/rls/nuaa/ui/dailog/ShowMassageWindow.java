/*
 * Shows a popup with a message and one confirm button that only closes it. No listener interface
 * exists here, so the caller learns nothing about the tap; the popup is purely informational. The
 * constructor fills in the message and wires the button to onClick.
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
 * @Description (网络断开情况)
 */
public class ShowMassageWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView confirmTV, messageTV;

    public ShowMassageWindow(Context context, String message) {
        super(context);
        confirmTV = findViewById(R.id.popup_network_disconnect_confirm_tv);
        messageTV = findViewById(R.id.popup_network_disconnect_message_tv);
        // An empty or null message becomes an empty string, so the popup still opens with a blank
        // text area.
        messageTV.setText(TextUtils.isEmpty(message) ? "" : message);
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
        // Tapping the popup view closes it too, the same outcome as the confirm button.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        // The layout name is spelled differently from the view ids inside it, so both spellings
        // must be kept when editing.
        return createPopupById(R.layout.popup_newwork_disconnect);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_network_disconnect_root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_network_disconnect_confirm_tv:
                // The only action is dismiss; there is no callback to run.
                dismiss();
                break;
            default:
                break;
        }
    }
}
