package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocationClientOption. The stand-in device reads only
 * the interval, the once-only flag and whether an address is wanted; the other settings are
 * accepted and have no effect.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP,
        HTTPS
    }

    public enum GeoLanguage {
        DEFAULT
    }

    long interval = 2000;
    boolean needAddress = true;
    boolean onceLocation = false;

    /**
     * This setter and the other empty ones below ignore their argument in this stub, while the SDK
     * uses them to choose how fixes are made.
     */
    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
    }

    public void setGeoLanguage(GeoLanguage geoLanguage) {
    }
}
