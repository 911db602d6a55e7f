package cn.com.solmerel.rls.common.utils;

import android.util.Base64;

import java.io.File;

public class Base64Encoder {

    /**
     * Base64 of the file's bytes, one line, no "data:" prefix; "" when the file cannot be read.
     */
    public static String GetImageStr(String filePath) {
        return FileUtils.fileToBase64(new File(filePath));
    }
}
