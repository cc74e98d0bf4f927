/*
 * Names the kind of search in progress; NONE_TYPE means no search.
 */
package com.dm.dmmapnavigation.map.entity;

/**
 * <b>Description:</b><br>
 *      检索类型
 */
public enum SearchType {
    NONE_TYPE,              //无检索
    POI_CITY,               //市内兴趣点检索
    POI_NEARBY,             //附近兴趣点检索
    ROUTE_WALK,             //步行路线规划
    ROUTE_BUS               //公交路线规划
}
