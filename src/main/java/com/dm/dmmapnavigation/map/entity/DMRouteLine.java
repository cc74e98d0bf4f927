/*
 * A complete route: it adds the departure city and the list of steps to the shared route fields.
 */
package com.dm.dmmapnavigation.map.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <b>Description:</b><br>
 *      路线数据实体
 */
public class DMRouteLine extends DMRouteItem implements Serializable{
    //起点所在城市
    private String departCity;
    //所有步骤
    private List<DMRouteStep> steps;

    public String getDepartCity() {
        return departCity;
    }

    public void setDepartCity(String departCity) {
        this.departCity = departCity;
    }

    public List<DMRouteStep> getSteps() {
        return steps;
    }

    /**
     * The list is kept by reference, so later changes by the caller show through getSteps; it
     * stays null until set.
     */
    public void setSteps(List<DMRouteStep> steps) {
        this.steps = steps;
    }
}
