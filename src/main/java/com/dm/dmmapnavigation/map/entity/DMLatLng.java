/*
 * A serializable coordinate value. Both constructors leave mapType at 0, only setMapType changes
 * it, and no getter reads it back.
 */
package com.dm.dmmapnavigation.map.entity;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      经纬度坐标，坐标系由 mapType（地图引擎下标）决定
 */
public class DMLatLng implements Serializable {
    //纬度
    private double latitude;
    //经度
    private double longitude;
    //地图类型
    private int mapType;

    public DMLatLng() {
    }

    /**
     * Takes latitude first, then longitude.
     */
    public DMLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }
}
