package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's LatLonSharePoint: a point with a title, for a location share.
 */
public class LatLonSharePoint extends LatLonPoint {

    private String sharePointName;

    public LatLonSharePoint(double latitude, double longitude, String sharePointName) {
        super(latitude, longitude);
        this.sharePointName = sharePointName;
    }

    public String getSharePointName() {
        return sharePointName;
    }
}
