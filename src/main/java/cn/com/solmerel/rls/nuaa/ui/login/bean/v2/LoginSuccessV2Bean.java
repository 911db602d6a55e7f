/*
 * Gson fills these nested Serializable beans from the user-info JSON. Reads go through getters
 * that put a new empty bean in place of a missing level and "" in place of a missing string.
 */
package cn.com.solmerel.rls.nuaa.ui.login.bean.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "d" of uc/wap/user/get-info: {"base":{"role":{"account":"…","name":"…"}}}. A missing level
 * reads as empty, so getBaseBean().getRoleBean().getAccount() gives "" rather than failing.
 */
public class LoginSuccessV2Bean implements Serializable {
    @SerializedName(value = "base")
    private BaseBean baseBean;

    public BaseBean getBaseBean() {
        // The substitute is not stored in baseBean, so when "base" is missing, every call builds a
        // new empty BaseBean.
        return baseBean == null ? new BaseBean() : baseBean;
    }

    public static class BaseBean implements Serializable {
        @SerializedName(value = "role")
        private RoleBean roleBean;

        public RoleBean getRoleBean() {
            // A missing "role" gives a new RoleBean, whose getters then return "".
            return roleBean == null ? new RoleBean() : roleBean;
        }
    }

    public static class RoleBean implements Serializable {
        @SerializedName(value = "account")
        private String account;
        @SerializedName(value = "name")
        private String name;

        public String getAccount() {
            return account == null ? "" : account;
        }

        public String getName() {
            return name == null ? "" : name;
        }
    }
}
