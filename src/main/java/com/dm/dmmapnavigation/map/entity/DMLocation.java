/*
 * A serializable record of the device's current position: coordinates, administrative names,
 * address, accuracy, speed, status and the nearest point of interest. Every field starts at null
 * or zero and is filled only through setters. Province, district, speed and status have setters
 * but no getters, so nothing can read them back through this class.
 */
package com.dm.dmmapnavigation.map.entity;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      当前位置信息
 */
public class DMLocation implements Serializable {
    //坐标，未定位前为 null
    private DMLatLng location;
    //地图类型
    private int mapType;
    //城市
    private String city;
    //省份
    private String province;
    //区县
    private String district;
    //地址
    private String address;
    //精度，单位米
    private float accuracy;
    //速度
    private float speed;
    //GPS状态
    private String status;
    //附近兴趣点名称
    private String poiName;
    //附近兴趣点ID
    private String uid;

    /**
     * Callers must check for null before reading latitude or longitude.
     */
    public DMLatLng getLocation() {
        return location;
    }

    public void setLocation(DMLatLng location) {
        this.location = location;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * This is 0 both before any fix and for a reported accuracy of 0, so the two cases cannot be
     * told apart here.
     */
    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
