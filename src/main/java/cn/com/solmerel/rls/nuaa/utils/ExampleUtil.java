package cn.com.solmerel.rls.nuaa.utils;

public class ExampleUtil {

    /**
     * true for null, "" or blanks only.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
