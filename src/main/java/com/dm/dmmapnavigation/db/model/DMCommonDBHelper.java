/*
 * Reads and replaces the single common place, and reads the single common route, through one
 * shared instance. setDMCommonPoi keeps the place table to at most one row by deleting before
 * inserting inside one transaction. The getters take whatever first row a query returns and give
 * null when the table is empty.
 */
package com.dm.dmmapnavigation.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dm.dmmapnavigation.db.AppDatabase;
import com.dm.dmmapnavigation.db.entity.DMCommonPoi;
import com.dm.dmmapnavigation.db.entity.DMCommonRoute;

/**
 * <b>Description:</b><br>
 *      常用地点和常用路线，各只保存一个
 */
public class DMCommonDBHelper {
    private static DMCommonDBHelper instance;

    private DMCommonDBHelper() {
    }

    public static synchronized DMCommonDBHelper getInstance() {
        if (instance == null) {
            instance = new DMCommonDBHelper();
        }
        return instance;
    }

    /**
     * 常用地点，未设置时为null
     */
    public DMCommonPoi getDMCommonPoi() {
        // There is no ORDER BY, so the limit of 1 simply takes one row. This is enough because
        // setDMCommonPoi leaves at most one.
        try (Cursor cursor = AppDatabase.getDatabase().query(DMCommonPoi.TABLE_NAME,
                null, null, null, null, null, null, "1")) {
            return cursor.moveToFirst() ? DMCommonPoi.fromCursor(cursor) : null;
        }
    }

    /**
     * 设置常用地点，替换原来的
     */
    public void setDMCommonPoi(DMCommonPoi commonPoi) {
        SQLiteDatabase db = AppDatabase.getDatabase();
        // The delete and the insert share one transaction. If the insert throws, endTransaction
        // rolls back without setTransactionSuccessful, and the previous common place survives.
        db.beginTransaction();
        try {
            db.delete(DMCommonPoi.TABLE_NAME, null, null);
            db.insert(DMCommonPoi.TABLE_NAME, null, commonPoi.toContentValues());
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearDMCommonPoi() {
        // Afterwards getDMCommonPoi returns null.
        AppDatabase.getDatabase().delete(DMCommonPoi.TABLE_NAME, null, null);
    }

    /**
     * 常用路线，未设置时为null
     */
    public DMCommonRoute getCommonRoute() {
        try (Cursor cursor = AppDatabase.getDatabase().query(DMCommonRoute.TABLE_NAME,
                null, null, null, null, null, null, "1")) {
            // With no row the cursor is empty, so moveToFirst fails and the method returns null.
            return cursor.moveToFirst() ? DMCommonRoute.fromCursor(cursor) : null;
        }
    }
}
