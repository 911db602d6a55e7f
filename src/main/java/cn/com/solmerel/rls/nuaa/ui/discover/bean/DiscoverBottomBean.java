/*
 * A Gson-filled list item whose string getters turn a missing value into "". Because of that,
 * equals, hashCode and the views never meet null.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发现页底部列表项。equals/hashCode 用于比较新旧列表（ListUtils.isListEqual）。
 */
public class DiscoverBottomBean implements Serializable {
    @SerializedName(value = "img")
    private String img;
    /**
     * The JSON key "name" fills title.
     */
    @SerializedName(value = "name")
    private String title;
    @SerializedName(value = "desc")
    private String desc;
    @SerializedName(value = "date")
    private String date;
    @SerializedName(value = "url")
    private String url;
    /**
     * Gson keeps this default when "is_open" is absent.
     */
    @SerializedName(value = "is_open")
    private boolean isOpen = false;

    public String getImg() {
        return img == null ? "" : img;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DiscoverBottomBean)) return false;
        DiscoverBottomBean other = (DiscoverBottomBean) o;
        // Comparing through the getters makes a null field equal to an empty one, for example
        // title null against title "".
        return isOpen == other.isOpen && getImg().equals(other.getImg()) && getTitle().equals(other.getTitle())
                && getDesc().equals(other.getDesc()) && getDate().equals(other.getDate())
                && getUrl().equals(other.getUrl());
    }

    @Override
    public int hashCode() {
        // Also uses the getters, so two objects that are equal give the same hash. isOpen adds 1
        // when true, so two items that differ only in is_open hash one apart.
        return (((getImg().hashCode() * 31 + getTitle().hashCode()) * 31 + getDesc().hashCode()) * 31
                + getDate().hashCode()) * 31 + getUrl().hashCode() + (isOpen ? 1 : 0);
    }
}
