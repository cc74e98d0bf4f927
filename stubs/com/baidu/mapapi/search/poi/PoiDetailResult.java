package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's older single-place detail answer. The PoiSearch stand-in
 * answers detail searches with PoiDetailSearchResult, so it never makes one.
 */
public class PoiDetailResult extends SearchResult {
}
