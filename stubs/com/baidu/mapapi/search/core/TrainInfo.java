package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's TrainInfo: the ride of one train step of a transit route. The
 * stub data holds no trains, so the stand-ins never make one: its getters stay empty.
 */
public class TrainInfo {

    private String name;
    private String departureStation;
    private String arriveStation;

    public String getName() {
        return name;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public String getArriveStation() {
        return arriveStation;
    }
}
