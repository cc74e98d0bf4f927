package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics set-up. The served com.umeng.umsdk:common 9.5.6 can't run on a
 * JVM: its UMConfigure class is class-file version 51 without stack map frames, so the verifier
 * rejects it (VerifyError) under Robolectric. Analytics report nothing here.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Every argument is ignored, and nothing is set up.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
