/*
 * Holds the whole homepage response as Gson parses it: notice, banners, cards, more-cards,
 * modules, news, user and app version data. Most keys match the field names, and only download is
 * mapped onto a differently named field, downLoad.
 */
package cn.com.solmerel.rls.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页总bean
 */
public class HomepageBean implements Serializable {
    @SerializedName(value = "download")
    private String downLoad;
    /**
     * Typed as Object, so its shape is whatever Gson builds for that JSON value. getNewsList
     * returns an empty string instead when the value is absent.
     */
    private Object newsList;
    private HomepageNoticeBean notice;
    /**
     * The list getters return the stored lists unchanged, so any of them is null when its key was
     * missing from the response.
     */
    private ArrayList<HomepageCardBean> moreList;
    private ArrayList<HomepageBannerBean> bannerList;
    private ArrayList<HomepageCardBean> cardList;
    private ArrayList<HomepageModuleBean> moduleList;
    private Object user;
    private String andVer;

    public Object getNewsList() {
        return newsList == null ? "" : newsList;
    }

    public void setNewsList(Object newsList) {
        this.newsList = newsList == null ? "" : newsList;
    }

    public HomepageNoticeBean getNotice() {
        return notice;
    }

    public void setNotice(HomepageNoticeBean notice) {
        this.notice = notice;
    }

    public ArrayList<HomepageCardBean> getMoreList() {
        return moreList;
    }

    public void setMoreList(ArrayList<HomepageCardBean> moreList) {
        this.moreList = moreList;
    }

    public ArrayList<HomepageBannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<HomepageBannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public ArrayList<HomepageCardBean> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<HomepageCardBean> cardList) {
        this.cardList = cardList;
    }

    public ArrayList<HomepageModuleBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<HomepageModuleBean> moduleList) {
        this.moduleList = moduleList;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }

    /**
     * The string getters map null to an empty string because Gson fills fields without calling the
     * setters.
     */
    public String getAndVer() {
        return andVer == null ? "" : andVer;
    }

    public void setAndVer(String andVer) {
        this.andVer = andVer == null ? "" : andVer;
    }

    public String getDownLoad() {
        return downLoad == null ? "" : downLoad;
    }

    public void setDownLoad(String downLoad) {
        this.downLoad = downLoad == null ? "" : downLoad;
    }
}
