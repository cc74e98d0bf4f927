package com.dm.dmmapnavigation.map.infer;

import com.dm.dmmapnavigation.map.entity.DMLocation;

/**
 * 兴趣点检索帮助类接口
 */
public interface PoiSearchHelper {
    /**
     * 设置检索监听
     *
     * @param onGetPoiListener 监听
     */
    void setOnGetPoiListener(OnGetPoiListener onGetPoiListener);

    /**
     * 从本地数据库检索兴趣点数据
     */
    boolean searchLocalPoi(DMLocation location);

    /**
     * 检索附近兴趣点
     */
    boolean searchNearBy();

    /**
     * 搜索城市内检索
     *
     * @return true 检索定义成功
     */
    boolean searchCity();

    /**
     * 构建附近检索相关参数信息
     *
     * @param location 中心点位置信息
     * @param key      关键词
     */
    boolean buildNearbySearch(DMLocation location, String key);

    /**
     * 构建市内检索相关参数信息
     *
     * @param location 中心点位置信息
     * @param key      关键词
     */
    boolean buildCitySearch(DMLocation location, String key);

    /**
     * 清空帮助类辅助对象
     */
    void clearHelper();

    /**
     * 通过兴趣点实体数据检索兴趣点
     *
     * @param location    当前位置信息
     * @param keyUidModel 检索通配符或兴趣点的UID
     */
    boolean searchPoiByUid(DMLocation location, String keyUidModel);
}
