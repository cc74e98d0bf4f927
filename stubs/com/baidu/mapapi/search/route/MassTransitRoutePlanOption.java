package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu map SDK's MassTransitRoutePlanOption: where the route starts and ends.
 */
public class MassTransitRoutePlanOption {

    PlanNode from;
    PlanNode to;

    public MassTransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public MassTransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
