/*
 * Reads the active network from ConnectivityManager and reduces it to three states. isConnected
 * builds on whichConnected.
 */
package cn.com.solmerel.rls.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return whichConnected(context) != -1;
    }

    /**
     * -1 no connection, 0 WiFi (or Ethernet), 1 mobile data or any other network.
     */
    public static int whichConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager, no active network and a network that is still connecting
        // all count as -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Ethernet is grouped with WiFi, so callers cannot tell the two apart.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 0;
        }
        return 1;
    }
}
