package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's quality report of a fix (AMapLocation#getLocationQualityReport).
 * The stand-in device has no radios, so it reports a fixed GPS-only fix.
 */
public class AMapLocationQualityReport {

    private int gpsSatellites;

    AMapLocationQualityReport(int gpsSatellites) {
        this.gpsSatellites = gpsSatellites;
    }

    /**
     * Fixed values in this stub; the SDK reports the device's actual network and GPS state.
     */
    public boolean isWifiAble() {
        return false;
    }

    /**
     * 0 = GPS good.
     */
    public int getGPSStatus() {
        return 0;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public String getNetworkType() {
        return "";
    }

    public long getNetUseTime() {
        return 0;
    }
}
