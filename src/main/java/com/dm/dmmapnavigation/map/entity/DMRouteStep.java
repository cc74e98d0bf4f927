/*
 * One segment of a route. It adds a direction code, a transfer name, path points, a station count
 * and the transport line to the shared route fields. Steps nest: detail and otherWay are lists of
 * further DMRouteStep objects, so a step can carry sub-steps and alternatives, each with its own
 * fields.
 */
package com.dm.dmmapnavigation.map.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      公交线路路程段列表
 */
public class DMRouteStep extends DMRouteItem implements Serializable{
    //方向
    private int direction;
    //途径点旁名字
    private String transferName;
    //途径点
    private List<DMLatLng> points;
    //步行途径站点
    private List<DMRouteStep> detail;
    //公交替代方案
    private List<DMRouteStep> otherWay;
    //公交线路
    private DMTransportLine transportLine;
    //途径站数
    private int visitStationNum;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public List<DMLatLng> getPoints() {
        return points;
    }

    public void setPoints(List<DMLatLng> points) {
        this.points = points;
    }

    /**
     * Because steps hold lists of steps, serializing one step also writes every nested step
     * reachable from it.
     */
    public List<DMRouteStep> getDetail() {
        return detail;
    }

    public void setDetail(List<DMRouteStep> detail) {
        this.detail = detail;
    }

    public List<DMRouteStep> getOtherWay() {
        return otherWay;
    }

    public void setOtherWay(List<DMRouteStep> otherWay) {
        this.otherWay = otherWay;
    }

    public DMTransportLine getTransportLine() {
        return transportLine;
    }

    public void setTransportLine(DMTransportLine transportLine) {
        this.transportLine = transportLine;
    }

    /**
     * This is a plain int with no tie to the size of points or detail; nothing here checks it.
     */
    public int getVisitStationNum() {
        return visitStationNum;
    }

    public void setVisitStationNum(int visitStationNum) {
        this.visitStationNum = visitStationNum;
    }
}
