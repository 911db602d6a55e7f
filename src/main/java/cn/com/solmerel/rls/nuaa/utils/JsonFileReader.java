/*
 * Reads files from the app's assets folder into Strings, either raw or with HTML markup and
 * entities resolved to plain text.
 */
package cn.com.solmerel.rls.nuaa.utils;

import android.content.Context;
import android.text.Html;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsonFileReader {

    /**
     * 从assets 文件夹中获取文件并读取数据
     */
    public static String getJson(Context context, String fileName) {


        // On an IOException, such as a missing asset, the trace is printed and whatever was read
        // so far is returned, or "" if nothing was read.
        String result = "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedInputStream bis = null;
        int len;

        try {
            InputStream is = context.getAssets().open(fileName);
            bis = new BufferedInputStream(is);
            byte[] b = new byte[1024];
            while ((len = bis.read(b)) != -1) {
                bos.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        result = bos.toString();
        return result;
    }

    /**
     * 从assets 文件夹中获取文件并读取数据,并格式化
     */
    public static String getJsonFormat(Context context, String fileName) {
        String result = null;
        try {
            InputStream is = context.getAssets().open(fileName);

            // Html.fromHtml parses the text as HTML, so tags are dropped and entities such as
            // &amp; become characters. Unlike getJson, this returns null when the asset cannot be
            // opened or read.
            result = Html.fromHtml(inputStream2String(is)).toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            bos.write(i);
        }
        return bos.toString();
    }

}
