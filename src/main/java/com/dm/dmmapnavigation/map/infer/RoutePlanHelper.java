package com.dm.dmmapnavigation.map.infer;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.SearchType;

/**
 * 路径规划帮助类接口
 */
public interface RoutePlanHelper {
    /**
     * 设置规划结果监听
     *
     * @param listener 监听
     */
    void registerListener(OnGetRouteLineListener listener);

    /**
     * 移除规划结果监听
     */
    void deleteListener();

    /**
     * 路径规划
     *
     * @param depart   起点
     * @param arrive   终点
     * @param type     规划类型
     * @param cityName 城市名
     */
    void searchRoute(DMPoi depart, DMPoi arrive, SearchType type, String cityName);
}
