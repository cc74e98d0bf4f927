package com.dm.dmmapnavigation.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

import java.io.Serializable;

/**
 * <b>Description:</b><br>
 *      历史路线（起点、终点和起点城市）
 */
public class DMHistoryRoute implements Serializable {
    public static final String TABLE_NAME = "DMHistoryRoute";
    //seq：历史记录的先后，越大越新（由DMHistoryRouteDBHelper写入）
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (id INTEGER PRIMARY KEY AUTOINCREMENT, seq INTEGER, lineType INTEGER, type INTEGER, "
            + "enterName TEXT, enterLat REAL, enterLon REAL, exitName TEXT, exitLat REAL, exitLon REAL, "
            + "startCity TEXT)";

    //数据库id，0表示未存储
    private long id;
    //线路类型
    private int lineType;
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
    private String startCity;

    public DMHistoryRoute() {
    }

    /**
     * 从查询结果的当前行读取
     */
    public static DMHistoryRoute fromCursor(Cursor cursor) {
        DMHistoryRoute route = new DMHistoryRoute();
        route.id = AppDatabase.getLong(cursor, "id");
        route.lineType = AppDatabase.getInt(cursor, "lineType");
        route.type = AppDatabase.getInt(cursor, "type");
        route.enterName = AppDatabase.getString(cursor, "enterName");
        route.enterLat = AppDatabase.getDouble(cursor, "enterLat");
        route.enterLon = AppDatabase.getDouble(cursor, "enterLon");
        route.exitName = AppDatabase.getString(cursor, "exitName");
        route.exitLat = AppDatabase.getDouble(cursor, "exitLat");
        route.exitLon = AppDatabase.getDouble(cursor, "exitLon");
        route.startCity = AppDatabase.getString(cursor, "startCity");
        return route;
    }

    /**
     * 各列的值（不含id、seq）
     */
    public ContentValues toContentValues() {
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

    /**
     * 删除该条历史记录
     */
    public boolean delete() {
        return AppDatabase.delete(TABLE_NAME, id);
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
