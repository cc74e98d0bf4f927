/*
 * Stores route history through one shared instance, ordered by a seq counter, not by id. Each
 * insertItem gives the route the next seq. It updates an existing row with the same start and end
 * names, which moves that row to the front, or inserts a new row. getAllItems sorts by seq DESC.
 */
package com.dm.dmmapnavigation.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dm.dmmapnavigation.db.AppDatabase;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      历史路线，最新的在前
 */
public class DMHistoryRouteDBHelper {
    private static DMHistoryRouteDBHelper instance;

    private DMHistoryRouteDBHelper() {
    }

    public static synchronized DMHistoryRouteDBHelper getInstance() {
        if (instance == null) {
            instance = new DMHistoryRouteDBHelper();
        }
        return instance;
    }

    /**
     * 记录一条路线。起点名和终点名都相同的记录只保留一条：再次记录时更新其内容并排到最前。
     */
    public void insertItem(DMHistoryRoute route) {
        SQLiteDatabase db = AppDatabase.getDatabase();
        ContentValues values = route.toContentValues();
        // The new seq is one more than the largest stored seq. On an empty table MAX is NULL and
        // IFNULL turns it into 0, giving 1. With seqs 1, 2 and 4 present, the next is 5.
        values.put("seq", DatabaseUtils.longForQuery(db,
                "SELECT IFNULL(MAX(seq), 0) + 1 FROM " + DMHistoryRoute.TABLE_NAME, null));
        // The update writes the new seq too, so a repeated route moves to the top while keeping
        // its id. A null name never matches in SQL, so such routes always get a new row.
        if (route.getEnterName() == null || route.getExitName() == null
                || db.update(DMHistoryRoute.TABLE_NAME, values, "enterName = ? AND exitName = ?",
                new String[]{route.getEnterName(), route.getExitName()}) == 0) {
            db.insert(DMHistoryRoute.TABLE_NAME, null, values);
        }
    }

    /**
     * 所有记录，最新的在前；没有记录时为空集合
     */
    public List<DMHistoryRoute> getAllItems() {
        List<DMHistoryRoute> list = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getDatabase().query(DMHistoryRoute.TABLE_NAME,
                null, null, null, null, null, "seq DESC")) {
            while (cursor.moveToNext()) {
                list.add(DMHistoryRoute.fromCursor(cursor));
            }
        }
        return list;
    }

    public void deleteAllItem() {
        AppDatabase.getDatabase().delete(DMHistoryRoute.TABLE_NAME, null, null);
    }
}
