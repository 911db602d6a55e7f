/*
 * Gson bean for the latest news item. The JSON key "date" fills pubDate. String getters give ""
 * for missing keys, and is_open stays false when absent.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscoverMiddleNewsBean implements Serializable {
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "date")
    private String pubDate;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "is_open")
    private boolean isOpen = false;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getPubDate() {
        return pubDate == null ? "" : pubDate;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
