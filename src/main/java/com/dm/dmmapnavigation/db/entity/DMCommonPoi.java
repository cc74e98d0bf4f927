/*
 * Holds the single saved common place as a trimmed set of POI fields, enough to build a navigation
 * target again. fromCursor and toContentValues map one row of the table, and DMCommonDBHelper
 * keeps the table to at most one row. DBEntityConvert converts between this class and DMPoi.
 */
package com.dm.dmmapnavigation.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

/**
 * <b>Description:</b><br>
 *      常用地点（只保存一个），带有重新生成导航目标所需的字段
 */
public class DMCommonPoi {
    public static final String TABLE_NAME = "DMCommonPoi";
    /**
     * There is no id or primary key column. The one-row rule comes only from DMCommonDBHelper
     * deleting all rows before each insert.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (uid TEXT, name TEXT, lat REAL, lon REAL, mapType INTEGER, city TEXT, addr TEXT)";

    //兴趣点id
    private String uid;
    //名称
    private String name;
    //纬度
    private double lat;
    //经度
    private double lon;
    //坐标所属地图类型
    private int mapType;
    //城市
    private String city;
    //地址
    private String addr;

    /**
     * 从查询结果的当前行读取
     */
    public static DMCommonPoi fromCursor(Cursor cursor) {
        // Reads the seven columns by name. The uid comes back as stored, which may be null if a
        // null was saved.
        DMCommonPoi commonPoi = new DMCommonPoi();
        commonPoi.uid = AppDatabase.getString(cursor, "uid");
        commonPoi.name = AppDatabase.getString(cursor, "name");
        commonPoi.lat = AppDatabase.getDouble(cursor, "lat");
        commonPoi.lon = AppDatabase.getDouble(cursor, "lon");
        commonPoi.mapType = AppDatabase.getInt(cursor, "mapType");
        commonPoi.city = AppDatabase.getString(cursor, "city");
        commonPoi.addr = AppDatabase.getString(cursor, "addr");
        return commonPoi;
    }

    /**
     * The keys match the columns in CREATE_TABLE one for one. Adding a field needs a change here,
     * in fromCursor and in the table definition.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("mapType", mapType);
        values.put("city", city);
        values.put("addr", addr);
        return values;
    }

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

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
