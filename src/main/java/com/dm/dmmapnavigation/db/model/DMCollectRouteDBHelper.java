/*
 * Stores collected routes through one shared instance and avoids duplicates by matching on content
 * instead of id. insertItem tries an update first and inserts only when nothing matched.
 * getAllItems orders by the AUTOINCREMENT id, so an entry keeps its original position when it is
 * collected again.
 */
package com.dm.dmmapnavigation.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dm.dmmapnavigation.db.AppDatabase;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      收藏路线，最新收藏的在前
 */
public class DMCollectRouteDBHelper {
    private static DMCollectRouteDBHelper instance;

    private DMCollectRouteDBHelper() {
    }

    public static synchronized DMCollectRouteDBHelper getInstance() {
        if (instance == null) {
            instance = new DMCollectRouteDBHelper();
        }
        return instance;
    }

    /**
     * 收藏一条路线。线路类型、起点名和终点名都相同的路线只保留一条：再次收藏时只更新其内容。
     */
    public void insertItem(DMCollectRoute route) {
        SQLiteDatabase db = AppDatabase.getDatabase();
        ContentValues values = route.toContentValues();
        // In SQL, a NULL compared with = never matches, so routes with a null start or end name
        // skip the update and are always inserted. Otherwise update returns the number of matched
        // rows, and 0 means a new row. lineType is bound as text such as "2", but the INTEGER
        // column's affinity still makes it match 2. The matched row keeps its id.
        if (route.getEnterName() == null || route.getExitName() == null
                || db.update(DMCollectRoute.TABLE_NAME, values, "lineType = ? AND enterName = ? AND exitName = ?",
                new String[]{String.valueOf(route.getLineType()), route.getEnterName(), route.getExitName()}) == 0) {
            db.insert(DMCollectRoute.TABLE_NAME, null, values);
        }
    }

    /**
     * 所有收藏，最新的在前；没有收藏时为空集合
     */
    public List<DMCollectRoute> getAllItems() {
        List<DMCollectRoute> list = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getDatabase().query(DMCollectRoute.TABLE_NAME,
                null, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                list.add(DMCollectRoute.fromCursor(cursor));
            }
        }
        return list;
    }

    public void deleteAllItem() {
        AppDatabase.getDatabase().delete(DMCollectRoute.TABLE_NAME, null, null);
    }
}
