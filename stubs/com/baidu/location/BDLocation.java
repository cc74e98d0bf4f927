/*
 * Holds one fix in final fields, set once by the package-private constructor, which the getters
 * only return.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix of the LocationClient stand-in, in
 * BD-09, with the address of the nearest place.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String addrStr;
    private final float radius;
    private final float speed;
    private final int gpsAccuracyStatus;

    BDLocation(double latitude, double longitude, String province, String city, String district,
               String addrStr, float radius, float speed, int gpsAccuracyStatus) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
        this.radius = radius;
        this.speed = speed;
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * @return 定位精度，单位米
     */
    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * @return 1 好，2 中等，3 差
     */
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }
}
