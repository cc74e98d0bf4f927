/*
 * Stores place search history through one shared instance. insertItem gives each place the next
 * seq and then either updates the row with the same uid, moving it to the front, or inserts a new
 * row. getAllItems returns rows by seq DESC, each with its table id, so delete works on them.
 */
package com.dm.dmmapnavigation.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dm.dmmapnavigation.db.AppDatabase;
import com.dm.dmmapnavigation.db.entity.DMPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      历史搜索记录（兴趣点），最新的在前
 */
public class DMPoiDBHelper {
    private static DMPoiDBHelper instance;

    private DMPoiDBHelper() {
    }

    public static synchronized DMPoiDBHelper getInstance() {
        if (instance == null) {
            instance = new DMPoiDBHelper();
        }
        return instance;
    }

    /**
     * 记录一个兴趣点。uid相同的记录只保留一条：再次记录时更新其内容并排到最前。
     * 传入的对象不会被修改（搜索结果的id仍为0）。
     */
    public void insertItem(DMPoi poi) {
        SQLiteDatabase db = AppDatabase.getDatabase();
        ContentValues values = poi.toContentValues();
        // Computed as in route history: one more than the largest seq, or 1 on an empty table. For
        // example, seqs up to 7 give 8.
        values.put("seq", DatabaseUtils.longForQuery(db,
                "SELECT IFNULL(MAX(seq), 0) + 1 FROM " + DMPoi.TABLE_NAME, null));
        // Places with an empty or null uid are never matched, so each record adds a new row. A
        // place with a uid replaces its earlier row's content and seq, and that row keeps its id.
        if (TextUtils.isEmpty(poi.getUid())
                || db.update(DMPoi.TABLE_NAME, values, "uid = ?", new String[]{poi.getUid()}) == 0) {
            db.insert(DMPoi.TABLE_NAME, null, values);
        }
    }

    /**
     * 所有记录，最新的在前；没有记录时为空集合
     */
    public List<DMPoi> getAllItems() {
        List<DMPoi> list = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getDatabase().query(DMPoi.TABLE_NAME,
                null, null, null, null, null, "seq DESC")) {
            while (cursor.moveToNext()) {
                list.add(DMPoi.fromCursor(cursor));
            }
        }
        return list;
    }

    public void deleteAllItem() {
        AppDatabase.getDatabase().delete(DMPoi.TABLE_NAME, null, null);
    }
}
