/*
 * Popup offering two card types. Tapping one moves the check mark to it, closes the popup and
 * passes the chosen type's label to the callback set through getResult. That callback must be set
 * before the user taps, because onClick calls it without a null check.
 */
package cn.com.solmerel.rls.nuaa.ui.pay;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.solmerel.rls.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

public class ChooseCardTypeWindow extends BasePopupWindow implements View.OnClickListener {

    private OnClickResult onClickResult;

    private FrameLayout regularFL;
    private ImageView regularIV;
    private FrameLayout deputyFL;
    private ImageView deputyIV;

    private String result = "";

    /**
     * Routes taps on both option frames to onClick. The two check mark images are kept so that
     * onClick can toggle them.
     */
    public ChooseCardTypeWindow(Context context) {
        super(context);
        regularFL = findViewById(R.id.popup_choose_card_type_regular_fl);
        regularIV = findViewById(R.id.popup_choose_card_type_regular_iv);
        deputyFL = findViewById(R.id.popup_choose_card_type_deputy_fl);
        deputyIV = findViewById(R.id.popup_choose_card_type_deputy_iv);
        setViewClickListener(this, regularFL, deputyFL);
    }

    @Override
    protected Animation initShowAnimation() {
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(getDefaultAlphaAnimation());
        return set;
    }

    /**
     * Returning the whole popup view makes all of it the tap-to-dismiss area for the popup
     * library.
     */
    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_choose_card_type);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_choose_card_type_ll);
    }

    public void getResult(OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    @Override
    public void onClick(View v) {
        // Each branch shows only the chosen option's mark and dismisses the popup before reporting
        // the label, so the callback runs with the popup already closed.
        switch (v.getId()) {
            case R.id.popup_choose_card_type_regular_fl:
                deputyIV.setVisibility(View.INVISIBLE);
                regularIV.setVisibility(View.VISIBLE);
                dismiss();
                onClickResult.onResult("普通卡");
                break;
            case R.id.popup_choose_card_type_deputy_fl:
                deputyIV.setVisibility(View.VISIBLE);
                regularIV.setVisibility(View.INVISIBLE);
                dismiss();
                onClickResult.onResult("副卡");
                break;
        }
    }

    /**
     * Receives the label of the chosen card type, once per tap on an option.
     */
    public interface OnClickResult {
        void onResult(String result);
    }

}
