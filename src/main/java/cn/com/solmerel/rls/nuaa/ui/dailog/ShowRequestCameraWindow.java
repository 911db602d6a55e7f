/*
 * Shows a popup with fixed text from its layout and two buttons, confirm and cancel, and reports
 * the choice through separate callbacks. The constructor takes no message and only wires the two
 * buttons to onClick. The caller sets an OnClickResult with getResult before a tap. Each button
 * closes the popup first and then calls confirm or cancel.
 */
package cn.com.solmerel.rls.nuaa.ui.dailog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

public class ShowRequestCameraWindow extends BasePopupWindow implements View.OnClickListener {

    private TextView confirmTV,cancellTV;
    private OnClickResult onClickResult;

    public ShowRequestCameraWindow(Context context) {
        super(context);
        // The short ids confirm_tv and cancel_tv are also used by ShowYsxyWindow's layout, so each
        // lookup runs against this popup's own view.
        confirmTV=findViewById(R.id.confirm_tv);
        cancellTV=findViewById(R.id.cancel_tv);
        confirmTV.setOnClickListener(this);
        cancellTV.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    @Override
    public View getClickToDismissView() {
        // A tap on the popup view closes it without calling either callback.
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_request_camera);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.root_ll);
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids are handled; any other id leaves the popup open and calls
        // nothing.
        switch (v.getId()){
            case R.id.cancel_tv:
                // Dismiss runs before the callback, so the listener sees the popup already closed.
                dismiss();
                onClickResult.cancel();
                break;
            case R.id.confirm_tv:
                dismiss();
                onClickResult.confirm();
                break;
        }
    }

    /**
     * confirm and cancel are separate methods, so the caller needs no result code.
     */
    public interface OnClickResult{
        void confirm();
        void cancel();
    }
    public void getResult(OnClickResult onClickResult){
        this.onClickResult=onClickResult;
    }
}
