package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's BusInfo: the ride of one bus or subway step of a transit route.
 */
public class BusInfo {

    private final String name;
    private final String departureStation;
    private final String arriveStation;
    private final int stopNum;

    public BusInfo(String name, String departureStation, String arriveStation, int stopNum) {
        this.name = name;
        this.departureStation = departureStation;
        this.arriveStation = arriveStation;
        this.stopNum = stopNum;
    }

    public String getName() {
        return name;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public String getArriveStation() {
        return arriveStation;
    }

    public int getStopNum() {
        return stopNum;
    }
}
