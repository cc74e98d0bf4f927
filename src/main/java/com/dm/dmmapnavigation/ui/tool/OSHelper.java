/*
 * Detects MIUI by reading one system property through reflection on the hidden
 * android.os.SystemProperties class; a non-empty value means MIUI, and null or empty means not.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * <b>Description:</b><br>
 *      系统ROM判断工具
 */
public class OSHelper {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * 是否为小米 MIUI 系统（MIUI 设有 ro.miui.ui.version.name 系统属性）
     */
    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    /**
     * Any reflection failure is logged and turns into null, which isMIUI treats as not MIUI.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // SystemProperties.get is static, so invoke takes null as its receiver.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            DebugUtil.d(e.toString(), e);
            return null;
        }
    }
}
