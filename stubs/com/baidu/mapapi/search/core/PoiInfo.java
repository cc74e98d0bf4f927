package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's PoiInfo: one place in a search answer, with its full record
 * attached (detail searches, scope 2).
 */
public class PoiInfo {

    private final PoiDetailInfo detail;

    public PoiInfo(PoiDetailInfo detail) {
        this.detail = detail;
    }

    public String getUid() {
        return detail.getUid();
    }

    public String getName() {
        return detail.getName();
    }

    public String getProvince() {
        return detail.getProvince();
    }

    public String getCity() {
        return detail.getCity();
    }

    public String getArea() {
        return detail.getArea();
    }

    public String getAddress() {
        return detail.getAddress();
    }

    public String getPhoneNum() {
        return detail.getTelephone();
    }

    public LatLng getLocation() {
        return detail.getLocation();
    }

    public PoiDetailInfo getPoiDetailInfo() {
        return detail;
    }
}
