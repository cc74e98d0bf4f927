/*
 * Answers common UI questions from system services: whether and how the device is connected,
 * whether GPS is on, and whether a list is empty. It also hides the soft keyboard. Both network
 * checks share getActiveNetworkInfo, which yields null when there is no ConnectivityManager or no
 * active network, and both treat null like a disconnected network.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * <b>Description:</b><br>
 *      界面常用工具：网络、GPS、软键盘、列表判断
 */
public class UiCommonUtil {

    /**
     * 网络连接类型
     */
    public enum NETWORK_TYPE {
        NONE,                   //无连接
        WIFI,                   //WiFi
        MOBILE,                 //移动网络
        OTHER                   //其他连接
    }

    /**
     * 当前是否有可用（已连接）的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 获取当前网络连接类型
     */
    public static NETWORK_TYPE GetNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting counts as NONE, the same as no network at
        // all.
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE.NONE;
        }
        // Only WiFi and mobile get their own value; any other connected type, such as Ethernet,
        // maps to OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_TYPE.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_TYPE.MOBILE;
            default:
                return NETWORK_TYPE.OTHER;
        }
    }

    /**
     * GPS 是否开启
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off rather than throwing.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown, not only when it was shown
            // implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 列表是否为空（null 或没有元素）
     */
    public static boolean listIsEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns null when the service is unavailable, so callers need only one null check.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
