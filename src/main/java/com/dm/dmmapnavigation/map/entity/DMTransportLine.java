/*
 * A serializable description of one transport line: its fare, first and last times, ordered
 * stations and source engine. Fields are set one at a time through setters, and uid and ticketUrl
 * have no getter. Nothing is validated, so values are whatever the producer stored, and absent
 * ones stay null or 0.
 */
package com.dm.dmmapnavigation.map.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      交通线路（公交、地铁、火车、客车、飞机）
 */
public class DMTransportLine implements Serializable {
    //线路ID
    private String uid;
    //线路名
    private String name;
    //票价
    private double price;
    //首班车时间
    private String startTime;
    //末班车时间
    private String endTime;
    //站点列表（起点站 + 途经站 + 终点站）
    private List<DMTransportStation> stationList;
    //地图类型
    private int mapType;
    //购票地址
    private String ticketUrl;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is 0 when unset, so a line with no fare information looks the same as a line with a
     * fare of 0.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * This is null, not empty, when no stations were set, so check it before iterating.
     */
    public List<DMTransportStation> getStationList() {
        return stationList;
    }

    public void setStationList(List<DMTransportStation> stationList) {
        this.stationList = stationList;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setTicketUrl(String ticketUrl) {
        this.ticketUrl = ticketUrl;
    }
}
