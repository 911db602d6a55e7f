/*
 * Top-level update response parsed by Gson, holding the Android and web update details under
 * android_info and web_info plus two install counts.
 */
package cn.com.solmerel.rls.nuaa.ui.welcome.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateBean implements Serializable {
    @SerializedName("android_info")
    private UpdateAndroidBean androidBean;
    @SerializedName("install_count")
    private int installCount;
    @SerializedName("android_count")
    private int installAndroidCount;
    @SerializedName("web_info")
    private UpdateWebBean webBean;

    /**
     * Returns null when the response had no android_info object; nothing here replaces a missing
     * nested bean, unlike the String getters inside the beans.
     */
    public UpdateAndroidBean getAndroidBean() {
        return androidBean;
    }

    public void setAndroidBean(UpdateAndroidBean androidBean) {
        this.androidBean = androidBean;
    }

    /**
     * Both counts are 0 when their keys are absent.
     */
    public int getInstallCount() {
        return installCount;
    }

    public void setInstallCount(int installCount) {
        this.installCount = installCount;
    }

    public int getInstallAndroidCount() {
        return installAndroidCount;
    }

    public void setInstallAndroidCount(int installAndroidCount) {
        this.installAndroidCount = installAndroidCount;
    }

    public UpdateWebBean getWebBean() {
        return webBean;
    }

    public void setWebBean(UpdateWebBean webBean) {
        this.webBean = webBean;
    }
}
