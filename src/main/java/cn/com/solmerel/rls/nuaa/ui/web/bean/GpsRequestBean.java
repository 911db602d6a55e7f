/*
 * Carries a location request: the mode, ONCE or CONTINUOUS, plus the minimum interval in
 * milliseconds and the minimum distance in meters between updates. The setters replace bad input
 * with fallbacks: a null type becomes "", a negative interval becomes 1000 ms, and a negative
 * distance becomes 5 m.
 */
package cn.com.solmerel.rls.nuaa.ui.web.bean;

import java.io.Serializable;

/**
 * @DESC GPS请求数据bean
 */

public class GpsRequestBean implements Serializable {

    /**
     * GPS定位类型-单次，取app当前GPS
     */
    public final static String ONCE = "once";

    /**
     * GPS定位类型-连续
     */
    public final static String CONTINUOUS = "continuous";


    /**
     * GPS定位类型
     */
    private String locationType;

    /**
     * 时间间隔(毫秒)
     */
    private long minTime;

    /**
     * 最小移动距离(米)
     */
    private float minDistance;


    public GpsRequestBean() {

    }

    public String getLocationType() {
        return locationType == null ? "" : locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType == null ? "" : locationType;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        // Zero is kept as given; only negative values, such as -1, are replaced by 1000.
        this.minTime = minTime < 0 ? 1000 : minTime;
    }


    public float getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance < 0 ? 5 : minDistance;
    }

}
