/*
 * Builds the reply to a location query: a code, a message and an optional Data snapshot made from
 * an android Location. Data copies the fix's fields and then reverse-geocodes the coordinates into
 * an address. toString builds the outer JSON object by hand and embeds Data's own JSON from
 * GsonUtils. Setting the data needs a Context, because the Geocoder lookup runs inside the Data
 * constructor on the caller's thread.
 */
package cn.com.solmerel.rls.nuaa.ui.web.bean;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;

import cn.com.solmerel.rls.common.utils.GsonUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * @DESC GPS返回数据bean
 */

public class GpsResponseBean implements Serializable {

    /**
     * GPS数据
     */
    private Data data;

    /**
     * 状态码
     */
    private String code;


    private String message;


    public GpsResponseBean() {

        // After reset, code and message are "" and data is null, so toString leaves out the "d"
        // key until setD is called.
        reset();
    }

    public String getE() {
        return code == null ? "" : code;
    }

    public void setE(String code) {
        this.code = code == null ? "" : code;
    }

    public Data getD() {
        return data;
    }

    /**
     * Replaces any earlier snapshot. The location must be non-null, because setParameter calls its
     * getters directly.
     */
    public void setD(Context context, Location location) {

        this.data = new Data(context, location);
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }


    private void reset() {

        this.code = "";

        this.data = null;

        this.message = "";
    }


    @Override
    public String toString() {

        // The code is appended without quotes, so it appears as a bare token. For example, code
        // "0", no data and message "ok" give {"e":0,"message":"ok"}.
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("{");

        stringBuffer.append("\"e\":");
        stringBuffer.append(getE());
        stringBuffer.append(",");

        // The "d" key and its trailing comma are written only when data exists, so the message key
        // always closes the object.
        if (getD() != null) {
            stringBuffer.append("\"d\":");
            stringBuffer.append(getD().toString());
            stringBuffer.append(",");
        }
        stringBuffer.append("\"message\":\"");
        stringBuffer.append(getMessage());
        stringBuffer.append("\"}");

        return stringBuffer.toString();
    }


    /**
     * Snapshot of one location fix plus a geocoded address. It is filled once in the constructor
     * and serialized with GsonUtils, which uses the field names as keys.
     */
    private class Data implements Serializable {

        /**
         * 时间
         */
        private long time;

        /**
         * 位置经历的时间
         */
        private long elapsedRealtimeNanos;

        /**
         * 定位提供者
         */
        private String type;

        /**
         * 纬度
         */
        private double latitude;

        /**
         * 经度
         */
        private double longitude;

        /**
         * 高度
         */
        private double altitude;

        /**
         * 速度
         */
        private float speed;

        /**
         * 方位角
         */
        private float bearing;

        /**
         * 位置垂直精度
         */
        private float verticalAccuracyMeters;

        /**
         * 位置速度精度
         */
        private float speedAccuracyMetersPerSecond;

        /**
         * 方位角精度
         */
        private float bearingAccuracyDegrees;

        /**
         * 地址
         */
        private String address;


        public Data(Context mContext, Location location) {

            // Fields are zeroed first, so values that are not read below stay 0. This covers the
            // three accuracy fields on devices below Android O.
            reset();

            // The fix must be copied before setAddress runs, because the geocoder lookup uses the
            // stored latitude and longitude.
            setParameter(location);

            setAddress(mContext);
        }

        private void reset() {

            this.time = 0;

            this.elapsedRealtimeNanos = 0;

            this.type = "";

            this.latitude = 0;

            this.longitude = 0;

            this.altitude = 0;

            this.speed = 0;

            this.bearing = 0;

            this.verticalAccuracyMeters = 0;

            this.speedAccuracyMetersPerSecond = 0;

            this.bearingAccuracyDegrees = 0;

            this.address = "";
        }

        private void setParameter(Location location) {

            type = location.getProvider();

            time = location.getTime();

            elapsedRealtimeNanos = location.getElapsedRealtimeNanos();

            latitude = location.getLatitude();

            longitude = location.getLongitude();

            altitude = location.getAltitude();

            speed = location.getSpeed();

            bearing = location.getBearing();

            // The vertical, speed and bearing accuracy getters exist on Location only from API 26
            // (Android O), so older devices keep 0 for all three.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                verticalAccuracyMeters = location.getVerticalAccuracyMeters();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                speedAccuracyMetersPerSecond = location.getSpeedAccuracyMetersPerSecond();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bearingAccuracyDegrees = location.getBearingAccuracyDegrees();
            }
        }

        /**
         * Asks Geocoder for at most one address at the stored coordinates. It joins the country
         * name, locality and first address line with no separators; for example "China", "Nanjing"
         * and a street line run together into one string. An IOException is printed, and the
         * address is then left as "".
         */
        public String setAddress(Context context) {

            List<Address> addList = null;
            Geocoder ge = new Geocoder(context, Locale.getDefault());
            try {
                addList = ge.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringBuilder sb = new StringBuilder();
            if (addList != null && addList.size() > 0) {
                Address ad = addList.get(0);

                sb.append(ad.getCountryName());//国家

                sb.append(ad.getLocality());//城市

                for (int i = 0; null != ad.getAddressLine(i); i++) {

                    String addressLine = ad.getAddressLine(i);
                }

                sb.append(ad.getAddressLine(0)); //地址
            }
            address = sb.toString();

            return address;

        }

        @Override
        public String toString() {

            // GsonUtils serializes the fields, so names such as latitude and address become the
            // JSON keys.
            return GsonUtils.beanToJson(this);
        }
    }
}
