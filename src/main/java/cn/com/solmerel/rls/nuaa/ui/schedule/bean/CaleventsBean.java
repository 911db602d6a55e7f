/*
 * Holds a list of calendar events, each a CaleventBean whose strings are turned from null into
 * empty text on write and on read. Derived accessors work on the raw fields. getType classifies an
 * event by its category name, and getYear, getMonth and getDay cut numbers out of a start date
 * laid out as yyyy-MM-dd. getBgColor substitutes 1 for an unset color. The bean and its events are
 * Serializable, so they can be passed as one object.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CaleventsBean implements Serializable {

    public ArrayList<CaleventBean> getCalevents() {
        return calevents;
    }

    public void setCalevents(ArrayList<CaleventBean> calevents) {
        this.calevents = calevents;
    }

    /**
     * Not null-guarded: getCalevents returns null until setCalevents runs, and the setter stores
     * the given list itself.
     */
    private ArrayList<CaleventBean> calevents;

    /**
     * A non-static inner class, so each event keeps a reference to its enclosing CaleventsBean,
     * and serializing an event also serializes the whole list.
     */
    public class CaleventBean implements Serializable {

        /** 0为校历，1为会议日历**/
        private int type;

        private String id;

        /** 地点信息**/
        private String location;

        /** 开始时间**/
        private String startTime;

        /** 开始**/
        private String start;

        /** 结束时间**/
        private String stopTime;

        /** 标题**/
        private String title;

        /** 详细**/
        private String description;

        /** 日历名称标识**/
        private String categoryName;

        /** 开始日期**/
        private String startDate;

        private String startDateInfo;

        /**
         * Kept as an int. 0 is the field's default, which getBgColor treats as unset.
         */
        private int bgColor;

        public CaleventBean() {
            super();
        }

        public int getBgColor() {
            // A zero color is reported as 1, so callers never receive 0. Any other value, negative
            // ones included, passes through unchanged.
            return (bgColor == 0) ? 1 : bgColor;
        }

        public void setBgColor(int bgColor) {
            this.bgColor = bgColor;
        }

        public String getStartDateInfo() {
            // "&nbsp;" is replaced only on read, and the stored text keeps the entity. For example
            // "A&nbsp;B" reads as "A B".
            return (startDateInfo == null ? "" : startDateInfo.replaceAll("&nbsp;", " "));
        }

        public void setStartDateInfo(String startDateInfo) {
            this.startDateInfo = (startDateInfo == null ? "" : startDateInfo);
        }

        public int getType() {
            // [x] type == -1  -->  未配置校历/会议日历
            // [√] type == 0   -->  校历
            // [√] type == 1   -->  会议日历
            if (TextUtils.isEmpty(categoryName)) return -1;
            if ("校历".equals(categoryName)) return 0;
            if ("会议日历".equals(categoryName)) return 1;
            // Any other non-empty name also yields -1. The match is exact, so surrounding spaces
            // or different wording fall through. The stored type field plays no part in this
            // result.
            return -1;
        }

        public void setType(int type) {
            this.type = type;
        }

        /** 为了获取到年/月/日需要对这个日期类型做处理**/
        public int getYear() {
            // Reads the field directly; it stays null when the data had no start date. The parse
            // expects the year at characters 0 to 3. Shorter text throws
            // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
            if (TextUtils.isEmpty(startDate)) {
                return -1;
            }
            return Integer.parseInt(startDate.substring(0, 4));
        }

        public int getMonth() {
            if (TextUtils.isEmpty(startDate)) {
                return -1;
            }
            // Characters 5 and 6 hold the month, which fits a yyyy-MM-dd layout. A string shorter
            // than 7 characters, or non-digits there, throws as in getYear.
            return Integer.parseInt(startDate.substring(5, 7));
        }

        public int getDay() {
            if (TextUtils.isEmpty(startDate)) {
                return -1;
            }
            // The day runs from index 8 to the end, so any text after the day, such as a time,
            // makes parseInt throw NumberFormatException.
            return Integer.parseInt(startDate.substring(8));
        }

        public String getId() {
            return (id == null ? "" : id);
        }

        public void setId(String id) {
            this.id = (id == null) ? "" : id;
        }

        public String getLocation() {
            return (location == null ? "" : location);
        }

        public void setLocation(String location) {
            this.location = (location == null ? "" : location);
        }

        public String getStartTime() {
            return (startTime == null ? "" : startTime);
        }

        public void setStartTime(String startTime) {
            this.startTime = (startTime == null ? "" : startTime);
        }

        public String getStart() {
            return (start == null ? "" : start);
        }

        public void setStart(String start) {
            this.start = (start == null ? "" : start);
        }

        public String getStopTime() {
            return (stopTime == null ? "" : stopTime);
        }

        public void setStopTime(String stopTime) {
            this.stopTime = (stopTime == null ? "" : stopTime);
        }

        public String getTitle() {
            return (title == null ? "" : title);
        }

        public void setTitle(String title) {
            this.title = (title == null ? "" : title);
        }

        public String getDescription() {
            return (description == null ? "" : description);
        }

        public void setDescription(String description) {
            this.description = (description == null ? "" : description);
        }

        public String getCategoryName() {
            return (categoryName == null ? "" : categoryName);
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = (categoryName == null ? "" : categoryName);
        }

        /**
         * Returns empty text in exactly the case where getYear, getMonth and getDay return -1.
         */
        public String getStartDate() {
            return (startDate == null ? "" : startDate);
        }

        public void setStartDate(String startDate) {
            this.startDate = (startDate == null ? "" : startDate);
        }
    }
}
