/*
 * Holds one news entry that Gson parses from the send_time, content, source and url keys. Gson
 * writes the fields directly, without calling the setters, so the getters also turn a missing
 * value into an empty string and never return null.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePageNewsMoreSingleBean implements Serializable {
    @SerializedName(value = "send_time")
    private String sendTime;
    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "url")
    private String url;

    public String getSendTime() {
        return sendTime == null ? "" : sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime == null ? "" : sendTime;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }
}
