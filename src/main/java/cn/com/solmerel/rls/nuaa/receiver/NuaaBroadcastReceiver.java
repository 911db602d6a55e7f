package cn.com.solmerel.rls.nuaa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each received intent to the listener set with getResult; without one it is dropped.
 */
public class NuaaBroadcastReceiver extends BroadcastReceiver {

    private OnReceiveResult mOnReceiveResult;

    public void getResult(OnReceiveResult onReceiveResult) {
        this.mOnReceiveResult = onReceiveResult;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mOnReceiveResult != null) {
            mOnReceiveResult.onResult(intent);
        }
    }

    public interface OnReceiveResult {
        void onResult(Intent result);
    }
}
