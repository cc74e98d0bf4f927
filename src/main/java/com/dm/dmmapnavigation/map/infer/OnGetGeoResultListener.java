package com.dm.dmmapnavigation.map.infer;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;

import java.util.List;

/**
 * 地理编码检索回调
 */
public interface OnGetGeoResultListener {
    /**
     * 地理编码结果
     *
     * @param latLng 地址对应的坐标
     */
    void onGeo(DMLatLng latLng);

    /**
     * 逆地理编码结果
     *
     * @param pois 坐标附近的兴趣点
     */
    void onReverseGeo(List<DMPoi> pois);
}
