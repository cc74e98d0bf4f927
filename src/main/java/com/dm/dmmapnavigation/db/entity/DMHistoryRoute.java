/*
 * Maps history-route rows to objects; DMHistoryRouteDBHelper supplies the seq ordering column when
 * writing.
 */
package com.dm.dmmapnavigation.db.entity;

import android.database.Cursor;

import com.dm.dmmapnavigation.db.AppDatabase;

/**
 * <b>Description:</b><br>
 *      历史路线（起点、终点和起点城市）
 */
public class DMHistoryRoute extends BaseDMRoute {
    public static final String TABLE_NAME = "DMHistoryRoute";
    //seq：历史记录的先后，越大越新（由DMHistoryRouteDBHelper写入）
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (seq INTEGER, " + COLUMNS + ")";

    /**
     * 从查询结果的当前行读取
     */
    public static DMHistoryRoute fromCursor(Cursor cursor) {
        // read ignores seq, so ordering is known only from the query's ORDER BY.
        DMHistoryRoute route = new DMHistoryRoute();
        route.read(cursor);
        return route;
    }

    /**
     * 删除该条历史记录
     */
    public boolean delete() {
        return AppDatabase.delete(TABLE_NAME, id);
    }
}
