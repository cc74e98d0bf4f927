/*
 * Reads the single common route row into an object that only has getters. Its columns match
 * BaseDMRoute's route columns by name, except that the start city column is called city, and it
 * has no id or lineType. DMCommonDBHelper.getCommonRoute is the only reader shown.
 */
package com.dm.dmmapnavigation.db.entity;

import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

/**
 * <b>Description:</b><br>
 *      常用路线（只保存一个）；应用中没有设置它的入口，只读取
 */
public class DMCommonRoute {
    public static final String TABLE_NAME = "DMCommonRoute";
    /**
     * Unlike BaseDMRoute.COLUMNS, the start city is stored as city and there is no id or lineType
     * column. Code that copies between the two route shapes must map the city name by hand.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (type INTEGER, enterName TEXT, enterLat REAL, enterLon REAL, "
            + "exitName TEXT, exitLat REAL, exitLon REAL, city TEXT)";

    //坐标所属地图类型
    private int type;
    //起点
    private String enterName;
    private double enterLat;
    private double enterLon;
    //终点
    private String exitName;
    private double exitLat;
    private double exitLon;
    //起点城市
    private String city;

    /**
     * 从查询结果的当前行读取
     */
    public static DMCommonRoute fromCursor(Cursor cursor) {
        // Reads the eight columns by name. The fields are private with no setters, so a row is the
        // only way to fill an object.
        DMCommonRoute route = new DMCommonRoute();
        route.type = AppDatabase.getInt(cursor, "type");
        route.enterName = AppDatabase.getString(cursor, "enterName");
        route.enterLat = AppDatabase.getDouble(cursor, "enterLat");
        route.enterLon = AppDatabase.getDouble(cursor, "enterLon");
        route.exitName = AppDatabase.getString(cursor, "exitName");
        route.exitLat = AppDatabase.getDouble(cursor, "exitLat");
        route.exitLon = AppDatabase.getDouble(cursor, "exitLon");
        route.city = AppDatabase.getString(cursor, "city");
        return route;
    }

    public int getType() {
        return type;
    }

    public String getEnterName() {
        return enterName;
    }

    public double getEnterLat() {
        return enterLat;
    }

    public double getEnterLon() {
        return enterLon;
    }

    public String getExitName() {
        return exitName;
    }

    public double getExitLat() {
        return exitLat;
    }

    public double getExitLon() {
        return exitLon;
    }

    public String getCity() {
        return city;
    }
}
