/*
 * Android part of the update response, filled by Gson. pack_size and update_time come from
 * snake_case keys; the other fields come from keys named like the fields, unless the Gson instance
 * sets a naming policy. Every String getter and setter turns null into "", so reads through
 * getters never return null, even though Gson writes the fields directly.
 */
package cn.com.solmerel.rls.nuaa.ui.welcome.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateAndroidBean implements Serializable {

    private String versionName;
    private int versionCode;
    /**
     * Stays false when the JSON has no matching key, since Gson only overwrites fields whose keys
     * are present.
     */
    private boolean isForced = false;
    @SerializedName("pack_size")
    private String packSize;
    @SerializedName("update_time")
    private String updateTime;
    private String download;
    private String content;

    public boolean isForced() {
        return isForced;
    }

    public void setForced(boolean forced) {
        isForced = forced;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public void setVersionName(String version_name) {
        this.versionName = version_name == null ? "" : version_name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int version_code) {
        this.versionCode = version_code;
    }


    public String getDownload() {
        return download == null ? "" : download;
    }

    public void setDownload(String download) {
        this.download = download == null ? "" : download;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getUpdateTime() {
        return updateTime == null ? "" : updateTime;
    }

    public void setUpdateTime(String update_time) {
        this.updateTime = update_time == null ? "" : update_time;
    }

    public String getPackSize() {
        return packSize == null ? "" : packSize;
    }

    public void setPackSize(String pack_size) {
        this.packSize = pack_size == null ? "" : pack_size;
    }
}
