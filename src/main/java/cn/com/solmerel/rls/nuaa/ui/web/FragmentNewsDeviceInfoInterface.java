/*
 * Lets JavaScript in an AgentWeb page hosted by UrlNewsFragment use device features: camera
 * scanning, location, vibration, Bluetooth state and battery level. Results go back asynchronously
 * through mFragment.callJS, each with a fixed callback name and a JSON text holding an "e" code, a
 * "d" object and a "message". Location follows a chain: getLocation parses the request and checks
 * GPS and permission, then getDeviceLocation picks a provider and runs either the one-shot or the
 * continuous path. These steps share gpsRequestBean, mLocationManager and mProvider as fields.
 * Continuous updates keep running until removeUpdateListener is called.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;

import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.rls.nuaa.ui.web.bean.GpsRequestBean;
import cn.com.solmerel.rls.nuaa.ui.web.bean.GpsResponseBean;

import com.just.agentweb.AgentWeb;

import java.util.List;

/**
 * js调用接口
 * getLocation()：获取地理位置
 * getScan()：调用摄像头功能
 * getShock()：获取设备震动
 * bluetoothInfo()：获取设备蓝牙信息
 * deviceLevel()：获取设备电量信息
 *
 */
public class FragmentNewsDeviceInfoInterface {

    private AgentWeb mAgent;
    /**
     * Supplies the Activity for system services and permission checks, starts activities so their
     * results reach the fragment, and carries every callback to the page.
     */
    private UrlNewsFragment mFragment;

    /**
     * Replaced on every getLocation call; its location type picks the path in getDeviceLocation,
     * and its min time and distance feed requestLocationUpdates.
     */
    private GpsRequestBean gpsRequestBean;
    /**
     * Rebuilt inside each sendLocation call, so it only ever holds the latest response.
     */
    private GpsResponseBean gpsResponseBean;

    /**
     * Assigned only in getDeviceLocation. Until then it is null, so addUpdateListener reports "-3"
     * and removeUpdateListener does nothing.
     */
    private LocationManager mLocationManager;

    // 当前使用的定位方式
    private String mProvider = "";

    /**
     * Created on first use and kept for later calls; the same holds for manager and
     * bluetoothAdapter below.
     */
    private Vibrator vibrator;

    private BatteryManager manager;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Each buffer is cleared and reused on every call instead of being reallocated.
     */
    private StringBuffer blueToothSB;
    private StringBuffer propertySB;
    private StringBuffer locationSB;


    public FragmentNewsDeviceInfoInterface(AgentWeb agent, UrlNewsFragment fragment) {

        this.mAgent = agent;
        this.mFragment = fragment;
    }

    /**********************************************************
     *
     *                      扫一扫界面                                                *
     *
     **********************************************************/
    /**
     * 拍摄照片、摄像
     */
    @JavascriptInterface
    public void getScan() {
        // A result of 0 opens the scanner and -1 shows a toast; any other value does nothing here.
        int result = PermissionsChecker.checkCamera(mFragment.getActivity(),null);
        if (result == 0) {
            Intent intent = new Intent(mFragment.getActivity(), ScanActivity.class);
            // The scan result comes back to the fragment under REQUEST_SCAN_CODE, not to this
            // class.
            mFragment.startActivityForResult(intent, mFragment.REQUEST_SCAN_CODE);
        } else if(result == -1){
            ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
        }
    }

    /**********************************************************
     *
     *                      获取位置接口调用                                                *
     *
     **********************************************************/
    public static final int PRIVATE_CODE = 1315;
    /**
     * All three permissions are requested together whenever fine location is missing.
     */
    static final String[] LOCATION_GPS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    /**
     * Request code passed with the permission request, so the Activity's permission result carries
     * it.
     */
    public static final int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Delegates with null, which makes the request fall back to a one-shot ("once") location.
     */
    @JavascriptInterface
    public void getLocation() {
        getLocation(null);
    }

    @JavascriptInterface
    public void getLocation(String data) {

        // If the data is missing or fails to parse, a default "once" request is used; a parsed
        // request is kept as it arrived.
        if(data != null) {
            gpsRequestBean = GsonUtils.getBean(data, GpsRequestBean.class);
            if(gpsRequestBean == null) {
                gpsRequestBean = new GpsRequestBean();
                gpsRequestBean.setLocationType("once");
            }
        } else {
            gpsRequestBean = new GpsRequestBean();
            gpsRequestBean.setLocationType("once");
        }

        // Used only for this enabled check; getDeviceLocation fetches its own manager into the
        // field.
        LocationManager locationManager = (LocationManager) mFragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with just network location enabled is
        // still sent to the settings screen.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android M and above only fine location is checked. If it is missing,
                // permissions are requested and the method ends without sending anything to the
                // page.
                int checkPermission = ContextCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mFragment.getActivity(), LOCATION_GPS, BAIDU_READ_PHONE_STATE);
                } else {
                    getDeviceLocation();
                }
            } else {
                // Below M, permissions are granted at install time, so the location is fetched
                // directly.
                getDeviceLocation();
            }

        } else {
            //定位服务未打开,请打开
            ToastUtils.showToast("系统检测到未开启GPS定位服务,请开启");
            // Opens the location settings screen under PRIVATE_CODE; no location callback is sent
            // on this path.
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mFragment.startActivityForResult(intent, PRIVATE_CODE);
        }

    }

    private void getDeviceLocation() {
        // 请求获得定位服务
        mLocationManager = (LocationManager) mFragment.getActivity().getSystemService(Context.LOCATION_SERVICE);


        // Only enabled providers are returned.
        List<String> providers = mLocationManager.getProviders(true);

        //选择定位方式
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            mProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            mProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // Code "-2" means no usable provider, and the method stops before the request type is
            // read.
            sendLocation("-2", null, "请检查网络或GPS是否打开");
            return;
        }

        // Only the exact strings "once" and "continuous" are accepted; any other type gets "-1".
        switch (gpsRequestBean.getLocationType()) {
            case "once":
                getOneLocation();
                break;
            case "continuous":
                addUpdateListener();
                break;
            default:
                sendLocation("-1", null, "数据错误!");
                break;
        }
    }

    /**
     * Codes used: "0" success, "-1" bad request type, "-2" no provider, "-3" no location, "-4"
     * provider disabled, "-5" provider enabled or status change. Only "0" fills the data from the
     * Location; every other code carries only the message.
     */
    private void sendLocation(String e, Location location, String message) {
        gpsResponseBean = new GpsResponseBean();
        gpsResponseBean.setE(e);
        switch (e) {
            case "0":
                gpsResponseBean.setD(mFragment.getActivity(), location);
                break;
            case "-1":
                gpsResponseBean.setMessage(message);
                break;
            default:
                gpsResponseBean.setMessage(message);
                break;
        }
        // Every location result, listener events included, goes to callbackLocation, so the page
        // must tell them apart by the "e" code.
        mFragment.callJS("callbackLocation", gpsResponseBean.toString());
    }

    /**
     * 启动持续定位
     * 权限已经检查的情况下,且已经判断开启定位
     */
    public void addUpdateListener() {
        // Relies on getDeviceLocation having run first to set the manager and mProvider.
        if (mLocationManager != null) {
            // 位置监听器
            // 在此之前检查权限
            if (ActivityCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // With neither location permission granted, it returns without notifying the page.
                return;
            }
            // Registers the one shared mLocationListener instance, which is what lets
            // removeUpdateListener stop it with a single call.
            mLocationManager.requestLocationUpdates(mProvider, gpsRequestBean.getMinTime(), gpsRequestBean.getMinDistance(), mLocationListener);
        } else {
            sendLocation("-3", null, "无法获取位置信息！");
        }
    }

    /**
     * 如果在持续定位中切断
     * 则需要关闭持续
     */
    public void removeUpdateListener() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * Reads the provider's last known location instead of waiting for a new fix, so it can be null
     * and end as "-3". It needs mLocationManager and mProvider set by getDeviceLocation.
     */
    public void getOneLocation() {
        // 每次获取位置信息钱，先检测权限，再获取
        if (ActivityCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        Location mLocation = mLocationManager.getLastKnownLocation(mProvider);
        updateLocation(mLocation);


    }

    /**
     * Turns provider events into the same callbackLocation messages.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发

            updateLocation(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Both "provider enabled" and "status changed" use "-5"; only the message tells them
            // apart.
            sendLocation("-5", null, "定位模块已开启 - " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            sendLocation("-4", null, "定位模块断开连接 - " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            sendLocation("-5", null, "定位状态改变 - " + provider);

        }
    };

    /**
     * A null location, from no cached fix, becomes error "-3".
     */
    private void updateLocation(Location location) {
        if (location != null) {
            sendLocation("0", location, "");
        } else {
            sendLocation("-3", null, "无法获取位置信息！");
        }
    }


    /**********************************************************
     *
     *                      获取设备震动接口调用                                                *
     *
     **********************************************************/
    @JavascriptInterface
    public void getShock() {
        if (vibrator == null) {
            vibrator = (Vibrator) mFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Single vibration lasting 2000 ms.
        vibrator.vibrate(2000);//单次震动
    }

    /*********************************************************
     *
     *                      获取蓝牙信息                                                *
     *
     **********************************************************/
    @JavascriptInterface
    public void bluetoothInfo() {
        // getDefaultAdapter returns null on devices without Bluetooth; that null is not cached, so
        // each call tries again.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (bluetoothAdapter == null) {
            // State 2 = unsupported, 1 = present but off, 0 = on.
            sendBluetooth(2);
        } else if(!bluetoothAdapter.isEnabled()){
            sendBluetooth(1);
        } else {
            sendBluetooth(0);
        }
    }

    /**
     * Builds the JSON by hand. For state 1 the result is
     * {"e":0,"d":{"status":1,"des":"尚未开启蓝"},"message":""}. "e" is always 0, and the state is
     * reported in "status".
     */
    private void sendBluetooth(int state) {

        if(blueToothSB == null) {
            blueToothSB = new StringBuffer();
        } else {
            blueToothSB.delete(0,blueToothSB.length());
        }

        blueToothSB.append("{");
        blueToothSB.append("\"e\":0");
        blueToothSB.append(",\"d\":{");

        switch (state) {
            case 0:
                blueToothSB.append("\"status\":");
                blueToothSB.append(state);
                blueToothSB.append(",\"des\":");
                blueToothSB.append("\"蓝牙已经开启\"},");
                break;
            case 1:
                blueToothSB.append("\"status\":");
                blueToothSB.append(state);
                blueToothSB.append(",\"des\":");
                blueToothSB.append("\"尚未开启蓝\"},");
                break;
            case 2:
                blueToothSB.append("\"status\":");
                blueToothSB.append(state);
                blueToothSB.append(",\"des\":");
                blueToothSB.append("\"该设备不支持蓝牙\"},");
                break;
            default:
                break;
        }
        blueToothSB.append("\"message\":\"\"");
        blueToothSB.append("}");

        mFragment.callJS("callbackBluetooth",blueToothSB.toString());
    }

    /*********************************************************
     *
     *                      获取设备电量信息                                                *
     *
     **********************************************************/
    @JavascriptInterface
    public void deviceLevel() {
        if(manager == null) {
            manager = (BatteryManager)mFragment.getActivity().getSystemService(Context.BATTERY_SERVICE);
        }
        if(propertySB == null) {
            propertySB = new StringBuffer();
        } else {
            propertySB.delete(0,propertySB.length());
        }
        String level = "";
        if(manager != null) {
            manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // Battery capacity as an integer percentage.
            int chr = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // 电量百分比转为小数形式
            if(chr == 100) {
                level = "1.0";
            } else if(chr < 10) {
                level = "0.0" + chr;
            } else {
                level = "0." + chr;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            }
            // Success payload, for example {"e":0,"d":{"property":"0.57"},"message":""}; the level
            // is sent as a string, not a number.
            propertySB.append("{");
            propertySB.append("\"e\":0");
            propertySB.append(",\"d\":{");
            propertySB.append("\"property\":\"");
            propertySB.append(level);
            propertySB.append("\"},");
            propertySB.append("\"message\":\"\"");
            propertySB.append("}");
        } else {
            // Without a battery service the page gets e = -1, an empty "d" and an error message.
            propertySB.append("{");
            propertySB.append("\"e\":-1");
            propertySB.append(",\"d\":{},");
            propertySB.append("\"message\":\"无法获取到电量信息\"");
            propertySB.append("}");
        }
        mFragment.callJS("callbackDeviceLevel",propertySB.toString());
    }

}
