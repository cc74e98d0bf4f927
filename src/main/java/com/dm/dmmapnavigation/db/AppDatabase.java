/*
 * Gives the entity classes and DB helpers one shared SQLite connection, plus small cursor readers
 * that look up columns by name. getDatabase asks FlowManager for the writable connection and runs
 * every CREATE TABLE IF NOT EXISTS statement the first time it sees that connection object. insert
 * and delete then work on whichever table name they are given. Every other database call in the
 * package goes through getDatabase, so the tables exist before any query runs.
 */
package com.dm.dmmapnavigation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;
import com.dm.dmmapnavigation.db.entity.DMCommonPoi;
import com.dm.dmmapnavigation.db.entity.DMCommonRoute;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * <b>Description:</b><br>
 *      应用数据库，文件名由DMMapApplication中的配置给出（"dmmap"），
 *      FlowManager.init之后可用。
 */
public class AppDatabase {
    //所有表的建表语句
    private static final String[] CREATE_TABLES = {
            DMPoi.CREATE_TABLE,
            DMCollectPoi.CREATE_TABLE,
            DMHistoryRoute.CREATE_TABLE,
            DMCollectRoute.CREATE_TABLE,
            DMCommonPoi.CREATE_TABLE,
            DMCommonRoute.CREATE_TABLE
    };

    //已经建过表的数据库连接
    private static SQLiteDatabase checkedDatabase;

    /**
     * 获取数据库，第一次拿到某个连接时创建缺少的表
     */
    public static synchronized SQLiteDatabase getDatabase() {
        // The comparison is by reference. The first call always runs the statements, because
        // checkedDatabase starts as null, and so does any later call that gets back a different
        // connection object. Running them again against existing tables changes nothing, because
        // each one uses IF NOT EXISTS. The method is synchronized so two threads cannot both
        // create tables and race on checkedDatabase.
        SQLiteDatabase db = FlowManager.getWritableDatabase(AppDatabase.class);
        if (db != checkedDatabase) {
            for (String sql : CREATE_TABLES) {
                db.execSQL(sql);
            }
            checkedDatabase = db;
        }
        return db;
    }

    /**
     * 插入一行，返回自增id
     */
    public static long insert(String table, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. Callers store
        // that value as the entity's id.
        return getDatabase().insert(table, null, values);
    }

    /**
     * 按id删除一行，返回是否删除了数据
     */
    public static boolean delete(String table, long id) {
        // The id is bound as a string parameter. An id of 0 (never stored) matches no
        // AUTOINCREMENT row, so the method returns false.
        return getDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    public static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
        // result. The query must therefore select the named column, which is why the helpers query
        // with all columns.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }
}
