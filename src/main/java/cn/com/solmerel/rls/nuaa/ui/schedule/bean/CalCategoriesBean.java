/*
 * Holds two lists of calendar categories: one for other calendars and one for the user's own. Each
 * entry is a CategoriesBean with display and reminder fields plus a local selection flag. Every
 * string accessor turns null into empty text both when storing and when reading, so callers never
 * get null text, while the boolean flags default to false. Both types are Serializable, so the
 * whole structure can be passed as one object.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CalCategoriesBean implements Serializable {

    /**
     * Unlike the entry strings, the lists are not null-guarded: each getter returns null until its
     * setter has run.
     */
    private List<CategoriesBean> otherCalCategories;
    private List<CategoriesBean> myCalCategories;

    public List<CategoriesBean> getOtherCalCategories() {
        return otherCalCategories;
    }

    /**
     * Accepts only ArrayList while the getter exposes List. The given list is stored itself, so
     * later changes to it show through the bean.
     */
    public void setOtherCalCategories(ArrayList<CategoriesBean> otherCalCategories) {
        this.otherCalCategories = otherCalCategories;
    }

    public List<CategoriesBean> getMyCalCategories() {
        return myCalCategories;
    }

    public void setMyCalCategories(ArrayList<CategoriesBean> myCalCategories) {
        this.myCalCategories = myCalCategories;
    }

    /**
     * A non-static inner class, so every entry holds a reference to its enclosing
     * CalCategoriesBean. Serializing an entry therefore also serializes that enclosing object with
     * both lists.
     */
    public class CategoriesBean implements Serializable {

        private String bgColor;
        private String location;
        private boolean userCreate;
        private boolean showInList;
        private String name;
        private String categoryId;
        private String remindby;
        private String type;
        private String bgColorHexWithSharp;
        private String bgColorHex;
        private String comments;

        /** 是否选中**/
        private boolean isCheck;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getBgColor() {
            // A missing color reads as empty text, not null, so code that parses a color must
            // handle the empty case itself.
            return (bgColor == null ? "" : bgColor);
        }

        public void setBgColor(String bgColor) {
            // Normalizing on write means the field holds empty text after a null is set. The
            // getter's own check still covers a field filled without going through the setter.
            this.bgColor = (bgColor == null ? "" : bgColor);
        }

        public boolean isUserCreate() {
            return userCreate;
        }

        public void setUserCreate(boolean userCreate) {
            this.userCreate = userCreate;
        }

        public String getLocation() {
            return (location == null ? "" : location);
        }

        public void setLocation(String location) {
            this.location = (location == null ? "" : location);
        }

        public boolean isShowInList() {
            return showInList;
        }

        public void setShowInList(boolean showInList) {
            this.showInList = showInList;
        }

        public String getName() {
            return (name == null ? "" : name);
        }

        public void setName(String name) {
            this.name = (name == null ? "" : name);
        }

        public String getCategoryId() {
            return (categoryId == null ? "" : categoryId);
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = (categoryId == null ? "" : categoryId);
        }

        public String getRemindby() {
            return (remindby == null ? "" : remindby);
        }

        public void setRemindby(String remindby) {
            this.remindby = (remindby == null ? "" : remindby);
        }

        public String getType() {
            return (type == null ? "" : type);
        }

        public void setType(String type) {
            this.type = (type == null ? "" : type);
        }

        public String getBgColorHexWithSharp() {
            return (bgColorHexWithSharp == null ? "" : bgColorHexWithSharp);
        }

        public void setBgColorHexWithSharp(String bgColorHexWithSharp) {
            this.bgColorHexWithSharp = (bgColorHexWithSharp == null ? "" : bgColorHexWithSharp);
        }

        public String getBgColorHex() {
            return (bgColorHex == null ? "" : bgColorHex);
        }

        public void setBgColorHex(String bgColorHex) {
            this.bgColorHex = (bgColorHex == null ? "" : bgColorHex);
        }

        public String getComments() {
            return (comments == null ? "" : comments);
        }

        public void setComments(String comments) {
            this.comments = (comments == null ? "" : comments);
        }
    }
}
