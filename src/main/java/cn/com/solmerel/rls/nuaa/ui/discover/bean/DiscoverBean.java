/*
 * Gson fills the three private fields by their serialized names. Unlike the item beans, these
 * getters do not replace null, so a missing key reaches the caller as null.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 发现页数据：app（顶部应用）、mid（中间新闻/公示）、third（底部列表）。
 */
public class DiscoverBean implements Serializable {
    @SerializedName(value = "app")
    private List<DiscoverTopBean> topBeans;
    @SerializedName(value = "mid")
    private DiscoverMiddleBean discoverMiddleBean;
    @SerializedName(value = "third")
    private List<DiscoverBottomBean> bottomBeans;

    public List<DiscoverTopBean> getTopBeans() {
        return topBeans;
    }

    public DiscoverMiddleBean getDiscoverMiddleBean() {
        return discoverMiddleBean;
    }

    public List<DiscoverBottomBean> getBottomBeans() {
        return bottomBeans;
    }
}
