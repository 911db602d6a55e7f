// Stand-in for JPush (cn.jpush.android.api) written for this project.
package cn.jpush.android.api;

import android.content.Context;

/** The push service is not part of this build; these calls do nothing. */
public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
