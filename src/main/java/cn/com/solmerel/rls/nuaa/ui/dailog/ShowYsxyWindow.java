/*
 * Shows a popup with a fixed privacy notice and confirm and cancel buttons, and lets the caller
 * react to either button or to a tap on the notice text. The notice is an HTML string rendered
 * into the message view, and all three views send taps to onClick. getResult must register the
 * listener before any tap. Confirm and cancel close the popup before their callbacks, while a tap
 * on the text calls message and leaves the popup open.
 */
package cn.com.solmerel.rls.nuaa.ui.dailog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

public class ShowYsxyWindow extends BasePopupWindow implements View.OnClickListener {
    private TextView confirmTV,cancellTV,messageTV;
    private OnClickResult onClickResult;
    /**
     * HTML rendered through Html.fromHtml; the font tag colours the closing policy title
     * differently from the rest of the text.
     */
    private String content="本应用尊重并保护所有用户的个人隐私权，为了给您提供更优质的服务，本应用会按照隐私政策的规定使用您的个人信息。想了解详细信息，请阅读<font color='#6256A8'>《隐私政策》。";


    public ShowYsxyWindow(Context context) {
        super(context);
        confirmTV=findViewById(R.id.confirm_tv);
        cancellTV=findViewById(R.id.cancel_tv);
        messageTV=findViewById(R.id.message_tv);

        // Html.fromHtml turns the markup into styled text, so the tag is not shown literally.
        messageTV.setText(Html.fromHtml(content));

        confirmTV.setOnClickListener(this);
        cancellTV.setOnClickListener(this);
        // The message view is made clickable so a tap on the notice can reach the message
        // callback.
        messageTV.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_ysxy);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel and confirm dismiss first and then notify the caller.
            case R.id.cancel_tv:
                dismiss();
                onClickResult.cancel();
                break;
            case R.id.confirm_tv:
                dismiss();
                onClickResult.confirm();
                break;
            case R.id.message_tv:
                // The popup stays open here, so the caller can show the policy and the user can
                // still choose afterwards.
                onClickResult.message();
            default:
                break;
        }
    }

    /**
     * message has no button of its own; it fires for taps on the notice text.
     */
    public interface OnClickResult{
        void confirm();
        void cancel();
        void message();
    }
    public void getResult(OnClickResult onClickResult){
        this.onClickResult=onClickResult;
    }
}
