package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's Tip: one input suggestion, a place (with a point) or a bus or
 * subway line (no point, type code 999901 / 999902).
 */
public class Tip {

    private String poiID;
    private String name;
    private String adcode;
    private String district;
    private String address;
    private LatLonPoint point;
    private String typeCode;

    Tip(String poiID, String name, String adcode, String district, String address, LatLonPoint point, String typeCode) {
        this.poiID = poiID;
        this.name = name;
        this.adcode = adcode;
        this.district = district;
        this.address = address;
        this.point = point;
        this.typeCode = typeCode;
    }

    public String getPoiID() {
        return poiID;
    }

    public String getName() {
        return name;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
