package com.dm.dmmapnavigation.map.infer;

import android.support.annotation.Nullable;

import com.dm.dmmapnavigation.db.entity.DMPoi;

import java.util.List;

/**
 * 兴趣点检索回调
 *
 */
public interface OnGetPoiListener {
    /**
     * 获取兴趣点详情信息
     *
     * @param poi DMPoi对象
     */
    void getPoi(@Nullable DMPoi poi);

    /**
     * 获取兴趣点列表信息
     *
     * @param poiList 兴趣点列数据表
     */
    void getPoiList(List<DMPoi> poiList);

    /**
     * 获取兴趣点相关信息
     *
     * @param poiList List<DMPoi>对象
     */
    void getPoi(List<DMPoi> poiList);

    /**
     * 获取失败信息
     *
     * @param msg 错误信息
     */
    void searchError(String msg);

    /**
     * 当市内兴趣点检索完成
     */
    void searchComplete();
}
