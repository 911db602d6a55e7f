/*
 * Full-screen fingerprint check whose behaviour depends on the "openType" intent extra. The extra
 * is mapped to a mode number by openType(String), and onStartInit checks hardware and enrolled
 * fingerprints before starting identification. The identification listener finishes the activity
 * with a result code chosen by mode: 10 on success in modes 1, 2 and 4, 11 when the device can't
 * run the check or the user backs out, 12 on failure while enabling, and 23 on failure from the
 * splash mode. In modes 2 and 3 a failure clears the user config and offers a new login instead of
 * setting a result code. Back-key and top-bar handling also follow the mode, and destroy cancels
 * identification.
 */
package cn.com.solmerel.rls.base.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.R;
import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowLoginAgainWindow;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Desc: 指纹验证
 */
@ContentView(R.layout.activity_confirm_finger)
public class ConfirmFingerActivity extends BaseActivity {

    @ViewInject(R.id.view_top_bar_root_ll)
    private LinearLayout rootLL;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_finger_message_tv)
    private TextView messageTV;
    @ViewInject(R.id.activity_finger_account_tv)
    private TextView accountTV;
    @ViewInject(R.id.activity_finger_confirm_tv)
    private TextView confirmTV;

    /**
     * Created in onStartInit and reused if already set; destroy cancels identification through it.
     */
    private FingerprintIdentify mFingerprintIdentify;
    private ConfirmFingerActivity mActivity;
    /**
     * Kept as the raw intent extra and converted with openType(String) at each check, so a missing
     * or unknown extra behaves as mode 0 everywhere.
     */
    private String openType;

    @Override
    public void onStartInit() {
        mActivity = this;
        openType = getIntent().getStringExtra("openType");

        titleTV.setText("设置指纹");
        // The top bar is shown only in set mode (1); INVISIBLE hides it but still keeps its space
        // in the layout.
        if (1 != openType(openType)) {
            rootLL.setVisibility(View.INVISIBLE);
        }

        mFingerprintIdentify = mFingerprintIdentify == null ? new FingerprintIdentify(mActivity) : mFingerprintIdentify;

        messageTV.setText("请验证您的指纹！");
        accountTV.setText("通过指纹录入设备验证已有指纹");

        // Hardware is checked before enrollment, and a missing item in either check ends the
        // activity with result 11 without starting identification.
        boolean isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
        mFingerprintIdentify.isFingerprintEnable();
        boolean isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();

        if (isHardwareEnable) {
            if (isRegisteredFingerprint) {
                // The first argument caps attempts at 3, and each miss reports the remaining count
                // through onNotMatch.
                mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
                    @Override
                    public void onSucceed() {
                        // Mode 3 sets no result code and only stores isSetFinger=false, so the
                        // caller gets Android's default RESULT_CANCELED; mode 0 just finishes.
                        if (1 == openType(openType)) {//设置指纹（开）
                            Toast.makeText(mActivity, "您已开启指纹验证！", Toast.LENGTH_SHORT).show();
                            mFingerprintIdentify.cancelIdentify();
                            setResult(10);
                        } else if (2 == openType(openType)) {//验证指纹（开）
                            setResult(10);
                        } else if (4 == openType(openType)) {//开启欢迎页指纹验证
                            setResult(10);
                        } else if (3 == openType(openType)) {//验证指纹（关）
                            SPUtils.setUserInfo(mActivity, "isSetFinger", false);
                        }
                        finish();
                    }

                    @Override
                    public void onNotMatch(int availableTimes) {
                        messageTV.setText("再试一次");
                        // Rotating up to 15 degrees about the text's centre with
                        // CycleInterpolator(5) swings it both ways five times within 400 ms, about
                        // 80 ms per swing cycle.
                        Animation shakeAnimation = new RotateAnimation(0.0f, 15.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        shakeAnimation.setInterpolator(new CycleInterpolator(5f));
                        shakeAnimation.setDuration(400);
                        messageTV.startAnimation(shakeAnimation);
                        accountTV.setText("还剩下验证次数" + availableTimes);
                    }

                    @Override
                    public void onFailed(boolean isStartFailedByDeviceLocked) {
                        // Failure is handled per mode, and mode 0 has no branch here, so the
                        // activity stays open.
                        if (1 == openType(openType)) {//设置指纹（开）
                            messageTV.setText("验证失败!");
                            accountTV.setText("请重新开启指纹验证!");
                            mFingerprintIdentify.cancelIdentify();
                            setResult(12);
                            finish();
                        } else if ((2 == openType(openType)) || (3 == openType(openType))) {//验证指纹（关）或（开）
                            Toast.makeText(mActivity, "验证失败，请重新登录！", Toast.LENGTH_LONG).show();
                            //清空数据，弹出窗重新登录
                            SysUtils.clearUserConfig(mActivity);
                            final ShowLoginAgainWindow showLoginAgainWindow = new ShowLoginAgainWindow(mActivity, "验证失败，请重新登录！");
                            showLoginAgainWindow.getResult(new ShowLoginAgainWindow.OnClickResult() {
                                @Override
                                public void onResult(int result) {
                                    // Result 1 from the popup opens LoginActivity; any other
                                    // result only closes this screen.
                                    if (result == 1) {
                                        Intent intent = new Intent(mActivity, LoginActivity.class);
                                        mActivity.startActivity(intent);
                                    }
                                    mActivity.finish();
                                }
                            });
                            showLoginAgainWindow.showPopupWindow();
                        } else if (4 == openType(openType)){
                            setResult(23);
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onStartFailedByDeviceLocked() {
                        messageTV.setText("无法验证!");
                        accountTV.setText("设备被锁定!请稍后重试！");
                        mFingerprintIdentify.resumeIdentify();
                    }
                });
            } else {
                Toast.makeText(mActivity, "您的设备还没有设置指纹，请先录入指纹再开启指纹验证！", Toast.LENGTH_SHORT).show();
                setResult(11);
                finish();
            }

        } else {
            Toast.makeText(mActivity, "您的设备暂不支持指纹验证！", Toast.LENGTH_SHORT).show();
            setResult(11);
            finish();
        }


    }

    /**
     * Maps the extra to a mode: setFinger 1, confirmFinger 2, closeFinger 3, splashConfirmFinger
     * 4, anything else including null 0; calling equals on the literal keeps null from throwing.
     */
    private int openType(String openType) {
        if ("setFinger".equals(openType)) {//设置指纹（开）
            return 1;
        } else if ("confirmFinger".equals(openType)) {//验证指纹（开）
            return 2;
        } else if ("closeFinger".equals(openType)) {//验证指纹（关）
            return 3;
        } else if ("splashConfirmFinger".equals(openType)) {//验证指纹（欢迎页，开）
            return 4;
        } else {
            return 0;
        }
    }

    @Event(value = {R.id.view_top_bar_back_iv}, type = View.OnClickListener.class)
    private void onConfirmFingerOnclick(View mView) {
        switch (mView.getId()) {
            case R.id.view_top_bar_back_iv:
                // Only modes 1 and 3 leave through the top-bar back button, with result 11; other
                // modes ignore the click.
                if ((1 == openType(openType)) || (3 == openType(openType))) {
                    setResult(11);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In confirm mode (2) the key handler returns false at once and never reaches the
            // superclass handler.
            if (2 == openType(openType)) {
                return false;
            }
            if ((1 == openType(openType)) || (3 == openType(openType))) {
                setResult(11);
                finish();
            } else if (4 == openType(openType)) {
                // Splash mode calls AtyContainer's finishAllActivity, then still falls through to
                // the superclass handler.
                AtyContainer.getInstance().finishAllActivity();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void destroy() {
        // Cancels identification that may still be running when this hook is called.
        mFingerprintIdentify.cancelIdentify();
    }

}
