// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core) written for this project.
package cn.bingoogolapple.qrcode.core;

public class BGAQRCodeUtil {

    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
