/*
 * Holds one feedback image in several forms at once: Base64 text, a local path string, a Uri and a
 * File. The class is Serializable, so every field must be too, and the Uri is therefore stored as
 * its string form and rebuilt on read.
 */
package cn.com.solmerel.rls.nuaa.ui.mine.bean;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class MineFeedBackImageBean implements Serializable {

    private String imageBase64;
    private String localUrl;
    private String localUri;
    private File imageFile;

    /**
     * The String getters and setters both turn null into an empty string, so callers never get
     * null text back.
     */
    public String getImageBase64() {
        return imageBase64 == null ? "" : imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64 == null ? "" : imageBase64;
    }

    public String getLocalUrl() {
        return localUrl == null ? "" : localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl == null ? "" : localUrl;
    }

    /**
     * Returns null when no Uri was set; otherwise it parses the stored text on each call.
     */
    public Uri getLocalUri() {
        return localUri == null ? null : Uri.parse(localUri);
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri == null ? null : localUri.toString();
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
