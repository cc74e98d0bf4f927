/*
 * Plans routes with the Baidu engine from the shared start location to fixed places, then checks
 * the listed routes, the speech and the saved history. Setup selects Baidu, enters touch mode and
 * readies the speaker, and teardown returns to the AMap engine. plan packs destination and start
 * into RoutePlanActivity's data and opens it through BaiduSearchTest.start.
 */
package com.dm.dmmapnavigation.map.baidu;

import android.app.Activity;
import android.app.Application;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMHistoryRouteDBHelper;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.here;
import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.row;
import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.spoken;
import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BaiduRouteTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void engineBaidu() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SpeakerManager.getInstance().initializeModel(success -> { });
    }

    @After
    public void engineAMap() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
    }

    /**
     * Like AMapRouteTest.poi, but tagged with the Baidu map type; BaiduLocationShareTest reuses
     * it.
     */
    static DMPoi place(String name, double lat, double lon) {
        DMPoi poi = new DMPoi();
        poi.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        poi.setName(name);
        poi.setCity("杭州市");
        poi.setLat(lat);
        poi.setLon(lon);
        return poi;
    }

    private Activity plan(DMPoi arrive) throws Exception {
        // compressRouteData takes the arrival before the start.
        return start(RoutePlanActivity.compressRouteData(app, arrive, here()));
    }

    @Test
    public void walkRouteIsListedAndSavedToHistory() throws Exception {
        Activity plan = plan(place("明湖大酒店", 30.287814232040418, 120.13663778848324));
        assertEquals("方案1、4分钟，278米，共1个路口", row(plan, 0));
        // Listing the walk route is expected to say nothing.
        assertNull(spoken());
        List<DMHistoryRoute> history = DMHistoryRouteDBHelper.getInstance().getAllItems();
        // Opening the plan stores exactly one history entry: the start location's name as the
        // enter name and the destination's as the exit name.
        assertEquals(1, history.size());
        assertEquals("禾丰小馆-明湖大酒店", history.get(0).getEnterName() + "-" + history.get(0).getExitName());
    }

    @Test
    public void busRoutesRideTheLinesFastestFirst() throws Exception {
        Activity plan = plan(place("杭州市第三人民医院", 30.291258301738015, 120.14144946864789));
        // Switching to bus plans again, and a second of looper time lets the new list arrive.
        plan.findViewById(R.id.btn_route_type_bus).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("方案1、35路，5分钟，青禾路明湖街口上车，共3站，步行共99米", row(plan, 0));
        // Routes come fastest first: 5 minutes before 11, even though the second ride has fewer
        // stops.
        assertEquals("方案2、12路，11分钟，青禾路明湖街口上车，共1站，步行共630米", row(plan, 1));
        assertEquals("已选中", spoken());
    }

    @Test
    public void noBusForAShortWaySuggestsWalking() throws Exception {
        Activity plan = plan(place("青禾便利店", 30.285022888062116, 120.13573713760059));
        plan.findViewById(R.id.btn_route_type_bus).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // For a destination this close, no bus row is asserted, only the spoken suggestion to
        // walk.
        assertEquals("距离较短建议步行", spoken());
    }
}
