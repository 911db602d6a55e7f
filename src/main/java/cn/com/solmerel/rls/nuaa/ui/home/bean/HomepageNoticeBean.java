/*
 * Holds the homepage notice as Gson parses it: an is_open flag that stays false when the key is
 * missing, plus id, image, title and url. The string getters and setters map null to an empty
 * string, so readers never see null.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页公告bean
 */

public class HomepageNoticeBean implements Serializable {
    @SerializedName(value = "is_open")
    private boolean isOpen = false;
    private String id;
    private String image;
    private String title;
    private String url;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
