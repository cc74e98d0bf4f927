package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's BikingRouteResult. No cycling route is ever asked for, so the
 * RoutePlanSearch stand-in never makes one.
 */
public class BikingRouteResult extends SearchResult {
}
