package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's FlowManager: opens each configured database through Android's own SQLite
 * (android.database.sqlite). The tables are created by the database's own code, not here.
 */
public final class FlowManager {
    private static final int DATABASE_VERSION = 1;

    private static final Map<Class<?>, SQLiteOpenHelper> openHelpers = new HashMap<>();

    private FlowManager() {
    }

    /**
     * Registers one open helper per database config. A later call replaces the earlier helpers.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        Context context = flowConfig.getContext();
        for (DatabaseConfig databaseConfig : flowConfig.getDatabaseConfigs()) {
            openHelpers.put(databaseConfig.getDatabaseClass(),
                    new OpenHelper(context, databaseConfig.getDatabaseName()));
        }
    }

    /**
     * The open database of the given database class; init must have been called first.
     */
    public static synchronized SQLiteDatabase getWritableDatabase(Class<?> databaseClass) {
        return openHelpers.get(databaseClass).getWritableDatabase();
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context, String name) {
            // The name goes to SQLite as given, with no ".db" appended as DBFlow does, and the
            // version is fixed at 1 rather than taken from the database annotation.
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
