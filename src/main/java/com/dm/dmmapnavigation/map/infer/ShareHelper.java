package com.dm.dmmapnavigation.map.infer;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;

/**
 * 分享帮助类接口
 */
public interface ShareHelper {
    /**
     * 分享位置
     *
     * @param latLng 坐标
     * @param title  标题
     */
    void shareLocation(DMLatLng latLng, String title);

    /**
     * 分享兴趣点
     *
     * @param poi 兴趣点
     */
    void sharePoi(DMPoi poi);

    /**
     * 分享路线
     *
     * @param routeLine 路线
     */
    void shareRouteLine(DMRouteLine routeLine);
}
