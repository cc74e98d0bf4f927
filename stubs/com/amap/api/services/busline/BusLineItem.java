package com.amap.api.services.busline;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's BusLineItem: a bus or subway line with its stations in order.
 */
public class BusLineItem {

    private String busLineId;
    private String busLineName;
    private float totalPrice;
    private List<BusStationItem> busStations;
    private Date firstBusTime;
    private Date lastBusTime;

    public BusLineItem(String busLineId, String busLineName, float totalPrice, List<BusStationItem> busStations,
                       Date firstBusTime, Date lastBusTime) {
        this.busLineId = busLineId;
        this.busLineName = busLineName;
        this.totalPrice = totalPrice;
        this.busStations = busStations;
        this.firstBusTime = firstBusTime;
        this.lastBusTime = lastBusTime;
    }

    public String getBusLineId() {
        return busLineId;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public List<BusStationItem> getBusStations() {
        return busStations;
    }

    public Date getFirstBusTime() {
        return firstBusTime;
    }

    public Date getLastBusTime() {
        return lastBusTime;
    }
}
