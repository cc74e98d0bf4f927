package com.baidu.mapapi.search.busline;

/**
 * Stand-in for the Baidu map SDK's BusLineSearchOption: the line wanted, by city and uid.
 */
public class BusLineSearchOption {

    String city;
    String uid;

    public BusLineSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public BusLineSearchOption uid(String uid) {
        this.uid = uid;
        return this;
    }
}
