package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's PlaneInfo: the ride of one flight step of a transit route. The
 * stub data holds no flights, so the stand-ins never make one: its getters stay empty.
 */
public class PlaneInfo {

    private String name;
    private String departureStation;
    private String arriveStation;
    private float price;
    private String booking;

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
}
