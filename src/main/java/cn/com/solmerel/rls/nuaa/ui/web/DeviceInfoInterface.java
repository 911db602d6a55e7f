/*
 * Exposes device features to the page in an AgentWeb WebView: scanning, location, vibration,
 * Bluetooth state and battery level. Each JavaScript-callable method does its work through the
 * host BaseActivity and sends the answer back with callJS to a fixed JavaScript callback, such as
 * callbackLocation, callbackBluetooth or callbackDeviceLevel. Most answers are JSON objects with a
 * code "e", a data object "d" and a "message". The location flow shares state across calls:
 * getLocation stores the request bean, getDeviceLocation picks the provider and sets
 * mLocationManager, and only then can the once or continuous branch run.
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

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.PermissionsChecker;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.nuaa.ui.scan.ScanActivity;
import cn.com.solmerel.rls.nuaa.ui.web.bean.GpsRequestBean;
import cn.com.solmerel.rls.nuaa.ui.web.bean.GpsResponseBean;

import com.just.agentweb.AgentWeb;

import java.util.List;

public class DeviceInfoInterface {

    //WebView中加载url
    private AgentWeb mAgent;
    //宿主activity
    private BaseActivity mActivity;

    /**
     * Set only by getDeviceLocation and read by addUpdateListener, removeUpdateListener and
     * getOneLocation, so those methods depend on it having run first.
     */
    private LocationManager mLocationManager;
    // 获取位置信息的类型
    private String mProvider = "";
    /**
     * 动态权限请求码
     */
    public static final int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Passed as one batch to the runtime permission request, which uses BAIDU_READ_PHONE_STATE as
     * its request code, so the host activity sees the user's choice under code 100.
     */
    static final String[] LOCATION_GPS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    private BatteryManager manager;


    /**
     * The host activity starts the scan and settings screens and receives their results. It is
     * also the only path back to JavaScript, through callJS.
     */
    public DeviceInfoInterface(AgentWeb agent, BaseActivity activity) {
        this.mAgent = agent;
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void getScan() {
        // Both denied and granted are checked explicitly, so any other value returned by the
        // checker does nothing at all.
        int checkCamera = PermissionsChecker.checkCamera(mActivity, null);
        if (checkCamera == PackageManager.PERMISSION_DENIED) {
            ToastUtils.showToast("请到设置界面打开照相机权限再用此功能!");
        } else if (checkCamera == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mActivity, ScanActivity.class);
            // Request code 200 tags the scan result that comes back to the host activity's result
            // handling.
            mActivity.startActivityForResult(intent, 200);
        }
    }

    @JavascriptInterface
    public void getLocation() {
        // Same as calling getLocation with null, which falls back to a one-shot request.
        getLocation(null);
    }
    /***
     * 获取位置信息
     */
    @JavascriptInterface
    public void getLocation(String json) {

        // The request is stored in a field because getDeviceLocation reads it later, possibly
        // after the settings screen or a permission prompt. Missing or unparsable JSON falls back
        // to a bean with location type "once".
        if (null != json) {
            gpsRequestBean = GsonUtils.getBean(json, GpsRequestBean.class);
            if (null == gpsRequestBean) {
                gpsRequestBean = new GpsRequestBean();
                gpsRequestBean.setLocationType("once");
            }
        } else {
            gpsRequestBean = new GpsRequestBean();
            gpsRequestBean.setLocationType("once");
        }

        // Only the GPS provider being enabled is checked here. getDeviceLocation can still fall
        // back to the network provider afterwards.
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有显示提示框
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            //请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When fine location is missing, nothing is located in this call. The permission
                // result goes to the host activity under code 100, and location has to be
                // requested again after that.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            mActivity,
                            LOCATION_GPS,
                            BAIDU_READ_PHONE_STATE
                    );
                } else {
                    getDeviceLocation();
                }
            } else {
                getDeviceLocation();
            }
        } else {
            ToastUtils.showToast("系统检测到未开启GPS定位服务,请开启");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The settings screen is started for a result under PRIVATE_CODE (1315). This call
            // only sends the user there and does not retry the location request.
            mActivity.startActivityForResult(intent, PRIVATE_CODE); // 设置完成后返回到原来的界面
        }
    }
    /***
     * 获取位置信息
     */
    private void getDeviceLocation() {
        // The provider is chosen from the enabled ones, GPS first and network second. For example,
        // with GPS off and network on, mProvider becomes the network provider.
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            mProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是网络定位
            mProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // "-2" means no usable provider. The flow stops here, so the listener and
            // last-known-location paths never run without a provider.
            sendLocation("-2",null,"请检查网络或GPS是否打开");
            return;
        }
        // The type comes from the JSON request: "continuous" registers a listener, "once" reads
        // the last known fix, and any other value is answered with "-1".
        switch (gpsRequestBean.getLocationType()) {
            case "continuous":
                //持续监听
                addUpdateListener();
                break;
            case "once":
                //只定位一次
                getOneLocation();
                break;
             default:
                 sendLocation("-1",null,"数据错误!");
                 break;
        }
    }

    /**
     * 发送消息
     *
     * @param e
     * @param location
     * @param message
     */
    private void sendLocation(String e, Location location,String message) {
        // A new response bean is built on each call, so nothing from an earlier message carries
        // over.
        gpsResponseBean = new GpsResponseBean();
        gpsResponseBean.setE(e);
        switch (e){
            // Only code "0" fills the data part from the Location. Every other code ("-1" to "-5")
            // carries just the text message.
            case "0":
                gpsResponseBean.setD(mActivity,location);
                break;
            case "-1":
            default:
              gpsResponseBean.setMessage(message);
                break;
        }
        mActivity.callJS("callbackLocation",gpsResponseBean.toString());
    }

    /**
     * 持续监听
     */
    public void addUpdateListener() {
        // mLocationManager is null until getDeviceLocation has run. In that case the page gets
        // "-3" instead of a listener.
        if (mLocationManager != null) {
            // If neither fine nor coarse location is granted, the method returns without any
            // callback, so the page gets no reply.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限
                return;
            }
            // minTime and minDistance come from the request bean. The listener keeps reporting
            // each change until removeUpdateListener is called.
            mLocationManager.requestLocationUpdates(mProvider, gpsRequestBean.getMinTime(),  gpsRequestBean.getMinDistance(), mLocationListener);
        } else {

            sendLocation("-3",null,"无法获取位置信息！");
        }
    }

    public void removeUpdateListener() {
        if (mLocationManager != null) {
            // This unregisters the same listener instance that was added, which stops further
            // callbackLocation messages.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * 单次监听
     */
    public void getOneLocation() {
        // Like addUpdateListener, this returns without any reply when both location permissions
        // are missing.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限
            return;
        }
        // This reads the provider's cached fix rather than asking for a new one. It can be null,
        // for example just after the provider was turned on, and that case becomes "-3".
        Location location = mLocationManager.getLastKnownLocation(mProvider);
        updateLocation(location);
    }


    /**
     * 位置点发生变化时调用
     *
     * @param location
     */
    private void updateLocation(Location location) {
        // This is the shared exit for one-shot reads and listener updates: a fix gives "0" with
        // data, and null gives "-3".
        if (location != null) {
            sendLocation("0",location,"");
        } else {
            sendLocation("-3",null,"无法获取位置信息！");
        }
    }

    /***
     * 位置信息变化时触发
     */
    private final LocationListener mLocationListener = new LocationListener() {

        /**
         * 位置信息发生变化时
         */
        @Override
        public void onLocationChanged(Location location) {
            // Every fix delivered by the listener goes to the page through the same path as a
            // one-shot read.
            updateLocation(location);
        }

        /**
         * 状态发生变化时
         */
        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
            // Status changes and provider enabling share code "-5", and the provider name is
            // appended to the message.
            sendLocation("-5",null,"定位状态改变 - " + provider);

        }

        /**
         * 定位模块被使能时
         */
        @Override
        public void onProviderEnabled(String provider) {
            sendLocation("-5",null,"定位模块已开启 - " + provider);
        }

        /**
         * 定位模块被禁用时
         */
        @Override
        public void onProviderDisabled(String provider) {
            // Code "-4" reports that the provider in use was switched off while the listener was
            // active.
            sendLocation("-4",null,"定位模块断开连接 - " + provider);
        }

    };

    public static final int PRIVATE_CODE = 1315;// 开启GPS设置

    /*WebView调用Java调用震动功能方法*/
    private Vibrator vibrator;

    private BluetoothAdapter bluetoothAdapter;
    private GpsRequestBean gpsRequestBean;
    private GpsResponseBean gpsResponseBean;

    @JavascriptInterface
    public void getShock() {
        // The Vibrator service is looked up once and reused on later calls.
        if (vibrator == null) {
            //获取系统震动服务
            vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        //震动2秒
        vibrator.vibrate(2000);
    }

    /*WebView调用Java判断蓝牙方法*/
    @JavascriptInterface
    public void bluetoothInfo() {
        // The default adapter is cached after the first lookup. A null result means the device has
        // no Bluetooth, and the lookup is tried again on the next call.
        if (bluetoothAdapter == null) {
            //提供蓝牙信息
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // The status code sent to the page is 2 for no adapter, 1 for Bluetooth off and 0 for
        // Bluetooth on.
        if (bluetoothAdapter == null) {
            //该设备不支持蓝牙
            sendBluetooth(2);
            return;
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                //蓝牙尚未开启
                sendBluetooth(1);
            } else {
                //蓝牙已经开启
                sendBluetooth(0);
            }
        }
    }

    private StringBuffer locationSB;

    private StringBuffer blueToothSB;

    private void sendBluetooth(int status) {
        // The buffer is reused: it is cleared before each message, so only the current status is
        // sent.
        if (blueToothSB == null) {
            blueToothSB = new StringBuffer();
        } else {
            blueToothSB.delete(0, blueToothSB.length());
        }
        // The result for status 1 looks like {"e":0,"d":{"status":1,"des":"..."},"message":""}.
        // Each case closes "d" and adds the comma before "message".
        blueToothSB.append("{");
        blueToothSB.append("\"e\":0");
        blueToothSB.append(",\"d\":{");
        switch (status) {
            case 0:
                //蓝牙已经开启
                blueToothSB.append("\"status\":");
                blueToothSB.append(status);
                blueToothSB.append(",\"des\":");
                blueToothSB.append("\"蓝牙已经开启\"},");
                break;
            case 1:
                //蓝牙尚未开启
                blueToothSB.append("\"status\":");
                blueToothSB.append(status);
                blueToothSB.append(",\"des\":");
                blueToothSB.append("\"尚未开启蓝\"},");
                break;
            case 2:
                //不支持 设备没有蓝牙
                blueToothSB.append("\"status\":");
                blueToothSB.append(status);
                blueToothSB.append(",\"des\":");
                blueToothSB.append("\"该设备不支持蓝牙\"},");
                break;
        }
        blueToothSB.append("\"message\":\"\"");
        blueToothSB.append("}");
        mActivity.callJS("callbackBluetooth", blueToothSB.toString());
    }

    /*WebView调用Java获取当前手机电量*/
    private StringBuffer propertySB;

    @JavascriptInterface
    public void deviceLevel() {
        // The battery service is looked up once and cached. If it is null, the page is told with e
        // = -1.
        if (manager == null) {
            //获取电池服务
            manager = (BatteryManager) mActivity.getSystemService(Context.BATTERY_SERVICE);
        }
        // The buffer is cleared and reused, like blueToothSB.
        if (propertySB == null) {
            propertySB = new StringBuffer();
        } else {
            propertySB.delete(0, propertySB.length());
        }
        if (manager != null) {
            int valInt = 0;
            //  电池电荷计数
            int curr = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            //  获取电池平均电流
            int pres = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            //  获取电池瞬时电流
            int cur = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            //  剩余电量百分比
            int online = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            String property = "";
            // The capacity percentage becomes a fraction string. 100 gives "1.0", 7 gives "0.07"
            // because of the zero padding for 0 to 9, and 45 gives "0.45".
            if (online == 100) {
                property = "1.0";
            } else if (online >= 0 && online < 10) {
                property = "0.0" + online;
            } else {
                property = "0." + online;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                valInt = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            }
            // The success reply is {"e":0,"d":{"property":"0.45"},"message":""} for 45 percent.
            propertySB.append("{");
            propertySB.append("\"e\":0");
            propertySB.append(",\"d\":{");
            propertySB.append("\"property\":\"");
            propertySB.append(property);
            propertySB.append("\"},");
            propertySB.append("\"message\":\"\"");
            propertySB.append("}");
        } else {
            propertySB.append("{");
            propertySB.append("\"e\":-1");
            propertySB.append(",\"d\":{},");
            propertySB.append("\"message\":\"无法获取到电量信息\"");
            propertySB.append("}");
        }
        mActivity.callJS("callbackDeviceLevel", propertySB.toString());
    }

}
