/*
 * Writes debug messages to Logcat under one fixed tag; String.valueOf turns a null message into
 * the text null.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.util.Log;

/**
 * <b>Description:</b><br>
 *      调试日志工具
 */
public class DebugUtil {

    private static final String TAG = "DM_DEBUG";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void d(String message, Throwable t) {
        Log.d(TAG, String.valueOf(message), t);
    }
}
