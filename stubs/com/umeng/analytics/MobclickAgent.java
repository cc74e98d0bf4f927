package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's page statistics (see UMConfigure's stand-in for why the served one can't
 * run here): nothing is reported.
 */
public class MobclickAgent {
    /**
     * No session start or end is recorded, and the context is ignored.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
