/*
 * Reads and writes the collected-places table through one shared instance. findItemByUid lets
 * callers check for an existing entry before calling insertItem, which does no duplicate check of
 * its own. getAllItems returns entries newest first by ordering on the AUTOINCREMENT id.
 */
package com.dm.dmmapnavigation.db.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dm.dmmapnavigation.db.AppDatabase;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      收藏地点，最新收藏的在前；调用方在收藏前用findItemByUid查重
 */
public class DMCollectPoiDBHelper {
    private static DMCollectPoiDBHelper instance;

    private DMCollectPoiDBHelper() {
    }

    public static synchronized DMCollectPoiDBHelper getInstance() {
        if (instance == null) {
            instance = new DMCollectPoiDBHelper();
        }
        return instance;
    }

    /**
     * 按uid查找收藏；没有uid的地点无从比较，返回null
     */
    public DMCollectPoi findItemByUid(String uid) {
        // An empty or null uid returns null at once, so places without a uid are never reported as
        // already collected.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        // The limit of 1 and ordering by id DESC mean that, if duplicates exist, only the most
        // recently inserted one is returned. try-with-resources closes the cursor.
        try (Cursor cursor = AppDatabase.getDatabase().query(DMCollectPoi.TABLE_NAME,
                null, "uid = ?", new String[]{uid}, null, null, "id DESC", "1")) {
            return cursor.moveToFirst() ? DMCollectPoi.fromCursor(cursor) : null;
        }
    }

    public void insertItem(DMCollectPoi collectPoi) {
        // The row is inserted as is, and the object's id is updated to the new row id.
        collectPoi.insert();
    }

    /**
     * 所有收藏，最新的在前；没有收藏时为空集合
     */
    public List<DMCollectPoi> getAllItems() {
        List<DMCollectPoi> list = new ArrayList<>();
        try (Cursor cursor = AppDatabase.getDatabase().query(DMCollectPoi.TABLE_NAME,
                null, null, null, null, null, "id DESC")) {
            // A fresh cursor sits before the first row, so moveToNext reads every row. With no
            // rows, the loop does not run.
            while (cursor.moveToNext()) {
                list.add(DMCollectPoi.fromCursor(cursor));
            }
        }
        return list;
    }

    public void deleteAllItem() {
        // Passing null as the where clause removes every row. AUTOINCREMENT ids keep counting up
        // afterwards.
        AppDatabase.getDatabase().delete(DMCollectPoi.TABLE_NAME, null, null);
    }
}
