/*
 * Drives the AMap route-plan helper end to end and checks the route lines it reports back. setUp
 * selects the AMap engine, builds the helper through MapHelperBuilder and registers the test
 * itself as the listener. plan then sends a search from one fixed start and idles the main looper,
 * so the reply reaches onGetRouteLine or onError, which fill routes or error for the assertions.
 * One test skips the helper and feeds AMapEntityParser a WalkPath built by reflection.
 */
package com.dm.dmmapnavigation.map.amap;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkPlanner;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.amap.tool.AMapEntityParser;
import com.dm.dmmapnavigation.map.entity.DMRouteItem;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.OnGetRouteLineListener;
import com.dm.dmmapnavigation.map.infer.RoutePlanHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AMapRouteTest implements OnGetRouteLineListener {
    /**
     * JUnit makes a new instance for each test, so routes and error start null and only the
     * listener callbacks set them.
     */
    private List<DMRouteItem> routes;
    private String error;
    private RoutePlanHelper helper;

    /**
     * Builds a destination tagged with the AMap map type and a fixed city; AMapWalkNavigationTest
     * reuses it for its navigation targets.
     */
    static DMPoi poi(String name, double lat, double lon) {
        DMPoi p = new DMPoi();
        p.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        p.setName(name);
        p.setCity("杭州市");
        p.setLat(lat);
        p.setLon(lon);
        return p;
    }

    @Before
    public void setUp() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        helper = MapHelperBuilder.createRoutePlanHelper(RuntimeEnvironment.getApplication());
        helper.registerListener(this);
    }

    /**
     * Every search starts at the same point and passes the start's city; the one-second idle runs
     * the main-looper work due in that time, so the reply has arrived before the caller asserts.
     */
    private void plan(DMPoi to, SearchType type) {
        DMPoi from = poi("当前位置", 30.279, 120.13);
        helper.searchRoute(from, to, type, from.getCity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void walkRouteGoesNorthThenTurnsRightToTheHotel() {
        plan(poi("明湖大酒店", 30.2815, 120.1302), SearchType.ROUTE_WALK);
        assertEquals(1, routes.size());
        DMRouteLine line = (DMRouteLine) routes.get(0);
        assertEquals("方案1、4分钟，297米，共2个路口", line.getContent());
        assertEquals("当前位置", line.getEnterName());
        assertEquals("明湖大酒店", line.getExitName());
        assertEquals(30.2815, line.getExit().getLatitude(), 1e-9);
        String first = line.getSteps().get(0).getContent();
        // The pattern leaves the road name open; the 278 metres here and the 19 of the next step
        // add up to the 297 of the summary line.
        assertTrue(first, first.matches("沿.+向北步行278米右转。"));
        assertTrue(line.getSteps().get(1).getContent().endsWith("向东步行19米到达目的地。"));
    }

    @Test
    public void busRouteRidesLine12ToTheShoppingCentre() {
        plan(poi("文澜购物中心", 30.2872, 120.144), SearchType.ROUTE_BUS);
        DMRouteLine line = (DMRouteLine) routes.get(0);
        assertEquals("方案1、12路，10分钟，青禾路明湖街口站上车，共3站，步行共156米", line.getContent());
        assertEquals("从起点步行到青禾路明湖街口站。", line.getSteps().get(0).getContent());
        assertEquals("从青禾路明湖街口站乘坐12路(城西客运站开往文澜购物中心方向)，经过3站到达文澜购物中心站下车。",
                line.getSteps().get(1).getContent());
    }

    @Test
    public void busRouteBetweenNeighboursFindsNothing() {
        plan(poi("禾丰小馆", 30.2793, 120.1306), SearchType.ROUTE_BUS);
        // onError joins code and message with a space, so the expected string is the decimal
        // resource id of alert_nomorepoiinfo followed by the message.
        assertEquals(R.string.alert_nomorepoiinfo + " 没有找到结果", error);
    }

    @Test
    public void aWalkStepWhosePointsAreAllZeroIsKeptWithoutEnds() {
        // WalkPath is built through its constructor that takes a List, fed with what
        // WalkPlanner.plan gives for the same start and hotel as the walk test.
        WalkPath path = ReflectionHelpers.callConstructor(WalkPath.class,
                ReflectionHelpers.ClassParameter.from(List.class, WalkPlanner.plan(30.279, 120.13, 30.2815, 120.1302)));
        // Replaces the first step's polyline with a single (0, 0) point; the parser must still
        // keep both steps but leave the enter point null.
        ReflectionHelpers.setField(path.getSteps().get(0), "polyline", Collections.singletonList(new LatLonPoint(0, 0)));
        DMRouteLine line = AMapEntityParser.parseWalkPath(path);
        assertEquals(2, line.getSteps().size());
        assertNull(line.getEnter());
    }

    @Override
    public void onGetRouteLine(List<DMRouteItem> routeItemList) {
        routes = routeItemList;
    }

    @Override
    public void onError(int code, String message) {
        error = code + " " + message;
    }
}
