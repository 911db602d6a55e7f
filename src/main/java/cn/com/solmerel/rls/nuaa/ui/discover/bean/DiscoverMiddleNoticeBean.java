/*
 * Gson bean for the notice item. String getters return "" for missing or null keys, and is_open
 * keeps its false default when the key is absent.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscoverMiddleNoticeBean implements Serializable {
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "date")
    private String date;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "is_open")
    private boolean isOpen = false;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
