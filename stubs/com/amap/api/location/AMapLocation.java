package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's AMapLocation: one fix of the stand-in device, filled in by
 * AMapLocationClient (GCJ-02 coordinates, address from the nearest place of the stub data).
 */
public class AMapLocation {

    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_BAD = 0;

    int errorCode;
    String errorInfo = "success";
    int locationType;
    String provider;
    double latitude;
    double longitude;
    float accuracy;
    float speed;
    float bearing;
    int satellites;
    int gpsAccuracyStatus;
    String country;
    String province;
    String city;
    String cityCode;
    String district;
    String adCode;
    String address;
    String poiName;
    long time;

    /**
     * Only classes in this package can create a fix in this stub, whereas the AMap SDK's
     * AMapLocation has public constructors and extends android.location.Location.
     */
    AMapLocation() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getProvider() {
        return provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public int getSatellites() {
        return satellites;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public long getTime() {
        return time;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return new AMapLocationQualityReport(satellites);
    }
}
