/*
 * Defines the place record used across the app. It also defines the search-history table and the
 * column list that the collect table reuses. fromCursor reads a row by column name, and
 * toContentValues writes every POI column but leaves out id and seq, which the table or
 * DMPoiDBHelper supply. compareTo sorts places by distance. The id field is set only by
 * fromCursor, so delete works only on objects read from the history table.
 */
package com.dm.dmmapnavigation.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      兴趣点数据实体（搜索结果、输入提示、线路等），同时是历史搜索记录表的一行。
 *      自然顺序为距离从近到远。
 */
public class DMPoi implements Serializable, Comparable<DMPoi> {
    /**
     * The history table's columns are id, then seq, then POI_COLUMNS. DMCollectPoi builds its own
     * table from the same POI_COLUMNS, so a change there reaches both tables.
     */
    public static final String TABLE_NAME = "DMPoi";
    //兴趣点的列（收藏地点表共用）
    public static final String POI_COLUMNS = "uid TEXT, name TEXT, lat REAL, lon REAL, mapType INTEGER, "
            + "city TEXT, province TEXT, district TEXT, addr TEXT, tag TEXT, phoneNum TEXT, shopHour TEXT, "
            + "remark TEXT, stars REAL, talkaboutUrl TEXT, distance REAL, tips INTEGER";
    //seq：历史记录的先后，越大越新（由DMPoiDBHelper写入）
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, seq INTEGER, " + POI_COLUMNS + ")";

    //数据库id，0表示未存储
    private long id;
    //兴趣点id（线路为线路id）
    private String uid;
    //名称
    private String name;
    //纬度
    private double lat;
    //经度
    private double lon;
    //坐标所属地图类型（AppLocalData.MAP_ENGINE_VALUE序号）
    private int mapType;
    //城市（输入提示为区域编码）
    private String city;
    //省份
    private String province;
    //区县
    private String district;
    //地址（线路为途经站点）
    private String addr;
    //类型
    private String tag;
    //电话
    private String phoneNum;
    //营业时间（线路为首末班车时间）
    private String shopHour;
    //备注
    private String remark;
    //评分
    private double stars;
    //详情链接
    private String talkaboutUrl;
    //与搜索中心的距离（米）
    private double distance;
    //是否为输入提示
    private boolean tips;

    /**
     * Every field starts at its Java default: id 0 (not stored), tips false, distance 0, and
     * strings null.
     */
    public DMPoi() {
    }

    /**
     * 从查询结果的当前行读取
     */
    public static DMPoi fromCursor(Cursor cursor) {
        // The cursor must include id and every POI column. A DMCollectPoi row also works, because
        // that table has id too, though DMCollectPoi then discards this id.
        DMPoi poi = new DMPoi();
        poi.id = AppDatabase.getLong(cursor, "id");
        poi.uid = AppDatabase.getString(cursor, "uid");
        poi.name = AppDatabase.getString(cursor, "name");
        poi.lat = AppDatabase.getDouble(cursor, "lat");
        poi.lon = AppDatabase.getDouble(cursor, "lon");
        poi.mapType = AppDatabase.getInt(cursor, "mapType");
        poi.city = AppDatabase.getString(cursor, "city");
        poi.province = AppDatabase.getString(cursor, "province");
        poi.district = AppDatabase.getString(cursor, "district");
        poi.addr = AppDatabase.getString(cursor, "addr");
        poi.tag = AppDatabase.getString(cursor, "tag");
        poi.phoneNum = AppDatabase.getString(cursor, "phoneNum");
        poi.shopHour = AppDatabase.getString(cursor, "shopHour");
        poi.remark = AppDatabase.getString(cursor, "remark");
        poi.stars = AppDatabase.getDouble(cursor, "stars");
        poi.talkaboutUrl = AppDatabase.getString(cursor, "talkaboutUrl");
        poi.distance = AppDatabase.getDouble(cursor, "distance");
        // tips is stored as an INTEGER. Any non-zero value reads as true and 0 reads as false.
        poi.tips = AppDatabase.getInt(cursor, "tips") != 0;
        return poi;
    }

    /**
     * POI_COLUMNS中各列的值（不含id）
     */
    public ContentValues toContentValues() {
        // The boolean tips is written as 1 or 0, which fromCursor turns back into a boolean with
        // != 0. id and seq are not included, so DMPoiDBHelper adds seq before writing.
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("name", name);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("mapType", mapType);
        values.put("city", city);
        values.put("province", province);
        values.put("district", district);
        values.put("addr", addr);
        values.put("tag", tag);
        values.put("phoneNum", phoneNum);
        values.put("shopHour", shopHour);
        values.put("remark", remark);
        values.put("stars", stars);
        values.put("talkaboutUrl", talkaboutUrl);
        values.put("distance", distance);
        values.put("tips", tips);
        return values;
    }

    /**
     * 删除该条历史记录
     */
    public boolean delete() {
        // id is non-zero only after fromCursor. Calling this on a search result that was never
        // read from the table matches no row and returns false.
        return AppDatabase.delete(TABLE_NAME, id);
    }

    @Override
    public int compareTo(DMPoi o) {
        // Double.compare sorts by distance from near to far. For example, distances 350 and 120
        // give a positive result, so the 120 m place comes first. NaN sorts after all numbers, and
        // equal distances compare as 0 whatever the other fields hold.
        return Double.compare(distance, o.distance);
    }

    public long getId() {
        return id;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getShopHour() {
        return shopHour;
    }

    public void setShopHour(String shopHour) {
        this.shopHour = shopHour;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getStars() {
        return stars;
    }

    public void setStars(double stars) {
        this.stars = stars;
    }

    public String getTalkaboutUrl() {
        return talkaboutUrl;
    }

    public void setTalkaboutUrl(String talkaboutUrl) {
        this.talkaboutUrl = talkaboutUrl;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isTips() {
        return tips;
    }

    public void setTips(boolean tips) {
        this.tips = tips;
    }
}
