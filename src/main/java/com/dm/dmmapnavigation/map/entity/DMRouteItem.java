/*
 * Serializable data holder for the values that route lines and route steps share: a map type code,
 * a data type code, price, duration, distance, a preformatted time string, and the names and
 * coordinates of the entry and exit points. It has no logic beyond get/set pairs.
 */
package com.dm.dmmapnavigation.map.entity;

import com.dm.dmmapnavigation.ui.base.BaseListItem;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      路线数据基类
 */
public class DMRouteItem extends BaseListItem implements Serializable{
    //地图类型
    private int mapType;
    //线路类型
    private int dataType;
    //花费
    private float price;
    //耗时
    private long duration;
    //路程
    private double distance;
    //格式化时间
    private String time;
    //进站名
    private String enterName;
    //出站名
    private String exitName;
    //进站点
    private DMLatLng enter;
    //出站点
    private DMLatLng exit;

    /**
     * Plain int code; no range is enforced here, and any value is stored as given.
     */
    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * duration and the time string are set independently, and nothing here keeps them in step, so
     * callers that change one must update the other.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEnterName() {
        return enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public String getExitName() {
        return exitName;
    }

    public void setExitName(String exitName) {
        this.exitName = exitName;
    }

    /**
     * The stored DMLatLng reference is returned as-is, so changes made through it alter this item;
     * Java serialization also needs DMLatLng's runtime class to be serializable, or writing this
     * item fails.
     */
    public DMLatLng getEnter() {
        return enter;
    }

    public void setEnter(DMLatLng enter) {
        this.enter = enter;
    }

    /**
     * May be null when no exit was set; callers must check before reading coordinates.
     */
    public DMLatLng getExit() {
        return exit;
    }

    public void setExit(DMLatLng exit) {
        this.exit = exit;
    }
}
