package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's LatLonPoint: a (latitude, longitude) point in GCJ-02.
 */
public class LatLonPoint {

    /**
     * No setters here, unlike the SDK's LatLonPoint, so a point is fixed once built.
     */
    private double latitude;
    private double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
