package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's RideRouteResult: the stand-in RouteSearch plans no rides, so
 * it has no content.
 */
public class RideRouteResult {
}
