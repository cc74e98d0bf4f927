package com.dm.dmmapnavigation.map.infer;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;

import java.util.List;

/**
 * 公交线路检索回调
 */
public interface OnGetBusLineInfoListener {
    /**
     * 按线路名检索的结果
     *
     * @param busLineList 线路兴趣点列表
     */
    void getBusLineList(List<DMPoi> busLineList);

    /**
     * 按线路ID检索的结果
     *
     * @param transportLineList 线路详情列表
     */
    void getTransportLineList(List<DMTransportLine> transportLineList);

    /**
     * 检索失败
     */
    void onError();
}
