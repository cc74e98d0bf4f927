package com.baidu.mapapi.walknavi.model;

/**
 * Stand-in for the Baidu walk navigation SDK's kind of guidance manoeuvre. The WalkNavigateHelper
 * stand-in gives no manoeuvre kinds.
 */
public class RouteGuideKind {

    private RouteGuideKind() {
    }
}
