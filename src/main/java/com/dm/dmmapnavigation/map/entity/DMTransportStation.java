/*
 * A serializable record for one station on a transport line, holding its id, its name, optional
 * coordinates and an address.
 */
package com.dm.dmmapnavigation.map.entity;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      交通线路站点
 */
public class DMTransportStation implements Serializable {
    //站点ID
    private String uid;
    //站点名
    private String name;
    //站点坐标
    private DMLatLng latLng;
    //站点地址
    private String address;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DMLatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(DMLatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * address has no setter, so it stays null for any object built only through this class's
     * methods.
     */
    public String getAddress() {
        return address;
    }
}
