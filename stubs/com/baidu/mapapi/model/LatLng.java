package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLng: a BD-09 point, latitude first.
 */
public class LatLng {

    public final double latitude;

    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
