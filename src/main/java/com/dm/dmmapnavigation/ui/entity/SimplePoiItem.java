/*
 * Builds rows for choosing a place: a "not set" placeholder, the current location, a history POI
 * or a collected POI. POI rows use the name as content, and the source object is kept for the
 * getters. A description is added only for non-route POIs with a positive distance: the formatted
 * distance, then the address.
 */
package com.dm.dmmapnavigation.ui.entity;

import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.tool.DMPoiUtil;

import java.io.Serializable;

public class SimplePoiItem extends KeyValueItem implements Serializable {
    private DMPoi historyPoi;
    private DMCollectPoi collectPoi;


    /**
     * Placeholder row with no POI behind it, so both getters return null.
     */
    public SimplePoiItem() {
        setContent("不设置");
        setHideTips(true);
        setHideDescription(true);
    }

    public SimplePoiItem(DMLocation currentLocation) {

        setContent("我的当前位置");
        setHideTips(true);
        setHideDescription(true);

        // The converted location is stored as historyPoi, so callers read it through getHistoryPoi
        // just like a history entry.
        historyPoi = DBEntityConvert.location2Poi(currentLocation);
    }

    public SimplePoiItem(DMPoi historyPoi) {
        this.historyPoi = historyPoi;

        String name = historyPoi.getName();
        setContent(name);

        StringBuilder description = new StringBuilder();
        // A tag containing "线路" (route) marks a route: it gets no distance prefix, and its tips
        // would come from the shop-hour field instead of the address.
        boolean isRoute = historyPoi.getTag() != null && historyPoi.getTag().contains("线路");

        if (!isRoute && historyPoi.getDistance() > 0) {
            description.append(DMPoiUtil.formatDistance(historyPoi.getDistance()));
            description.append("，");
        }

        String tips = isRoute ? ((historyPoi.getShopHour() == null) ? "" : historyPoi.getShopHour()) :
                ((historyPoi.getAddr() == null) ? "" : historyPoi.getAddr());

        // The description appears only when a distance prefix exists, so routes and zero-distance
        // POIs hide it and drop the tips text; for example, distance 350 with address A gives
        // formatDistance(350) + "，" + A.
        if (description.toString().isEmpty()) {
            setHideDescription(true);
        } else {
            description.append(tips);
            setDescription(description.toString());
        }

        setHideTips(true);
    }

    /**
     * Applies the same rules as the history constructor, so a change to one should be made to
     * both.
     */
    public SimplePoiItem(DMCollectPoi collectPoi) {
        this.collectPoi = collectPoi;


        String name = collectPoi.getName();
        setContent(name);


        StringBuilder description = new StringBuilder();
        boolean isRoute = collectPoi.getTag() != null && collectPoi.getTag().contains("线路");

        if (!isRoute && collectPoi.getDistance() > 0) {
            description.append(DMPoiUtil.formatDistance(collectPoi.getDistance()));
            description.append("，");
        }

        String tips = isRoute ? ((collectPoi.getShopHour() == null) ? "" : collectPoi.getShopHour()) :
                ((collectPoi.getAddr() == null) ? "" : collectPoi.getAddr());

        if (description.toString().isEmpty()) {
            setHideDescription(true);
        } else {
            description.append(tips);
            setDescription(description.toString());
        }

        setHideTips(true);
    }

    public DMPoi getHistoryPoi() {
        return historyPoi;
    }

    public DMCollectPoi getCollectPoi() {
        return collectPoi;
    }
}
