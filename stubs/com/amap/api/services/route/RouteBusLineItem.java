/*
 * Holds one line ride's values, set once by the package-private constructor, with the line data
 * passed up to BusLineItem; the pass-station count is just the size of the pass-station list.
 */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's RouteBusLineItem: the ride on one line of a BusStep, from
 * the departure station past the pass stations to the arrival station.
 */
public class RouteBusLineItem extends BusLineItem {

    private BusStationItem departureBusStation;
    private BusStationItem arrivalBusStation;
    private List<BusStationItem> passStations;
    private float distance;
    private float duration;
    private List<LatLonPoint> polyline;

    RouteBusLineItem(String busLineId, String busLineName, float totalPrice, List<BusStationItem> busStations,
                     Date firstBusTime, Date lastBusTime, BusStationItem departureBusStation,
                     BusStationItem arrivalBusStation, List<BusStationItem> passStations, float distance,
                     float duration, List<LatLonPoint> polyline) {
        super(busLineId, busLineName, totalPrice, busStations, firstBusTime, lastBusTime);
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStations = passStations;
        this.distance = distance;
        this.duration = duration;
        this.polyline = polyline;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public List<BusStationItem> getPassStations() {
        return passStations;
    }

    public int getPassStationNum() {
        return passStations.size();
    }

    /**
     * Metres.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Seconds.
     */
    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
