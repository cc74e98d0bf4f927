package com.amap.api.navi.model;

import java.util.List;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviStep: the links up to one manoeuvre.
 */
public class AMapNaviStep {

    private List<AMapNaviLink> links;

    public AMapNaviStep(List<AMapNaviLink> links) {
        this.links = links;
    }

    public List<AMapNaviLink> getLinks() {
        return links;
    }
}
