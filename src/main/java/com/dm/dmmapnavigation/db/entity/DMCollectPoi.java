/*
 * Keeps a collected place as its own row, separate from search history, while reusing DMPoi for
 * every column except id. Objects come from a DMPoi through the constructor, or from a row through
 * fromCursor. insert turns the fields back into a DMPoi to build the ContentValues, so the column
 * list is defined once in DMPoi. The id field links an object to its row: insert and fromCursor
 * set it, and delete uses it.
 */
package com.dm.dmmapnavigation.db.entity;

import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      收藏地点，字段与DMPoi相同，另有自己的数据库id
 */
public class DMCollectPoi implements Serializable {
    public static final String TABLE_NAME = "DMCollectPoi";
    /**
     * The columns are id followed by POI_COLUMNS, with no seq, so DMPoi.toContentValues fits this
     * table exactly.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + DMPoi.POI_COLUMNS + ")";

    //数据库id，0表示未存储
    private long id;
    private String uid;
    private String name;
    private double lat;
    private double lon;
    private int mapType;
    private String city;
    private String province;
    private String district;
    private String addr;
    private String tag;
    private String phoneNum;
    private String shopHour;
    private String remark;
    private double stars;
    private String talkaboutUrl;
    private double distance;
    private boolean tips;

    /**
     * 复制兴趣点的所有字段（id除外）
     */
    public DMCollectPoi(DMPoi poi) {
        // Every field except id is copied, so the new object has id 0 until insert or fromCursor
        // sets it. The source's id, which belongs to the history table, is never carried over.
        this.uid = poi.getUid();
        this.name = poi.getName();
        this.lat = poi.getLat();
        this.lon = poi.getLon();
        this.mapType = poi.getMapType();
        this.city = poi.getCity();
        this.province = poi.getProvince();
        this.district = poi.getDistrict();
        this.addr = poi.getAddr();
        this.tag = poi.getTag();
        this.phoneNum = poi.getPhoneNum();
        this.shopHour = poi.getShopHour();
        this.remark = poi.getRemark();
        this.stars = poi.getStars();
        this.talkaboutUrl = poi.getTalkaboutUrl();
        this.distance = poi.getDistance();
        this.tips = poi.isTips();
    }

    /**
     * 从查询结果的当前行读取
     */
    public static DMCollectPoi fromCursor(Cursor cursor) {
        // DMPoi.fromCursor reads all the POI columns and also reads this table's id into the
        // temporary DMPoi. The constructor drops that id, so it is read again here into the
        // collect object.
        DMCollectPoi collectPoi = new DMCollectPoi(DMPoi.fromCursor(cursor));
        collectPoi.id = AppDatabase.getLong(cursor, "id");
        return collectPoi;
    }

    /**
     * 转换为兴趣点（不带id）
     */
    public DMPoi toDMPoi() {
        // The result has id 0, so it is not tied to any row in either table.
        DMPoi poi = new DMPoi();
        poi.setUid(uid);
        poi.setName(name);
        poi.setLat(lat);
        poi.setLon(lon);
        poi.setMapType(mapType);
        poi.setCity(city);
        poi.setProvince(province);
        poi.setDistrict(district);
        poi.setAddr(addr);
        poi.setTag(tag);
        poi.setPhoneNum(phoneNum);
        poi.setShopHour(shopHour);
        poi.setRemark(remark);
        poi.setStars(stars);
        poi.setTalkaboutUrl(talkaboutUrl);
        poi.setDistance(distance);
        poi.setTips(tips);
        return poi;
    }

    /**
     * 插入收藏表，返回并记下自增id
     */
    public long insert() {
        // The values come from toDMPoi so this table always receives exactly POI_COLUMNS. If the
        // insert fails, id becomes -1.
        id = AppDatabase.insert(TABLE_NAME, toDMPoi().toContentValues());
        return id;
    }

    /**
     * 从收藏表删除
     */
    public boolean delete() {
        // Works only on an object whose id came from insert or fromCursor. One built straight from
        // a DMPoi still has id 0 and deletes nothing.
        return AppDatabase.delete(TABLE_NAME, id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getCity() {
        return city;
    }

    public String getAddr() {
        return addr;
    }

    public String getTag() {
        return tag;
    }

    public String getShopHour() {
        return shopHour;
    }

    public double getDistance() {
        return distance;
    }

    public boolean isTips() {
        return tips;
    }
}
