// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify) written for this project.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * A fingerprint sensor whose state is set from outside (tests): the static fields say whether
 * there is a sensor and an enrolled finger, and which result the next touch gives.
 * startIdentify and resumeIdentify each deliver one touch synchronously. Default: no sensor.
 */
public class FingerprintIdentify {

    public enum Result {
        SUCCEED, NOT_MATCH, FAILED
    }

    public static boolean hardwareEnable = false;
    public static boolean registeredFingerprint = false;
    public static Result nextResult = Result.SUCCEED;

    private final BaseFingerprint.FingerprintIdentifyExceptionListener mExceptionListener;
    private BaseFingerprint.FingerprintIdentifyListener mListener;
    private int mAvailableTimes;

    public FingerprintIdentify(Context context) {
        this(context, null);
    }

    public FingerprintIdentify(Context context,
                               BaseFingerprint.FingerprintIdentifyExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    public boolean isHardwareEnable() {
        return hardwareEnable;
    }

    public boolean isRegisteredFingerprint() {
        return registeredFingerprint;
    }

    public boolean isFingerprintEnable() {
        return hardwareEnable && registeredFingerprint;
    }

    /** Without a usable sensor nothing is delivered. */
    public void startIdentify(int maxTimes, BaseFingerprint.FingerprintIdentifyListener listener) {
        if (!isFingerprintEnable() || listener == null) {
            return;
        }
        mListener = listener;
        mAvailableTimes = maxTimes;
        touch();
    }

    public void cancelIdentify() {
        mListener = null;
    }

    /** Delivers one more touch if identification is still running. */
    public void resumeIdentify() {
        touch();
    }

    private void touch() {
        BaseFingerprint.FingerprintIdentifyListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (nextResult == Result.SUCCEED) {
            mListener = null;
            listener.onSucceed();
        } else if (nextResult == Result.NOT_MATCH && --mAvailableTimes > 0) {
            listener.onNotMatch(mAvailableTimes);
        } else {
            mListener = null;
            listener.onFailed(false);
        }
    }
}
