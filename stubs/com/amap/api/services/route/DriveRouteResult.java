package com.amap.api.services.route;

/**
 * Stand-in for the AMap search SDK's DriveRouteResult: the stand-in RouteSearch plans no drives,
 * so it has no content.
 */
public class DriveRouteResult {
}
