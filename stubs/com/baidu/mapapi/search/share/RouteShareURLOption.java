package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.route.PlanNode;

/**
 * Stand-in for the Baidu map SDK's RouteShareURLOption: a route to share, by its ends and how it
 * is travelled.
 */
public class RouteShareURLOption {

    public enum RouteShareMode {
        FOOT_ROUTE_SHARE_MODE,
        BUS_ROUTE_SHARE_MODE
    }

    PlanNode from;
    PlanNode to;
    RouteShareMode mode = RouteShareMode.FOOT_ROUTE_SHARE_MODE;

    public RouteShareURLOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public RouteShareURLOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    /**
     * @param mode 出行方式：步行或公交
     */
    public RouteShareURLOption routMode(RouteShareMode mode) {
        this.mode = mode;
        return this;
    }
}
