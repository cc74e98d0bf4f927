package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK's RailwayStationItem (the stand-in data has no railways, so
 * none is ever made).
 */
public class RailwayStationItem {

    private String id;
    private String name;
    private LatLonPoint location;

    RailwayStationItem(String id, String name, LatLonPoint location) {
        this.id = id;
        this.name = name;
        this.location = location;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLonPoint getLocation() {
        return location;
    }
}
