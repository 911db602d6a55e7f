/*
 * Lets a signed-in user turn fingerprint and gesture locks on or off with two switches, keeping
 * the state in user preferences through SPUtils. onStart loads the stored flags into the switches,
 * onCheckedChanged starts ConfirmFingerActivity or SetGestureLockActivity for a result when a
 * toggle differs from the tracked state, and onActivityResult maps result codes back into
 * preferences, switch positions and toasts. Because setChecked from code fires onCheckedChanged
 * too, the fingerprint branch compares against the stored flag and the gesture branch against the
 * openMode and isCancel fields, so such calls launch nothing. Without a non-empty xgh and token,
 * turning a switch on shows a login prompt and resets both switches to off.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.activity.ConfirmFingerActivity;
import cn.com.solmerel.rls.base.ui.activity.SetGestureLockActivity;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

import com.kyleduo.switchbutton.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mine_setup_safe)
public class MineSetupSafeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Set to this in onStartInit and used as the context for preference access, dialogs and
     * toasts.
     */
    private MineSetupSafeActivity mActivity;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_mine_setup_fingerprint_sb)
    private SwitchButton fingerprintSB;
    @ViewInject(R.id.activity_mine_setup_gesture_sb)
    private SwitchButton gestureSB;
    @ViewInject(R.id.activity_mine_setup_gesture_message_ll)
    private LinearLayout gestureMessageLL;
    @ViewInject(R.id.activity_mine_setup_gesture_setup_ll)
    private LinearLayout gestureSetupLL;
    /**
     * Request codes that onActivityResult uses to tell fingerprint results from gesture results.
     */
    private final int openFingerprint=1;
    private final int openGesture=2;
    /**
     * Whether the gesture lock counts as on for this screen. onCheckedChanged launches
     * SetGestureLockActivity only when the switch moves away from this value and flips it at
     * launch, so the setChecked calls in onActivityResult meet a matching value and launch
     * nothing.
     */
    private boolean openMode = false;
    /**
     * One-shot flag set by a cancel result whose setChecked changes the switch. It suppresses the
     * launch for the toggle that setChecked fires and is cleared right after that toggle.
     */
    private boolean isCancel = false;

    @Override
    protected void onStart() {
        super.onStart();
        //判断是否设置手势密码
        boolean isSetGestureData = (boolean) SPUtils.getUserInfo(mActivity, "isSetGesture", false);
        String gesturePwd = (String) SPUtils.getUserInfo(mActivity, "gestureLockPwd", "");
        boolean gestureState=false;
        if (isSetGestureData&&!TextUtils.isEmpty(gesturePwd)){
            gestureState=true;
        }
        // openMode is set before setChecked so the callback this may fire sees a matching state:
        // with a stored lock, openMode true plus a checked switch skips the setup launch.
        if (gestureState){
            openMode = true;
        }else{
            openMode=false;
        }
        gestureSB.setChecked(gestureState);
        setShowHide(gestureState);
        // Restoring the stored fingerprint flag launches nothing, since onCheckedChanged starts
        // ConfirmFingerActivity only when the switch differs from that flag.
        boolean isSetFingerData = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);
        fingerprintSB.setChecked(isSetFingerData);
    }

    @Override
    public void onStartInit() {
        titleTV.setText("安全中心");
        mActivity = this;
        // Once the listeners are attached here, setChecked calls made afterwards reach
        // onCheckedChanged.
        isCancel=false;
        fingerprintSB.setOnCheckedChangeListener(this);
        gestureSB.setOnCheckedChangeListener(this);

    }
    /**
     * 根据手势开启状态显示界面
     */
    private void setShowHide(boolean state){
        // With the lock on, the message row hides and the modify-gesture row shows; with it off,
        // the reverse.
        if (state){
            gestureMessageLL.setVisibility(View.GONE);
            gestureSetupLL.setVisibility(View.VISIBLE);
        }else{
            gestureMessageLL.setVisibility(View.VISIBLE);
            gestureSetupLL.setVisibility(View.GONE);
        }
    }

    @Event({R.id.view_top_bar_back_iv,R.id.activity_mine_setup_gesture_setup_ll})
    private void onSetupClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            //点击修改手势密码处
            case R.id.activity_mine_setup_gesture_setup_ll:
                // Opens the gesture screen with the modificationGesture action under the gesture
                // request code; openMode is set true first so the lock stays tracked as on, and
                // the result goes through the openGesture branch.
                Intent intent = new Intent();
                intent.setClass(MineSetupSafeActivity.this,SetGestureLockActivity.class);
                intent.setAction("modificationGesture");
                openMode = true;
                startActivityForResult(intent,openGesture);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //判断用户是否登录
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "");
        String token = (String) SPUtils.getUserInfo(mActivity, "token", "");
        if ((!TextUtils.isEmpty(xgh))&&(!TextUtils.isEmpty(token))){
            Intent intent = new Intent();
            switch (buttonView.getId()) {
                case R.id.activity_mine_setup_fingerprint_sb://指纹锁设置
                    // A launch happens only when the new switch state differs from the stored
                    // isSetFinger flag, with setFinger to turn on and closeFinger to turn off.
                    if (isChecked) {
                        boolean isSetFingerData = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);
                        if (!isSetFingerData) {
                            intent.setClass(MineSetupSafeActivity.this, ConfirmFingerActivity.class);
                            intent.putExtra("openType", "setFinger");
                            startActivityForResult(intent, openFingerprint);
                        }
                    } else {
                        boolean isSetFingerData = (boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false);
                        if (isSetFingerData) {
                            intent.setClass(MineSetupSafeActivity.this, ConfirmFingerActivity.class);
                            intent.putExtra("openType", "closeFinger");
                            startActivityForResult(intent, openFingerprint);
                        }
                    }
                    break;
                case R.id.activity_mine_setup_gesture_sb://手势密码开关
                    if (isChecked) {
                        // Setup launches only when the lock is not tracked as on and the toggle
                        // did not come from a cancel result; openMode becomes true at once, so a
                        // repeat of the same state does nothing.
                        if (!openMode&&!isCancel) {
                            intent.setClass(MineSetupSafeActivity.this, SetGestureLockActivity.class);
                            intent.setAction("setGesture");
                            startActivityForResult(intent,openGesture);
                            openMode = true;
                        }
                    } else {
                        // The close flow launches only for a lock tracked as on, and openMode
                        // becomes false at launch.
                        if (openMode&&!isCancel){
                            intent.setClass(MineSetupSafeActivity.this, SetGestureLockActivity.class);
                            intent.setAction("closeGesture");
                            startActivityForResult(intent,openGesture);
                            openMode = false;
                        }
                    }
                    // isCancel is cleared here, so it covers only the single toggle fired by the
                    // setChecked that set it.
                    setShowHide(isChecked);
                    isCancel=false;
                    break;
            }
        }else{
            // Only turning a switch on is answered, so the resets below, which turn switches off,
            // re-enter this branch and do nothing.
            if (isChecked){
                String describe="";
                switch (buttonView.getId()) {
                    case R.id.activity_mine_setup_fingerprint_sb://指纹锁设置
                        describe="您必须登录才能设置指纹锁！";
                        break;
                    case R.id.activity_mine_setup_gesture_sb://手势密码开关
                        describe="您必须登录才能设置手势密码！";
                        break;
                }
                ShowLoginAgainWindow showLoginAgainWindow = new ShowLoginAgainWindow(mActivity, describe);
                showLoginAgainWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
                    @Override
                    public void onResult(int type) {
                        // Type 1 from the prompt opens the login screen; other values do nothing
                        // here.
                        if (type==1){
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }
                });
                showLoginAgainWindow.showPopupWindow();
                // Both switches and the panels return to off, whichever switch was tapped.
                fingerprintSB.setChecked(!isChecked);
                gestureSB.setChecked(!isChecked);
                setShowHide(!isChecked);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == openFingerprint) {
            switch (resultCode) {
                // The flag is stored before setChecked(true), so the callback it fires finds the
                // flag already set and does not relaunch.
                case 10://开启成功
                    SPUtils.setUserInfo(mActivity, "isSetFinger", true);
                    fingerprintSB.setChecked(true);
                    break;
                case 11://开启失败
                    fingerprintSB.setChecked((boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false));
                    break;
                // Clearing the flag before setChecked(false) keeps that call from starting the
                // close flow again.
                case 12://关闭成功
                    SPUtils.setUserInfo(mActivity, "isSetFinger", false);
                    fingerprintSB.setChecked(false);
                    break;
                // Any other result code sets the fingerprint switch to the stored flag.
                default:
                    fingerprintSB.setChecked((boolean) SPUtils.getUserInfo(mActivity, "isSetFinger", false));
                    break;
            }
        }else if (requestCode == openGesture) {
            switch (resultCode) {
                // Verification results leave the switch as it is: openMode becomes false after
                // success and true after failure or cancel.
                case 22://验证成功
                    openMode=false;
                    isCancel=false;
                    Toast.makeText(mActivity,"验证成功",Toast.LENGTH_SHORT).show();
                    break;
                case 23://验证失败
                    openMode=true;
                    isCancel=false;
                    Toast.makeText(mActivity,"验证失败",Toast.LENGTH_SHORT).show();
                    break;
                case 24://验证取消
                    openMode=true;
                    isCancel=false;
                    Toast.makeText(mActivity,"取消验证",Toast.LENGTH_SHORT).show();
                    break;
                // Setup success keeps the lock tracked as on without moving the switch.
                case 20://设置成功
                    openMode=true;
                    isCancel=false;
                    Toast.makeText(mActivity,"设置成功",Toast.LENGTH_SHORT).show();
                    break;
                // With openMode false and isCancel true, the uncheck below reaches
                // onCheckedChanged as a no-op and then clears isCancel. A switch that is off
                // already fires no callback, so isCancel stays false.
                case 21://设置取消
                    openMode=false;
                    isCancel=gestureSB.isChecked();
                    Toast.makeText(mActivity,"取消设置",Toast.LENGTH_SHORT).show();
                    gestureSB.setChecked(false);
                    break;
                // Close success only records openMode false and clears isCancel.
                case 25://关闭成功
                    openMode=false;
                    isCancel=false;
                    Toast.makeText(mActivity,"关闭成功",Toast.LENGTH_SHORT).show();
                    break;
                case 26://关闭失败
                    // openMode is set true before setChecked(true), so the callback takes the
                    // checked branch with openMode true and launches nothing.
                    openMode=true;
                    isCancel=false;
                    Toast.makeText(mActivity,"关闭失败",Toast.LENGTH_SHORT).show();
                    gestureSB.setChecked(true);
                    break;
                // With openMode true, the recheck below skips the setup launch, and isCancel is
                // cleared by that toggle. A switch that is on already fires no callback, so
                // isCancel stays false.
                case 27://关闭取消
                    openMode=true;
                    isCancel=!gestureSB.isChecked();
                    Toast.makeText(mActivity,"取消关闭",Toast.LENGTH_SHORT).show();
                    gestureSB.setChecked(true);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Empty: no cleanup is done for this screen.
     */
    @Override
    public void destroy() {

    }
}
