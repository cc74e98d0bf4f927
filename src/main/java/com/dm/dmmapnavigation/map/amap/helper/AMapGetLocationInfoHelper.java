/*
 * Keeps one DMLocation object up to date from continuous AMap location fixes and hands it out
 * through GetLocationInfoHelper. The private constructor creates the client, configures it and
 * starts it at once, so an instance from newInstance is already running. onLocationChanged writes
 * into the shared object and getLocation returns that same object. Both are synchronized on the
 * helper. destroy stops and releases the client, and after that no more updates arrive.
 */
package com.dm.dmmapnavigation.map.amap.helper;

import android.content.Context;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.infer.GetLocationInfoHelper;

public class AMapGetLocationInfoHelper implements GetLocationInfoHelper, AMapLocationListener {
    /**
     * A single instance is updated in place for the life of the helper. Callers holding it see
     * later fixes without calling getLocation again.
     */
    private DMLocation location = new DMLocation();
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;

    private AMapGetLocationInfoHelper(Context context) {
        // The map type is stored as the ordinal of the AMAP engine value and is set only once.
        location.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        aMapLocationClient = new AMapLocationClient(context);
        aMapLocationClientOption = getAMapLocationOption();
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.setLocationListener(this);
        startLocation();
    }

    public static AMapGetLocationInfoHelper newInstance(Context context) {
        return new AMapGetLocationInfoHelper(context);
    }

    private AMapLocationClientOption getAMapLocationOption() {
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setGpsFirst(false);
        // Allows a 15-second HTTP timeout and asks for continuous fixes every 3 seconds, a shorter
        // interval than the navigation activity uses.
        aMapLocationClientOption.setHttpTimeOut(15000);
        //设置定位间隔，单位毫秒
        aMapLocationClientOption.setInterval(3000);
        aMapLocationClientOption.setNeedAddress(true);
        aMapLocationClientOption.setOnceLocation(false);
        aMapLocationClientOption.setOnceLocationLatest(false);
        // From Android 9 (API 28) cleartext HTTP is off by default for apps targeting it. HTTPS is
        // used there, and HTTP on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        } else {
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        }
        aMapLocationClientOption.setSensorEnable(true);
        aMapLocationClientOption.setWifiScan(true);
        aMapLocationClientOption.setLocationCacheEnable(true);
        aMapLocationClientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return aMapLocationClientOption;
    }

    private void startLocation() {
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        aMapLocationClient.startLocation();
    }

    private void stopLocation() {
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            // The constructor is the only place that creates the client, so a destroyed helper
            // cannot be started again. A new one must come from newInstance.
            aMapLocationClient = null;
        }
    }

    @Override
    public synchronized DMLocation getLocation() {
        return location;
    }

    @Override
    public void destroy() {
        stopLocation();
    }

    @Override
    public synchronized void onLocationChanged(AMapLocation aMapLocation) {
        // A fix with a latitude or longitude of exactly 0 is dropped as a whole, and every field
        // keeps its previous value.
        if (aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() != 0) {
            location.setLocation(new DMLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            location.setCity(aMapLocation.getCity());
            location.setProvince(aMapLocation.getProvince());
            location.setDistrict(aMapLocation.getDistrict());
            location.setAddress(aMapLocation.getAddress());
            location.setAccuracy(aMapLocation.getAccuracy());
            location.setSpeed(aMapLocation.getSpeed());
            // The GPS accuracy code is stored as a readable label rather than the raw number.
            location.setStatus(parseGpsStatus(aMapLocation.getGpsAccuracyStatus()));
        }
    }

    /**
     * Maps the two known accuracy codes to Chinese labels. Any other code falls through to the
     * unknown-status label.
     */
    private String parseGpsStatus(int code) {
        switch (code) {
            case AMapLocation.GPS_ACCURACY_GOOD:
                return "GPS质量优";
            case AMapLocation.GPS_ACCURACY_BAD:
                return "GPS质量差";
        }
        return "GPS状态未知";
    }
}
