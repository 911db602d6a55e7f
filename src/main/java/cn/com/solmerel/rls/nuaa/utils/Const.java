/*
 * Process-wide holder for a cookie string, created on the first getInstance call.
 */
package cn.com.solmerel.rls.nuaa.utils;

public class Const {

    private String cookies = "";

    private static Const mInstance;

    public static Const getInstance() {
        if (mInstance == null) {
            mInstance = new Const();
        }
        return mInstance;
    }

    private Const() {
    }

    public String getCookies() {
        return cookies;
    }

    /**
     * Stores the whole given string, not just the matching piece, when any ';'-separated piece
     * starts with eai-sess. For example, "eai-sess=abc;path=/" is kept as it is; otherwise the
     * earlier value, "" at first, stays.
     */
    public void setCookies(String cookies) {
        String[] split = cookies.split(";");
        for (String s : split) {
            if (s.startsWith("eai-sess")) {
                this.cookies = cookies;
            }
        }

    }

}
