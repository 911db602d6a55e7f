package cn.com.solmerel.rls.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One banner of the home page: keys id, img, dsc, url, sort and is_open. String getters never
 * return null.
 */
public class HomepageBannerBean implements Serializable {
    private String id;
    private String img;
    private String dsc;
    private String url;
    private String sort;
    @SerializedName(value = "is_open")
    private boolean isOpen = false;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getSort() {
        return sort == null ? "" : sort;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
