package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's indoor search answer. No indoor search is ever made, so the
 * PoiSearch stand-in never makes one.
 */
public class PoiIndoorResult extends SearchResult {
}
