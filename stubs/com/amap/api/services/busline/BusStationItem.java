package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's BusStationItem: a station of a bus or subway line.
 */
public class BusStationItem {

    private String busStationId;
    private String busStationName;
    private LatLonPoint latLonPoint;

    public BusStationItem(String busStationId, String busStationName, LatLonPoint latLonPoint) {
        this.busStationId = busStationId;
        this.busStationName = busStationName;
        this.latLonPoint = latLonPoint;
    }

    public String getBusStationId() {
        return busStationId;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
