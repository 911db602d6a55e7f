/*
 * Web part of the update response. With no @SerializedName, Gson's default naming needs JSON keys
 * that match the field names, such as webVersionName and webUpdateConfig.
 */
package cn.com.solmerel.rls.nuaa.ui.welcome.bean;

import java.io.Serializable;

public class UpdateWebBean implements Serializable {
    private String download;
    private String webVersionName;
    private int webVersionCode;
    private boolean isForced;
    private String webUpdateConfig;

    /**
     * As in UpdateAndroidBean, each String getter and setter maps null to "", while webVersionCode
     * and isForced fall back to 0 and false when their keys are missing.
     */
    public String getDownload() {
        return download == null ? "" : download;
    }

    public void setDownload(String download) {
        this.download = download == null ? "" : download;
    }

    public String getWebVersionName() {
        return webVersionName == null ? "" : webVersionName;
    }

    public void setWebVersionName(String webVersionName) {
        this.webVersionName = webVersionName == null ? "" : webVersionName;
    }

    public int getWebVersionCode() {
        return webVersionCode;
    }

    public void setWebVersionCode(int webVersionCode) {
        this.webVersionCode = webVersionCode;
    }

    public String getWebUpdateConfig() {
        return webUpdateConfig == null ? "" : webUpdateConfig;
    }

    public void setWebUpdateConfig(String webUpdateConfig) {
        this.webUpdateConfig = webUpdateConfig == null ? "" : webUpdateConfig;
    }

    public boolean isForced() {
        return isForced;
    }

    public void setForced(boolean forced) {
        isForced = forced;
    }
}
