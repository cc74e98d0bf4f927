package com.baidu.mapapi.walknavi.model;

/**
 * Stand-in for the Baidu walk navigation SDK's route planning errors.
 */
public enum WalkRoutePlanError {
    NET_ERR,
    SERVER_UNUSUAL,
    DISTANCE_LESS_THAN_30M,
    DISTANCE_MORE_THAN_50KM
}
