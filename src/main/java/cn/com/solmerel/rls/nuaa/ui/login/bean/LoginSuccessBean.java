package cn.com.solmerel.rls.nuaa.ui.login.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "d" of login/index: {"sid","access_token","refresh_token","name","avatar"}. sid is the
 * device the account was bound to before this login, "" if none. Getters never return null.
 */
public class LoginSuccessBean implements Serializable {
    @SerializedName(value = "sid")
    private String sid;
    @SerializedName(value = "access_token")
    private String accessToken;
    @SerializedName(value = "refresh_token")
    private String refreshToken;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "avatar")
    private String avatar;

    public String getSid() {
        return sid == null ? "" : sid;
    }

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }

    public String getRefreshToken() {
        return refreshToken == null ? "" : refreshToken;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }
}
