/*
 * A Gson-filled app entry whose getters turn missing strings into "". equals and hashCode are
 * built on those getters.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发现页顶部应用。equals/hashCode 用于比较新旧列表（ListUtils.isListEqual）。
 */
public class DiscoverTopBean implements Serializable {
    /**
     * The JSON key "name" fills title.
     */
    @SerializedName(value = "name")
    private String title;
    @SerializedName(value = "icon")
    private String icon;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "dsc")
    private String dsc;
    @SerializedName(value = "is_open")
    private boolean isOpen = false;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DiscoverTopBean)) return false;
        DiscoverTopBean other = (DiscoverTopBean) o;
        // Using the getters makes a missing field equal to an empty one, so absent and "" do not
        // count as a change.
        return isOpen == other.isOpen && getTitle().equals(other.getTitle()) && getIcon().equals(other.getIcon())
                && getUrl().equals(other.getUrl()) && getDsc().equals(other.getDsc());
    }

    @Override
    public int hashCode() {
        // Matches equals by using the same getters; isOpen adds 1 when true.
        return ((getTitle().hashCode() * 31 + getIcon().hashCode()) * 31 + getUrl().hashCode()) * 31
                + getDsc().hashCode() + (isOpen ? 1 : 0);
    }
}
