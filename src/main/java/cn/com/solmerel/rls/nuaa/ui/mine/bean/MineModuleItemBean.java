/*
 * Serializable Gson model of one menu cell: an image, a title, a target URL and an is_open flag.
 * Getters and setters turn null text into empty strings, and equality covers the three text fields
 * only.
 */
package cn.com.solmerel.rls.nuaa.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class MineModuleItemBean implements Serializable {

    /**
     * Filled from the JSON key is_open. Its accessors are isOpen and setOpen.
     */
    @SerializedName(value = "is_open")
    private boolean isOpen;
    private String img;
    private String cellTitle;
    private String url;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img == null ? "" : img;
    }

    public String getCellTitle() {
        return cellTitle == null ? "" : cellTitle;
    }

    public void setCellTitle(String cellTitle) {
        this.cellTitle = cellTitle == null ? "" : cellTitle;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    /**
     * Compares through the getters, so a null field equals an empty one: img null against img ""
     * gives true. isOpen is left out, so two cells that differ only in that flag are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof MineModuleItemBean)) {
            return false;
        }

        MineModuleItemBean bean = (MineModuleItemBean) object;
        return Objects.equals(getImg(), bean.getImg())
                && Objects.equals(getCellTitle(), bean.getCellTitle())
                && Objects.equals(getUrl(), bean.getUrl());
    }

    /**
     * Hashes the same three getter values that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getImg(), getCellTitle(), getUrl());
    }
}
