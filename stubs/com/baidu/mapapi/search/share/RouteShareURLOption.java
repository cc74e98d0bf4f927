package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.route.PlanNode;

/**
 * Stand-in for the Baidu map SDK's RouteShareURLOption: a route to share, by its ends and how it
 * is travelled.
 */
public class RouteShareURLOption {

    public enum RouteShareMode {
        FOOT_ROUTE_SHARE_MODE
    }

    PlanNode from;
    PlanNode to;

    public RouteShareURLOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public RouteShareURLOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    /**
     * @param mode 出行方式；只有步行一种，链接总是步行路线
     */
    public RouteShareURLOption routMode(RouteShareMode mode) {
        return this;
    }
}
