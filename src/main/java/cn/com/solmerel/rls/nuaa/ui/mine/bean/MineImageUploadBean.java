/*
 * Gson model of an image upload reply, with state, URLs, size, title, original and dimensions, all
 * kept as strings. Gson fills fields directly and may leave them null. Every getter maps null to
 * an empty string, and every setter does the same on input.
 */
package cn.com.solmerel.rls.nuaa.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MineImageUploadBean implements Serializable {

    private String state;

    private String url;

    private String size;

    private String title;

    private String original;

    /**
     * Height and width are held as text. A caller that needs numbers must parse them, and an unset
     * value reads as an empty string, which will not parse.
     */
    private String height;

    private String width;

    /**
     * Maps the JSON key image_url onto this camel-case field. The other fields use their own names
     * as JSON keys.
     */
    @SerializedName(value = "image_url")
    private String imageUrl;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getSize() {
        return size == null ? "" : size;
    }

    public void setSize(String size) {
        this.size = size == null ? "" : size;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getOriginal() {
        return original == null ? "" : original;
    }

    public void setOriginal(String original) {
        this.original = original == null ? "" : original;
    }

    public String getWidth() {
        return width == null ? "" : width;
    }

    public void setWidth(String width) {
        this.width = width == null ? "" : width;
    }

    public String getHeight() {
        return height == null ? "" : height;
    }

    public void setHeight(String height) {
        this.height = height == null ? "" : height;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state == null ? "" : state;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }
}
