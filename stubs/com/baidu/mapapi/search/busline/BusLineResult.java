/*
 * Carries one line's data, or, when made with the no-argument constructor, only the error that
 * BusLineSearch sets, which leaves every getter null or 0.
 */
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BusLineResult: one bus or subway line with its stations in
 * order.
 */
public class BusLineResult extends SearchResult {

    private String uid;
    private String busLineName;
    private Date startTime;
    private Date endTime;
    private float maxPrice;
    private List<BusStation> stations;

    BusLineResult() {
    }

    BusLineResult(String uid, String busLineName, Date startTime, Date endTime, float maxPrice,
                  List<BusStation> stations) {
        this.uid = uid;
        this.busLineName = busLineName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.maxPrice = maxPrice;
        this.stations = stations;
    }

    public String getUid() {
        return uid;
    }

    public String getBusLineName() {
        return busLineName;
    }

    /**
     * @return 首班车时间（只有时、分有意义）
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * @return 末班车时间（只有时、分有意义）
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * @return 最高票价，单位元
     */
    public float getMaxPrice() {
        return maxPrice;
    }

    public List<BusStation> getStations() {
        return stations;
    }

    /**
     * One station of the line.
     */
    public static class BusStation {

        private final String uid;
        private final String title;
        private final LatLng location;

        BusStation(String uid, String title, LatLng location) {
            this.uid = uid;
            this.title = title;
            this.location = location;
        }

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public LatLng getLocation() {
            return location;
        }
    }
}
