/*
 * Maps collected-route rows to objects, using the columns, reading and values that BaseDMRoute
 * shares.
 */
package com.dm.dmmapnavigation.db.entity;

import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

/**
 * <b>Description:</b><br>
 *      收藏路线（线路类型、起点、终点和起点城市）
 */
public class DMCollectRoute extends BaseDMRoute {
    public static final String TABLE_NAME = "DMCollectRoute";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMNS + ")";

    /**
     * 从查询结果的当前行读取
     */
    public static DMCollectRoute fromCursor(Cursor cursor) {
        // Every field comes from the row, including id, so delete removes this exact row.
        DMCollectRoute route = new DMCollectRoute();
        route.read(cursor);
        return route;
    }

    /**
     * 删除该条收藏
     */
    public boolean delete() {
        return AppDatabase.delete(TABLE_NAME, id);
    }
}
