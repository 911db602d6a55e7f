/*
 * Runs a fingerprint check inside a FingerShowWindow popup, so the caller can stay on its own
 * screen, and reports the outcome through OnClickResult. The caller registers its listener with
 * getResult and then calls beginConfirmation. That method checks hardware and enrolled
 * fingerprints, shows the popup and starts identification, and closeConfirmation cancels it. The
 * success path and each failure path call the listener with no null check, so getResult has to
 * come first.
 */
package cn.com.solmerel.rls.base.ui.activity;

import android.content.Context;
import android.widget.Toast;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class ConfirmationFinger {

    private Context mContext;
    private FingerprintIdentify mFingerprintIdentify;
    private FingerShowWindow mFingerShowWin;

    private OnClickResult onClickResult;

    public ConfirmationFinger(Context mContext){
        this.mContext = mContext;
        // Both fields are still null during construction, so the ternaries create new instances
        // here; exceptions the library reports go to an empty handler.
        mFingerprintIdentify = mFingerprintIdentify == null ? new FingerprintIdentify(mContext, new BaseFingerprint.FingerprintIdentifyExceptionListener(){

            @Override
            public void onCatchException(Throwable exception) {

            }
        }) : mFingerprintIdentify;
        mFingerShowWin = mFingerShowWin == null ? new FingerShowWindow(mContext) : mFingerShowWin;
    }

    public void beginConfirmation() {
        boolean isHardwareEnable = mFingerprintIdentify.isHardwareEnable();
        mFingerprintIdentify.isFingerprintEnable();
        boolean isRegisteredFingerprint = mFingerprintIdentify.isRegisteredFingerprint();

        if (isHardwareEnable) {
            if (isRegisteredFingerprint) {
                // Reuses the popup made by the constructor and builds a new one only if the field
                // is null.
                mFingerShowWin = mFingerShowWin == null ? new FingerShowWindow(mContext) : mFingerShowWin;
                // The popup's confirm button dismisses it and cancels identification without
                // calling onClickResult, so closing it reports neither success nor failure.
                mFingerShowWin.getResult(new FingerShowWindow.OnClickResult() {
                    @Override
                    public void onResult() {
                        mFingerShowWin.dismiss();
                        mFingerprintIdentify.cancelIdentify();
                    }
                });

                mFingerShowWin.setMessageTV("请验证您的指纹！");
                mFingerShowWin.setAccountTV("通过指纹录入设备验证已有指纹");
                mFingerShowWin.showPopupWindow();

                // Allows up to 3 attempts, and each miss updates the popup text with the remaining
                // count.
                mFingerprintIdentify.startIdentify(3, new BaseFingerprint.FingerprintIdentifyListener() {
                    @Override
                    public void onSucceed() {
                        mFingerShowWin.setMessageTV("验证成功！");
                        mFingerShowWin.setAccountTV("您已开启指纹验证！");
                        mFingerprintIdentify.cancelIdentify();
                        // Success updates the popup text but does not dismiss it.
                        onClickResult.onSucceed();
                    }

                    @Override
                    public void onNotMatch(int availableTimes) {
                        mFingerShowWin.setMessageTV("再试一次");
                        mFingerShowWin.setAccountTV("还剩下验证次数" + availableTimes);
                    }

                    @Override
                    public void onFailed(boolean isStartFailedByDeviceLocked) {
                        mFingerShowWin.setMessageTV("验证失败");
                        mFingerShowWin.setAccountTV("请重新开启指纹验证！");
                        mFingerprintIdentify.cancelIdentify();
                        onClickResult.onFailed();
                    }

                    @Override
                    public void onStartFailedByDeviceLocked() {
                        // A locked device shows the popup again, resumes identification and also
                        // reports failure, so onFailed can arrive while identification continues.
                        mFingerShowWin.showPopupWindow();
                        mFingerShowWin.setMessageTV("验证失败");
                        mFingerShowWin.setAccountTV("设备被锁定！");
                        mFingerprintIdentify.resumeIdentify();
                        onClickResult.onFailed();
                    }
                });
            } else {
                Toast.makeText(mContext, "您的设备还没有指纹，请先录入指纹再开启该选项！", Toast.LENGTH_SHORT).show();
                onClickResult.onFailed();
            }
        } else {
            Toast.makeText(mContext, "请到设置界面开启指纹验证权限！", Toast.LENGTH_SHORT).show();
            onClickResult.onFailed();
        }
    }

    /**
     * Cancels identification only; the popup stays as it is.
     */
    public void closeConfirmation() {
        mFingerprintIdentify.cancelIdentify();
    }

    /**
     * Stores a single listener, and a later call replaces it.
     */
    public void getResult(final OnClickResult onClickResult) {
        this.onClickResult = onClickResult;
    }

    public interface OnClickResult {
        void onSucceed();
        void onFailed();
    }

}
