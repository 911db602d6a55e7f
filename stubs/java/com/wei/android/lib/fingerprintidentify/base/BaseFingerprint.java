// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify) written for this project.
package com.wei.android.lib.fingerprintidentify.base;

/**
 * Holds only the listener interfaces; the library's own BaseFingerprint also runs identification.
 */
public abstract class BaseFingerprint {

    public interface FingerprintIdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }

    public interface FingerprintIdentifyExceptionListener {
        void onCatchException(Throwable exception);
    }
}
