/*
 * Describes an image by a tag and a file path. From the path it derives a Base64 data URI of the
 * file's bytes, the file extension, and a file name made of the path's MD5 plus that extension.
 * toString writes the tag and path as a small JSON object.
 */
package cn.com.solmerel.rls.nuaa.ui.web.bean;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

import org.xutils.common.util.MD5;

/**
 * @DESC 图片JSON系列化bean
 */
public class ImgJsonBean implements Serializable {

    /**
     * 图片标签
     */
    private String imgTag;


    /**
     * 图片路径
     */
    private String imgUrl;


    /**
     * Reads the file in one read call into a buffer sized by available(), then Base64-encodes the
     * bytes actually read. It always adds a PNG data-URI prefix, whatever the file's real
     * extension is.
     */
    public String getImageBase64() {

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("data:image/png;base64,");

        File file = new File(getImgUrl());

        String base64Str = null;

        FileInputStream inputStream = null;

        try {

            inputStream = new FileInputStream(file);

            byte[] buffer = new byte[inputStream.available()];

            int length = inputStream.read(buffer);

            // Android's Base64.DEFAULT breaks the output into lines of 76 characters, so the
            // encoded text contains newlines.
            base64Str = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            // The close runs in finally, so the stream is released even when the read throws.
            try {

                if (inputStream != null) {

                    inputStream.close();
                }

            } catch (IOException e) {

                e.printStackTrace();
            }

        }

        stringBuffer.append(base64Str);

        return stringBuffer.toString();

    }


    /**
     * Returns everything from the last dot onward, including the dot; e.g. "/sdcard/a/photo.jpg"
     * gives ".jpg". A path with no dot makes lastIndexOf return -1, and then substring throws.
     * This reads the raw field, so a null imgUrl throws as well.
     */
    public String getImgSuffix() {

        String data = imgUrl;

        return data.substring(data.lastIndexOf("."));
    }

    @Override
    public String toString() {

        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("{");
        stringBuffer.append("\"imgTag\":\"");
        stringBuffer.append(imgTag);
        stringBuffer.append("\",\"imgUrl\":\"");
        stringBuffer.append(imgUrl);
        stringBuffer.append("\"}");

        return stringBuffer.toString();
    }

    public String getImgName() {

        // A null path gives "". Otherwise the result is the MD5 of the full path followed by the
        // extension, e.g. md5(".../photo.jpg") + ".jpg", so the same path always maps to the same
        // name.
        return imgUrl == null ? "" : MD5.md5(imgUrl) + getImgSuffix();
    }


    public String getImgTag() {
        return imgTag == null ? "" : imgTag;
    }

    public void setImgTag(String imgTag) {
        this.imgTag = imgTag == null ? "" : imgTag;
    }

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl == null ? "" : imgUrl;
    }
}
