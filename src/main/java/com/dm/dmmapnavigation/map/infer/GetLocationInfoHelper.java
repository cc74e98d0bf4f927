package com.dm.dmmapnavigation.map.infer;

import com.dm.dmmapnavigation.map.entity.DMLocation;

/**
 * 当前位置信息获取帮助类接口
 */
public interface GetLocationInfoHelper {
    /**
     * 获取当前位置信息
     *
     * @return 位置信息，随定位结果持续更新
     */
    DMLocation getLocation();

    /**
     * 停止定位，释放资源
     */
    void destroy();
}
