/*
 * Plans walking and mass transit routes between two DMPois and delivers them as DMRouteItem lists
 * to one registered OnGetRouteLineListener. searchRoute stores the start and end points and sends
 * the request. The inner result listener later reads those same fields to fill in each parsed
 * line's city and endpoint names, so they are shared between request and callback. Lines that fail
 * MapCommonUtil.checkRoute are dropped, and the rest are numbered from 1. Errors go to onError
 * with the SDK error enum's ordinal and name. Results that arrive with no listener registered are
 * dropped.
 */
package com.dm.dmmapnavigation.map.baidu.helper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.baidu.tool.BaiduEntityParser;
import com.dm.dmmapnavigation.map.entity.DMRouteItem;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.infer.OnGetRouteLineListener;
import com.dm.dmmapnavigation.map.infer.RoutePlanHelper;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaiduRoutePlanHelper implements RoutePlanHelper{

    private RoutePlanSearch search;

    private OnGetRouteLineListener onGetRouteLineListener;

    /**
     * Set by searchRoute and read by the result callbacks, which dereference them without a null
     * check.
     */
    private DMPoi depart,arrive;

    private BaiduRoutePlanHelper(){
        // Fields start out null, so each construction creates a new route search and wires it to
        // the inner listener.
        if (search == null) {
            search = RoutePlanSearch.newInstance();
            search.setOnGetRoutePlanResultListener(new RoutePlanResultListener());
        }
    }

    public static BaiduRoutePlanHelper newInstance(){
        return new BaiduRoutePlanHelper();
    }

    /**
     * Releases the route search; the helper is not used after this.
     */
    public void destroy() {
        search.destroy();
    }

    @Override
    public void registerListener(OnGetRouteLineListener onGetRouteLineListener) {
        // Only one listener is held, and registering replaces any previous one.
        this.onGetRouteLineListener = null;
        this.onGetRouteLineListener = onGetRouteLineListener;
    }

    @Override
    public void deleteListener() {
        this.onGetRouteLineListener = null;
    }

    @Override
    public void searchRoute(DMPoi start, DMPoi end, SearchType type, String city) {
        if (search != null) {

            depart = start;
            arrive = end;

            PlanNode stPlanNode = PlanNode.withLocation(new LatLng(depart.getLat(), depart.getLon()));
            PlanNode enPlanNode = PlanNode.withLocation(new LatLng(arrive.getLat(), arrive.getLon()));
            // Only ROUTE_BUS and ROUTE_WALK send a request. Any other SearchType sends nothing,
            // and no callback follows.
            switch (type) {
                case ROUTE_BUS:
                    search.masstransitSearch(new MassTransitRoutePlanOption()
                            .from(stPlanNode).to(enPlanNode));
                    break;
                case ROUTE_WALK:
                    search.walkingSearch(new WalkingRoutePlanOption()
                            .from(stPlanNode).to(enPlanNode));
                    break;
            }
        }
    }

    private class RoutePlanResultListener implements OnGetRoutePlanResultListener {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // A null result is treated as RESULT_NOT_FOUND, so the listener still gets an onError.
            SearchResult.ERRORNO errorNo = result == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : result.error;
            if (errorNo == SearchResult.ERRORNO.NO_ERROR) {
                List<DMRouteItem> resultLines = new ArrayList<>();
                // i counts only lines that pass checkRoute, so numbering has no gaps. If the
                // second of three lines is rejected, the other two become plan 1 and plan 2.
                int i = 1;
                for (WalkingRouteLine line : result.getRouteLines()) {
                    DMRouteLine dmRouteLine = BaiduEntityParser.parseWalkingRouteLine(line);
                    dmRouteLine.setDepartCity(depart.getCity());
                    dmRouteLine.setEnterName(depart.getName());
                    dmRouteLine.setExitName(arrive.getName());
                    if (MapCommonUtil.checkRoute(dmRouteLine)) {
                        dmRouteLine.setContent(
                                String.format(Locale.CHINA, "方案%d、%s", i++, dmRouteLine.getContent()));
                        resultLines.add(dmRouteLine);
                    }
                }
                // The list is delivered even when it is empty because every line was rejected.
                if (onGetRouteLineListener != null) {
                    onGetRouteLineListener.onGetRouteLine(resultLines);
                }
            } else if (onGetRouteLineListener != null) {
                // The code passed is the enum's position in ERRORNO, and the message is the
                // constant's name.
                onGetRouteLineListener.onError(errorNo.ordinal(), errorNo.toString());
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
            SearchResult.ERRORNO errorNo = result == null ? SearchResult.ERRORNO.RESULT_NOT_FOUND : result.error;
            if (errorNo == SearchResult.ERRORNO.NO_ERROR) {
                List<DMRouteItem> resultLines = new ArrayList<>();
                int i = 1;
                // The trip is cross-city only when the depart city is known and differs from the
                // arrive city. A null arrive city with a known depart city counts as cross-city; a
                // null depart city never does.
                boolean isCrossCity = depart.getCity() != null && !depart.getCity().equals(arrive.getCity());
                for (MassTransitRouteLine line : result.getRouteLines()) {
                    DMRouteLine dmRouteLine = BaiduEntityParser.parseMassTransitRouteLine(line,isCrossCity);
                    // The parser may return null for a line. That line is skipped without using up
                    // a plan number.
                    if(dmRouteLine == null){
                        continue;
                    }
                    dmRouteLine.setDepartCity(depart.getCity());
                    dmRouteLine.setEnterName(depart.getName());
                    dmRouteLine.setExitName(arrive.getName());
                    if (MapCommonUtil.checkRoute(dmRouteLine)) {
                        dmRouteLine.setContent(
                                String.format(Locale.CHINA, "方案%d、%s", i++, dmRouteLine.getContent()));
                        resultLines.add(dmRouteLine);
                    }
                }
                if (onGetRouteLineListener != null) {
                    onGetRouteLineListener.onGetRouteLine(resultLines);
                }
            } else if (onGetRouteLineListener != null) {
                // Errors are reported just as for walking routes: the ERRORNO ordinal and the
                // constant's name.
                onGetRouteLineListener.onError(errorNo.ordinal(), errorNo.toString());
            }
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }
    }
}
