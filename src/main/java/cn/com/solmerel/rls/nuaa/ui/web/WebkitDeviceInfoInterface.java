/*
 * Answers location requests from page JavaScript. getLocation(json) stores the request, checks
 * that GPS is on and that location permission is held, and otherwise opens location settings or
 * asks for permissions. It then picks the GPS or network provider and either sends the last known
 * fix once or registers a listener for continuous updates. Each outcome reaches the page through
 * callJs("showLocation") as a GpsResponseBean with a code: "0" fix, "-1" bad type, "-2" no
 * provider, "-3" no fix, "-4" provider disabled, "-5" status change or provider enabled.
 */
package cn.com.solmerel.rls.nuaa.ui.web;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.nuaa.ui.web.bean.GpsRequestBean;
import cn.com.solmerel.rls.nuaa.ui.web.bean.GpsResponseBean;

import java.util.List;

/**
 * Js获取设备信息的接口
 */
public class WebkitDeviceInfoInterface {

    /**
     * Request code sent with the location settings screen when GPS is off.
     */
    public static final int PRIVATE_CODE = 1315;//开启定位服务
    /**
     * Request code for the permission dialog raised by getLocation(String).
     */
    public static final int BAIDU_READ_PHONE_STATE = 100;//定位权限返回码
    private WebView mWebView;
    private WebkitActivity mActivity;
    private LocationManager mLocationManager;
    /**
     * Set by getLocation() to the GPS provider, or to the network provider if GPS is not enabled;
     * later requests read it.
     */
    private String mProvider = "";// 理想状态是"gps"
    private StringBuffer locationSB;
    private GpsResponseBean gpsResponseBean;
    private GpsRequestBean gpsRequestBean;
    /**
     * Requested together whenever fine location has not been granted.
     */
    static final String[] LOCATION_GPS = new String[]{
            permission.ACCESS_COARSE_LOCATION,
            permission.ACCESS_FINE_LOCATION,
            permission.READ_PHONE_STATE};

    public WebkitDeviceInfoInterface(WebView mWebView, WebkitActivity mActivity) {
        this.mWebView = mWebView;
        this.mActivity = mActivity;
    }

    /**
     * A null jsonString keeps the previous request. JSON that parses to null ends the call with no
     * reply. The GPS provider must be enabled here even if the network provider is used later.
     */
    @JavascriptInterface
    public void getLocation(String jsonString){
        if(jsonString!=null) {
            gpsRequestBean = GsonUtils.getBean(jsonString, GpsRequestBean.class);
            if (gpsRequestBean==null){
                return;
            }
        }
        final LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则跳转到设置界面
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 检查是否有定位权限
                if (ContextCompat.checkSelfPermission(mActivity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // This call ends after asking, with no location and no reply to the page.
                    ActivityCompat.requestPermissions(mActivity, LOCATION_GPS, BAIDU_READ_PHONE_STATE);
                }else{
                    getLocation();
                }
            }else{ //android的版本小于23不需要授权，也能访问到定位，直接获取定位信息
                getLocation();
            }
        } else {
            ToastUtils.showToast("系统检测到未开启GPS定位服务,请开启");
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivityForResult(intent, PRIVATE_CODE);
        }
    }

    /**
     * getProviders(true) lists only enabled providers, and GPS wins over network. For example,
     * with only network enabled, mProvider becomes "network".
     */
    private void getLocation(){
        // 获取地理位置管理器
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // 获取所有可用的位置提供器
        List<String> providers = mLocationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS
            mProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是Network
            mProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            sendLocation("-2",null,"请检查网络或GPS是否打开");
            return;
        }
        // "once" sends a single cached fix and "continuous" registers the listener; any other type
        // answers "-1".
        switch (gpsRequestBean.getLocationType()){
            case "once":
            getOneLocation();
                break;
            case "continuous":
                addUpdateListener();
                break;
            default:
                sendLocation("-1",null,"数据错误!");
                break;
        }
    }

    /**
     * Either fine or coarse permission is enough, and with neither the call returns with no reply.
     * The request's minTime and minDistance set the gaps between updates.
     */
    public void addUpdateListener(){
        if (mLocationManager != null) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(mActivity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 如果都不为true执行这里。
                return;
            }
            mLocationManager.requestLocationUpdates(mProvider, gpsRequestBean.getMinTime(), gpsRequestBean.getMinDistance(), mLocationListener);
        }else{
            sendLocation("-3",null,"无法获取位置信息！");
        }
    }

    /**
     * Stops the updates started by addUpdateListener; with no manager yet it does nothing.
     */
    public void removeUpdateListener(){
        if(mLocationManager!=null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    public void getOneLocation(){
        if (ActivityCompat.checkSelfPermission(mActivity, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mActivity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 如果都不为true执行这里。
            return;
        }
        // Reads the provider's cached last fix without asking for a new one; a null result becomes
        // "-3".
        Location location = mLocationManager.getLastKnownLocation(mProvider);
        updateLocation(location);
    }

    /**
     * A new response bean replaces the field on each call. The message is copied only for "-1";
     * for other codes only the code and, for "0", the location are set.
     */
    private void sendLocation(String type, Location location,String message) {
        gpsResponseBean = new GpsResponseBean();
        gpsResponseBean.setE(type);
        switch (type){
            case "0":
                gpsResponseBean.setD(mActivity,location);
                break;
            case "-1":
                gpsResponseBean.setMessage(message);
                break;
        }
        mActivity.callJs("showLocation",gpsResponseBean.toString());
    }

    private void updateLocation(Location location){
        if(location!=null) {
            sendLocation("0",location,"");
        }else{
            sendLocation("-3",null,"无法获取位置信息！");
        }
    }

    /**
     * Each listener callback forwards straight to the page. Note that enabling a provider also
     * reports "-5".
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            sendLocation("-5",null,"定位状态改变 - " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            sendLocation("-5",null,"定位模块断开连接 - " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            sendLocation("-4",null,"定位模块断开连接 - " + provider);
        }

    };
}
