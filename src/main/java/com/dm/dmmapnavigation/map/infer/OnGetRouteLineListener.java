package com.dm.dmmapnavigation.map.infer;

import com.dm.dmmapnavigation.map.entity.DMRouteItem;

import java.util.List;

/**
 * 路径规划回调
 */
public interface OnGetRouteLineListener {
    /**
     * 获取路线方案
     *
     * @param routeItemList 路线方案列表
     */
    void onGetRouteLine(List<DMRouteItem> routeItemList);

    /**
     * 规划失败
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onError(int code, String message);
}
