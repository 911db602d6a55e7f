/*
 * Holds the two middle-section items; both getters return null when their key is missing, so
 * callers must check.
 */
package cn.com.solmerel.rls.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发现页中间部分：news（最近新闻）、notice（公示），都可能缺省。
 */
public class DiscoverMiddleBean implements Serializable {
    @SerializedName(value = "news")
    private DiscoverMiddleNewsBean news;
    @SerializedName(value = "notice")
    private DiscoverMiddleNoticeBean notice;

    public DiscoverMiddleNewsBean getNews() {
        return news;
    }

    public DiscoverMiddleNoticeBean getNotice() {
        return notice;
    }
}
