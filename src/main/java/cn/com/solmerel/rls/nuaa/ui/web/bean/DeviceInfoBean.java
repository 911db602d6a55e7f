/*
 * Bundles a user's access and refresh tokens with a fixed platform label and the running SDK
 * level, and renders itself as JSON through Gson. The constructor copies deviceType and device
 * from their getters once, so the setters only ever change the tokens. Gson reads the fields
 * directly rather than the getters, so a null token given to the constructor is left out of the
 * JSON instead of appearing as the empty string the getters return.
 */
package cn.com.solmerel.rls.nuaa.ui.web.bean;

import android.os.Build;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 将设备相关信息封装成Json
 */

public class DeviceInfoBean implements Serializable {

    /**
     * 设备类型 Android
     */
    private String deviceType;

    /**
     * 系统SDK版本号
     */
    private int device;

    /**
     * 用户AccessToken
     */
    private String accessToken;


    /**
     * 用户RefreshToken
     */
    private String refreshToken;


    public DeviceInfoBean(String accessToken, String refreshToken) {
        this.accessToken = accessToken;

        this.refreshToken = refreshToken;

        this.deviceType = getDeviceType();

        // device holds Build.VERSION.SDK_INT captured at construction, e.g. 28 on a device running
        // API level 28.
        this.device = getDevice();
    }

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public String getRefreshToken() {
        return refreshToken == null ? "" : refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken == null ? "" : refreshToken;
    }

    public String getDeviceType() {
        return "Android";
    }


    public int getDevice() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
