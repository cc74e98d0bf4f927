/*
 * Holds a train ride's fields, set once by the package-private constructor and only returned by
 * the getters.
 */
package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's RouteRailwayItem: a train ride of a BusStep (the stand-in
 * data has no railways, so none is ever made).
 */
public class RouteRailwayItem {

    private String id;
    private String name;
    private String time;
    private float distance;
    private RailwayStationItem departurestop;
    private RailwayStationItem arrivalstop;
    private List<RailwayStationItem> viastops;

    RouteRailwayItem(String id, String name, String time, float distance, RailwayStationItem departurestop,
                     RailwayStationItem arrivalstop, List<RailwayStationItem> viastops) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.distance = distance;
        this.departurestop = departurestop;
        this.arrivalstop = arrivalstop;
        this.viastops = viastops;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public float getDistance() {
        return distance;
    }

    public RailwayStationItem getDeparturestop() {
        return departurestop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalstop;
    }

    public List<RailwayStationItem> getViastops() {
        return viastops;
    }
}
