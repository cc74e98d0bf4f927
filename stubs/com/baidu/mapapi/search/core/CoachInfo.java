package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's CoachInfo: the ride of one coach step of a transit route. The
 * stub data holds no coaches, so the stand-ins never make one: its getters stay empty.
 */
public class CoachInfo {

    private String name;
    private String departureStation;
    private String arriveStation;
    private float price;
    private String booking;
    private String providerUrl;

    public String getName() {
        return name;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public String getArriveStation() {
        return arriveStation;
    }

    public float getPrice() {
        return price;
    }

    public String getBooking() {
        return booking;
    }

    public String getProviderUrl() {
        return providerUrl;
    }
}
