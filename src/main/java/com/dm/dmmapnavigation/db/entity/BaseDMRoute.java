/*
 * Holds the columns and fields that collected and history routes share, and moves them between a
 * cursor row and ContentValues. Subclasses build their own CREATE TABLE from COLUMNS, call read
 * from their fromCursor, and reuse toContentValues for inserts and updates. The names in COLUMNS,
 * in read and in toContentValues must stay identical, because every value is matched by column
 * name.
 */
package com.dm.dmmapnavigation.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      收藏路线和历史路线共有的列（线路类型、起点、终点和起点城市）
 */
public abstract class BaseDMRoute implements Serializable {
    /**
     * The history table puts seq in front of these columns and the collect table uses them as they
     * are. Because read looks columns up by name, column order does not matter, but a renamed
     * column must be renamed in read and toContentValues too.
     */
    static final String COLUMNS = "id INTEGER PRIMARY KEY AUTOINCREMENT, lineType INTEGER, type INTEGER, "
            + "enterName TEXT, enterLat REAL, enterLon REAL, exitName TEXT, exitLat REAL, exitLon REAL, "
            + "startCity TEXT";

    //数据库id，0表示未存储
    long id;
    //线路类型
    private int lineType;
    //坐标所属地图类型
    private int type;
    //起点
    private String enterName;
    /**
     * Stored and restored unchanged; their meaning depends on the map type held in type.
     */
    private double enterLat;
    private double enterLon;
    //终点
    private String exitName;
    private double exitLat;
    private double exitLon;
    //起点城市
    private String startCity;

    /**
     * 从查询结果的当前行读取
     */
    void read(Cursor cursor) {
        // The row must contain every column listed here. An extra column, such as seq in the
        // history table, is simply not read. id is filled from the row, so delete on the result
        // targets that row.
        id = AppDatabase.getLong(cursor, "id");
        lineType = AppDatabase.getInt(cursor, "lineType");
        type = AppDatabase.getInt(cursor, "type");
        enterName = AppDatabase.getString(cursor, "enterName");
        enterLat = AppDatabase.getDouble(cursor, "enterLat");
        enterLon = AppDatabase.getDouble(cursor, "enterLon");
        exitName = AppDatabase.getString(cursor, "exitName");
        exitLat = AppDatabase.getDouble(cursor, "exitLat");
        exitLon = AppDatabase.getDouble(cursor, "exitLon");
        startCity = AppDatabase.getString(cursor, "startCity");
    }

    /**
     * 各列的值（不含id）
     */
    public ContentValues toContentValues() {
        // id is left out so an insert gets a new AUTOINCREMENT id and an update keeps the row's
        // existing id. seq is also absent, so DMHistoryRouteDBHelper adds it to the returned
        // values before writing.
        ContentValues values = new ContentValues();
        values.put("lineType", lineType);
        values.put("type", type);
        values.put("enterName", enterName);
        values.put("enterLat", enterLat);
        values.put("enterLon", enterLon);
        values.put("exitName", exitName);
        values.put("exitLat", exitLat);
        values.put("exitLon", exitLon);
        values.put("startCity", startCity);
        return values;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEnterName() {
        return enterName;
    }

    public void setEnterName(String enterName) {
        this.enterName = enterName;
    }

    public double getEnterLat() {
        return enterLat;
    }

    public void setEnterLat(double enterLat) {
        this.enterLat = enterLat;
    }

    public double getEnterLon() {
        return enterLon;
    }

    public void setEnterLon(double enterLon) {
        this.enterLon = enterLon;
    }

    public String getExitName() {
        return exitName;
    }

    public void setExitName(String exitName) {
        this.exitName = exitName;
    }

    public double getExitLat() {
        return exitLat;
    }

    public void setExitLat(double exitLat) {
        this.exitLat = exitLat;
    }

    public double getExitLon() {
        return exitLon;
    }

    public void setExitLon(double exitLon) {
        this.exitLon = exitLon;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }
}
