/*
 * A popup that lets the user choose two calendar subscriptions with check boxes and reports the
 * choice as one code. The constructor turns the incoming code into the two box states. On confirm,
 * onClick turns the boxes back into a code, hands it to the listener registered through getResult,
 * and closes the popup. Cancel reports -1 instead.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.solmerel.rls.nuaa.R;

import razerdp.basepopup.BasePopupWindow;

public class ScheduleSubscribeWindow extends BasePopupWindow implements View.OnClickListener {

    private CheckBox mettingCB;
    private CheckBox schoolCB;

    /**
     * 0 关闭订阅， 1 会议日历订阅， 2 校历订阅， 3 都订阅
     **/
    private int subscribeType = 0;

    private TextView cancelTV;
    private TextView confirmTV;

    public interface OnClickResult{
        public void onResult(int subscribeType);
    }

    /**
     * Set only through getResult. onClick calls it with no null check, so getResult must run
     * before either button is tapped.
     */
    private OnClickResult onClickResult;

    public ScheduleSubscribeWindow(Context context , int subscribeType){
        super(context);
        this.subscribeType = subscribeType;

        mettingCB = findViewById(R.id.popup_schedule_subscribe_meeting_cb);
        schoolCB = findViewById(R.id.popup_schedule_subscribe_school_cb);
        cancelTV = findViewById(R.id.popup_schedule_subscribe_cancel_tv);
        confirmTV = findViewById(R.id.popup_schedule_subscribe_confirm_tv);

        // Codes outside 0 to 3 match no case and leave both boxes as the layout defines them.
        switch (subscribeType){
            case 0:
                mettingCB.setChecked(false);
                schoolCB.setChecked(false);
                break;
            case 1:
                mettingCB.setChecked(true);
                schoolCB.setChecked(false);
                break;
            case 2:
                mettingCB.setChecked(false);
                schoolCB.setChecked(true);
                break;
            case 3:
                mettingCB.setChecked(true);
                schoolCB.setChecked(true);
                break;
        }

        // Only the cancel and confirm views send taps to onClick; the check boxes just toggle
        // their own state until confirm reads them.
        setViewClickListener(this , cancelTV , confirmTV);
    }


    @Override
    protected Animation initShowAnimation() {
        // Passing false lets each added animation keep its own interpolator. The set holds only
        // the default alpha animation, so showing is a plain fade.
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
        return createPopupById(R.layout.popup_schedule_subcribe);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_schedule_subscribe_root_ll);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.popup_schedule_subscribe_cancel_tv:
                onClickResult.onResult(-1);
                dismiss();
                break;
            case R.id.popup_schedule_subscribe_confirm_tv:
                // The four branches cover every pair of box states, so subscribeType is always
                // rewritten here. For example, meeting checked and school unchecked gives 1.
                if(!mettingCB.isChecked() && !schoolCB.isChecked()){
                    subscribeType = 0;
                }else if(mettingCB.isChecked() && !schoolCB.isChecked()){
                    subscribeType = 1;
                }else if(!mettingCB.isChecked() && schoolCB.isChecked()){
                    subscribeType = 2;
                }else if(mettingCB.isChecked() && schoolCB.isChecked()){
                    subscribeType = 3;
                }

                onClickResult.onResult(subscribeType);
                dismiss();
                break;
        }
    }

    public void getResult(OnClickResult onClickResult){
        this.onClickResult = onClickResult;
    }
}
