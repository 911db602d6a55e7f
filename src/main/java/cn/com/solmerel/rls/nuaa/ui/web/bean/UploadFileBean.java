/*
 * Carries the file-picker options for the web page's upload call: the media kind, how many files
 * may be picked, and the crop settings. Every getter only reads its field, except that a null
 * mimeType reads back as "all".
 */
package cn.com.solmerel.rls.nuaa.ui.web.bean;

import java.io.Serializable;

/**
 * JS initMime/initMimeType 的参数，键即字段名。mimeType: all / image / video / audio。
 * enableCrop 同时作为是否压缩。
 */
public class UploadFileBean implements Serializable {
    private String mimeType = "image";
    /**
     * Minimum and maximum both start at 1, so by default exactly one file is picked.
     */
    private int maxSelectNum = 1;
    private int minSelectNum = 1;
    private boolean enableCrop = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int cropCompressQuality = 100;

    public UploadFileBean() {
    }

    /**
     * The initializer sets "image" and there is no setter, so only a direct field write can leave
     * null here; that case widens to "all" rather than falling back to the default.
     */
    public String getMimeType() {
        return mimeType == null ? "all" : mimeType;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getMinSelectNum() {
        return minSelectNum;
    }

    public boolean isEnableCrop() {
        return enableCrop;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    public int getCropCompressQuality() {
        return cropCompressQuality;
    }
}
