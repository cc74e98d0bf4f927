package com.dm.dmmapnavigation.map.entity;

/**
 * <b>Description:</b><br>
 *      路线类型
 */
public enum RouteType {
    /**
     * Constants group by prefix: LINE_ for whole routes, STEP_ for segments, ITEM_ for list
     * entries. Reordering them changes ordinal().
     */
    LINE_WALK,              //步行
    LINE_BUS,               //公交
    LINE_DRIVING,           //驾车
    LINE_BIKE,              //骑行
    STEP_WALK,              //步行路线
    STEP_BUS,               //公交路线
    STEP_DRIVING,           //驾车路线
    STEP_BIKE,              //骑行路线
    STEP_RAILWAY,           //火车路线
    STEP_PLANE,             //飞机
    STEP_COACH,             //客车
    ITEM_WALK,              //步行项
    ITEM_BUS,               //公交项
    ITEM_DRIVING,           //驾车项
    ITEM_BIKE,              //骑行项
    ITEM_RAILWAY            //铁路项
}
