/*
 * Exposes device features (camera scanning, location, Bluetooth state, vibration and battery
 * level) to the page loaded in the fragment's WebView. Results go back asynchronously: each method
 * builds a JSON-style string and hands it to mFragment.callJS with a named callback
 * (callbackLocation, callbackBluetooth, callbackDeviceLevel). Location runs getLocation, then
 * getDeviceLocation, then getOneLocation or addUpdateListener, then updateLocation and
 * sendLocation. The gpsRequestBean, mLocationManager and mProvider fields carry state between
 * those steps, so getDeviceLocation needs getLocation to have set the request first. Scanning and
 * the GPS settings screen are started with startActivityForResult on the fragment, so their
 * results return to the fragment, not to this class.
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
 * 设备信息交互类
 * 交互设备包括：
 * 1.扫码
 * 2.获取定位
 * 3.蓝牙状态
 * 4.震动
 * 5.设备信息
 */

public class FragmentDeviceInfoInterface {
    /**
     * Request code passed when the system location settings screen is opened because the GPS
     * provider is off.
     */
    public static final int PRIVATE_CODE = 1315;//开启gps设置
    // 百度地图授权
    public final static int BAIDU_READ_PHONE_STATE = 100;
    // 定位所需权限
    static final String[] LOCATION_GPS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    private AgentWeb mAgent;
    private UrlFragment mFragment;
    /**
     * Set by getDeviceLocation, preferring GPS over network, and read by getOneLocation and
     * addUpdateListener; it stays empty until a provider has been chosen.
     */
    private String mProvider = "";// 获取定位运行提供者(GPS)
    // 定位管理器
    private LocationManager mLocationManager;
    // 蓝牙适配器
    private BluetoothAdapter bluetoothAdapter;
    // 震动服务
    private Vibrator vibrator;
    // 蓝牙信息
    private StringBuffer blueToothSB;
    //获取属性
    private BatteryManager manager;
    ///获取属性
    private StringBuffer propertySB;
    // 定位回执数据
    private GpsResponseBean gpsResponseBean;
    // 定位请求
    private GpsRequestBean gpsRequestBean;
    // 定位信息
    private StringBuffer locationSB;

    /**
     * The fragment supplies the Activity context, startActivityForResult and callJS that every
     * bridge method relies on.
     */
    public FragmentDeviceInfoInterface(AgentWeb agentWeb, UrlFragment fragment) {
        this.mAgent = agentWeb;
        this.mFragment = fragment;
    }

    /**
     * 扫码
     * 打开app的扫码页面
     */

    @JavascriptInterface
    public void getScan() {

        // Status 0 means the camera may be used and -1 means it was refused; any other status does
        // nothing here.
        int status = PermissionsChecker.checkCamera(mFragment.getActivity(), null);
        if (status == 0) {
            Intent intent = new Intent(mFragment.getActivity(), ScanActivity.class);
            // The scan result is delivered to the fragment's onActivityResult under
            // REQUEST_SCAN_CODE.
            mFragment.startActivityForResult(intent, mFragment.REQUEST_SCAN_CODE);
        } else if (status == -1) {
            ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
        }

    }

    /**
     * 获取定位，立即执行
     */

    @JavascriptInterface
    public void getLocation() {
        // Passing null makes the overload build a default "once" request, so this reads a single
        // location.
        getLocation(null);
    }

    /**
     * GPS定位
     */
    @JavascriptInterface
    public void getLocation(final String locationData) {
        // 如果请求的locationData不为空
        if (null != locationData) {
            // 解析参数数据json解析
            gpsRequestBean = GsonUtils.getBean(locationData,
                    GpsRequestBean.class);
            // 如果gpsRequestBean为空
            if (gpsRequestBean == null) {
                // 创建
                gpsRequestBean = new GpsRequestBean();
                // 只获取一次
                gpsRequestBean.setLocationType("once");
            }
        } else {
            // 否则创建gpsRequestBean
            gpsRequestBean = new GpsRequestBean();
            // 只获取一次
            gpsRequestBean.setLocationType("once");
        }
        // 获取系统位置管理器
        LocationManager mLocationManager = (LocationManager) mFragment
                .getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 判断是否打开GPS
        boolean openGPS = mLocationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 打开定位
        if (openGPS) {
            // 大于23 or 以下
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only fine location is checked, but all three LOCATION_GPS permissions are
                // requested; in that branch no location is sent to JS during this call.
                if (ContextCompat.checkSelfPermission(mFragment.getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mFragment.getActivity(),
                            LOCATION_GPS, BAIDU_READ_PHONE_STATE);
                } else {
                    getDeviceLocation();
                }
            } else {
                getDeviceLocation();
            }
        } else {
            // Only the GPS provider is tested here, so with GPS off the page gets a toast and the
            // settings screen but no callback, even if network location is available.
            ToastUtils.showToast("系统检测到未开启GPS定位服务,请开启");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mFragment.startActivityForResult(intent, PRIVATE_CODE);
        }
    }

    //定位
    private void getDeviceLocation() {
        // 获取定位
        // locationManager
        mLocationManager = (LocationManager) mFragment.getActivity()
                .getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists enabled providers only, so a disabled GPS is skipped in favour
        // of network.
        List<String> providers = mLocationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            mProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            mProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // sendLocation stores a message only for "-1", so this response carries just the code
            // "-2".
            sendLocation("-2", null, "请检查网络或GPS是否打开");
            return;
        }

        // "once" reads the last known fix, and "continuous" registers mLocationListener. Any other
        // type is answered with "-1" and a message.
        switch (gpsRequestBean.getLocationType()) {
            case "once":// 只获取一次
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
     * 回执定位信息
     *
     * @param e        错误编码
     * @param location 位置信息
     * @param message  错误信息
     */
    private void sendLocation(String e, Location location, String message) {
        // A fresh bean is built on every call. "e" is always set, "d" only for "0" and the message
        // only for "-1"; for example, "-3" sends the code alone.
        gpsResponseBean = new GpsResponseBean();
        gpsResponseBean.setE(e);

        switch (e) {
            case "0":
                gpsResponseBean.setD(mFragment.getActivity(), location);
                break;
            case "-1":
                gpsResponseBean.setMessage(message);
                break;
        }
        // The bean's string form is passed as the argument of the page's callbackLocation
        // function.
        mFragment.callJS("callbackLocation", gpsResponseBean.toString());
    }

    /**
     * 连续获取定位 添加位置监听事件
     */
    public void addUpdateListener() {
        // mLocationManager is assigned in getDeviceLocation, so it is null only when this public
        // method runs before any location request.
        if (mLocationManager != null) {// 不为空
            // Updates arrive on mLocationListener and each one reports through updateLocation.
            // getMinTime and getMinDistance from the request set the refresh interval and the
            // distance threshold.
            if (ActivityCompat.checkSelfPermission(mFragment.getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mFragment.getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without either location permission the method returns without sending anything
                // to JS.
                return;
            }

            //每次刷新的时间间隔 , 参数 //每隔多远进行刷新
            mLocationManager.requestLocationUpdates(mProvider, gpsRequestBean.getMinTime(),
                    gpsRequestBean.getMinDistance(), mLocationListener);
        } else {
            sendLocation("-3", null, "无法获取位置信息！");
        }
    }

    /**
     * 删除位置监听事件
     */
    public void removeUpdateListener() {
        // removeUpdates needs the same listener instance that was registered; until this runs,
        // continuous mode keeps calling callbackLocation.
        if (mLocationManager != null)
            mLocationManager.removeUpdates(mLocationListener);
    }

    // 只尝试获取一次位置信息
    public void getOneLocation() {
        if (ActivityCompat.checkSelfPermission(mFragment.getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mFragment.getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // getLastKnownLocation returns a cached fix or null and does not wait for a new one; null
        // is reported as "-3" by updateLocation.
        Location location = mLocationManager.getLastKnownLocation(mProvider);
        updateLocation(location);
    }

    // 定位信息回调接口
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Each new fix is sent to the page with code "0".
            updateLocation(location); //更新位子信息
        }

        /**
         * 定位状态改变 在可用、暂时不可用和无服务三个状态直接切换时触发此函数
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes go out as "-5"; the message text is dropped because sendLocation
            // keeps messages only for "-1".
            sendLocation("-5", null, "定位状态改变 - " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            // A provider being enabled is also reported as "-5".
            sendLocation("-5", null, "定位模块断开连接 - " + provider);
        }

        /**
         * 当位置提供者被禁用时(GPS断开)
         */
        @Override
        public void onProviderDisabled(String provider) {
            // A provider being disabled is reported as "-4".
            sendLocation("-4", null, "定位模块断开连接 - " + provider);
        }
    }; // end mLocationListener

    /**
     * 更新定位结果
     *
     */
    private void updateLocation(Location location) {
        // Both single reads and listener updates pass through here, so a null location always
        // becomes "-3".
        if (location != null) {
            sendLocation("0", location, "");
        } else {
            sendLocation("-3", null, "无法获取位置信息！");
        }
    }

    /**
     * 设备震动
     */

    @JavascriptInterface
    public void getShock() {

        // The Vibrator service is fetched once and cached for later calls.
        if (vibrator == null) {
            vibrator = (Vibrator) mFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }

        // Each call vibrates for 2000 milliseconds.
        vibrator.vibrate(2 * 1000);

    }

    /**
     * 获取蓝牙信息
     */

    @JavascriptInterface
    public void bluetoothInfo() {

        // getDefaultAdapter returns null on hardware without Bluetooth; that case becomes status
        // 2.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothAdapter == null) {
            sendBluetooth(2);
        } else {
            // Status 1 means Bluetooth is present but off, and 0 means it is on.
            if (!bluetoothAdapter.isEnabled()) {
                sendBluetooth(1);
            } else {
                sendBluetooth(0);
            }
        }
    }

    //回执蓝牙状态
    private void sendBluetooth(int blueTooth) {

        // One buffer is reused across calls and cleared first, so no text from an earlier reply
        // remains.
        if (blueToothSB == null) {
            blueToothSB = new StringBuffer();
        } else {
            blueToothSB.delete(0, blueToothSB.length());
        }
        // 请求数据
        blueToothSB.append("{");
        // "e" is always 0 here; the Bluetooth state is carried in d.status instead.
        blueToothSB.append("\"e\":0");
        blueToothSB.append(",");
        blueToothSB.append("\"d\":{");

        // Each case closes the "d" object and adds the comma before "message". For state 1 the
        // result is {"e":0,"d":{"status":1,"des":"尚未开启蓝"},"message":""}.
        switch (blueTooth) {
            case 0:
                blueToothSB.append("\"status\":");
                blueToothSB.append(blueTooth);
                blueToothSB.append(",");
                blueToothSB.append("\"des\":");
                blueToothSB.append("\"蓝牙已经开启\"},");
                break;
            case 1:
                blueToothSB.append("\"status\":");
                blueToothSB.append(blueTooth);
                blueToothSB.append(",");
                blueToothSB.append("\"des\":");
                blueToothSB.append("\"尚未开启蓝\"},");
                break;
            case 2:
                blueToothSB.append("\"status\":");
                blueToothSB.append(blueTooth);
                blueToothSB.append(",");
                blueToothSB.append("\"des\":");
                blueToothSB.append("\"该设备不支持蓝牙\"},");
                break;
        }
        blueToothSB.append("\"message\":\"\"");
        blueToothSB.append("}");
        mFragment.callJS("callbackBluetooth", blueToothSB.toString());
    }

    /**
     * 扫描设备电量
     */

    @JavascriptInterface
    public void deviceLevel() {
        // The BatteryManager service is fetched once and cached; the null check below covers a
        // failed lookup.
        if (manager == null) {
            manager = (BatteryManager) mFragment.getActivity().getSystemService(Context.BATTERY_SERVICE);
        }
        if (propertySB == null) {
            propertySB = new StringBuffer();
        } else {
            propertySB.delete(0, propertySB.length());
        }

        if (manager != null) {
            int chargeCounter = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            int currentAverage = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            int currentNow = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // The capacity is the remaining charge as a percentage from 0 to 100.
            int capacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);//剩余电量百分比
            // 以小数形式表示的剩余电量
            String property = (capacity < 10 ? "0.0" : "0.") + capacity;
            // The percentage is written as a decimal string: 7 becomes "0.07" and 45 becomes
            // "0.45". 100 would give "0.100", so it is replaced with "1.0".
            if (capacity == 100) {
                property = "1.0";
            }

            int value = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                value = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);//电池状态

            // On success the reply is {"e":0,"d":{"property":"0.45"},"message":""}, with the value
            // quoted as a string.
            propertySB.append("{");
            propertySB.append("\"e\":0");
            propertySB.append(",");
            propertySB.append("\"d\":{");
            propertySB.append("\"property\":\"");
            propertySB.append(property);
            propertySB.append("\"},");
            propertySB.append("\"message\":\"\"");
            propertySB.append("}");
        } else {
            // Without a BatteryManager the reply has code -1, an empty "d" and a message.
            propertySB.append("{");
            propertySB.append("\"e\":-1");
            propertySB.append(",");
            propertySB.append("\"d\":{},");
            propertySB.append("\"message\":\"无法获取到电量信息\"");
            propertySB.append("}");
        }

        // Both branches report through callbackDeviceLevel, so the page always gets an answer.
        mFragment.callJS("callbackDeviceLevel", propertySB.toString());
    }
}
