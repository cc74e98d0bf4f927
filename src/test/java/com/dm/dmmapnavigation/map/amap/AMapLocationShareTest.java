/*
 * Checks the AMap helpers created through MapHelperBuilder. The location helper fills a DMLocation
 * with position and address, follows later moves and stops updating after destroy. The share
 * helper builds a text and a uri.amap.com link for a location, a planned walk and a bus line, and
 * speaks an error code for a place without coordinates. setUp selects AMap, clears the static
 * share helper and builds a plain Activity as host. sharedText reads the text out of the chooser
 * the host starts.
 */
package com.dm.dmmapnavigation.map.amap;

import android.app.Activity;
import android.content.Intent;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.amap.helper.AMapShareHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteItem;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.map.entity.SearchType;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.GetLocationInfoHelper;
import com.dm.dmmapnavigation.map.infer.OnGetRouteLineListener;
import com.dm.dmmapnavigation.map.infer.RoutePlanHelper;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.elvator.SpeakServiceForApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AMapLocationShareTest {
    private Activity host;

    @Before
    public void setUp() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        // AMapShareHelper keeps a static instance. Clearing it means a helper made for an earlier
        // test's host is not reused.
        ReflectionHelpers.setStaticField(AMapShareHelper.class, "helper", null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears any location property a test set and any speech items still queued, so neither
        // carries into the next test.
        System.clearProperty("stub.location");
        SpeakServiceForApp.clearRemainSpeakItems();
    }

    private String sharedText() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Sharing starts a chooser: the shared intent is its EXTRA_INTENT, and the text is that
        // intent's EXTRA_TEXT.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void myLocationFollowsTheDeviceWithItsAddressUntilDestroyed() {
        GetLocationInfoHelper helper = MapHelperBuilder.createGetLocationHelper(host);
        // The same DMLocation object is updated in place, so this reference sees later fixes.
        // Before the looper runs, it has no position.
        DMLocation location = helper.getLocation();
        assertNull(location.getLocation());
        // With stub.location unset, the first fix arrives within one second at latitude 30.279,
        // together with its city and address.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(30.279, location.getLocation().getLatitude(), 1e-9);
        assertEquals("杭州市", location.getCity());
        assertEquals("浙江省杭州市西湖区青禾路18号靠近禾丰小馆", location.getAddress());

        // Moves the position through the property. Three seconds is enough for the next update to
        // replace both the coordinates and the address.
        System.setProperty("stub.location", "30.2815,120.1302");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(30.2815, location.getLocation().getLatitude(), 1e-9);
        assertEquals("浙江省杭州市西湖区明湖街120号靠近明湖大酒店", location.getAddress());

        // After destroy the property points back to 30.279, yet six seconds later the location
        // still holds 30.2815, so no update reached it.
        helper.destroy();
        System.setProperty("stub.location", "30.279,120.13");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(30.2815, location.getLocation().getLatitude(), 1e-9);
    }

    @Test
    public void sharingMyLocationSendsItsAddressAndAMapUrl() {
        GetLocationInfoHelper helper = MapHelperBuilder.createGetLocationHelper(host);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DMLocation location = helper.getLocation();
        // The caller supplies the label and address. The helper appends a full stop, a fixed
        // suffix and a marker link.
        MapHelperBuilder.createShareHelper(host).shareLocation(location.getLocation(), "禾丰小馆: " + location.getAddress());
        String text = sharedText();
        // The link writes longitude first with six decimals, so 30.279, 120.13 becomes
        // position=120.130000,30.279000.
        assertTrue(text, text.startsWith("禾丰小馆: 浙江省杭州市西湖区青禾路18号靠近禾丰小馆。 ---分享自点明出行。\n查看详情："
                + "https://uri.amap.com/marker?position=120.130000,30.279000&name="));
        helper.destroy();
    }

    @Test
    public void sharingAPlannedWalkDropsThePlanNumber() {
        // An array slot lets the anonymous listener hand the first planned route back to the test
        // method.
        final DMRouteLine[] planned = new DMRouteLine[1];
        RoutePlanHelper planner = MapHelperBuilder.createRoutePlanHelper(host);
        planner.registerListener(new OnGetRouteLineListener() {
            @Override
            public void onGetRouteLine(List<DMRouteItem> routeItemList) {
                planned[0] = (DMRouteLine) routeItemList.get(0);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Planning finishes within the one-second idle below, so planned[0] is set by the time the
        // route is shared.
        planner.searchRoute(AMapRouteTest.poi("当前位置", 30.279, 120.13), AMapRouteTest.poi("明湖大酒店", 30.2815, 120.1302),
                SearchType.ROUTE_WALK, "杭州市");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MapHelperBuilder.createShareHelper(host).shareRouteLine(planned[0]);
        // The text keeps the duration, length and crossing count but no plan number. The link runs
        // from 120.13,30.279 to 120.1302,30.2815 with mode=walk.
        assertEquals("步行路线：4分钟，297米，共2个路口。 ---分享自点明出行。\n查看详情："
                + "https://uri.amap.com/navigation?from=120.130000,30.279000&to=120.130200,30.281500&mode=walk&policy=0", sharedText());
    }

    @Test
    public void sharingABusRouteSendsABusRouteUrl() {
        DMRouteLine bus = new DMRouteLine();
        bus.setDataType(RouteType.LINE_BUS.ordinal());
        // The content starts with a plan label. The shared text keeps only what follows it, 12路,
        // and the bus type gives mode=bus in the link.
        bus.setContent("方案1、12路");
        bus.setEnter(new DMLatLng(30.279, 120.13));
        bus.setExit(new DMLatLng(30.2872, 120.144));
        MapHelperBuilder.createShareHelper(host).shareRouteLine(bus);
        assertEquals("公交路线：12路。 ---分享自点明出行。\n查看详情："
                + "https://uri.amap.com/navigation?from=120.130000,30.279000&to=120.144000,30.287200&mode=bus&policy=0", sharedText());
    }

    @Test
    public void aPlaceWithoutCoordinatesFailsWithTheErrorCodeSpoken() {
        // Speech is set up so the error message is logged under SpeakServiceForApp.TAG.
        SpeakerManager.getInstance().initializeModel(null);
        DMPoi line = new DMPoi();
        line.setName("12路(城西客运站--文澜购物中心)");
        // A POI with only a name has no latitude or longitude. Sharing it must start nothing and
        // speak the error instead.
        MapHelperBuilder.createShareHelper(host).sharePoi(line);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(host).getNextStartedActivity());
        // get(0): the error must be the first thing spoken in this test.
        assertEquals("分享失败!错误码：1901", ShadowLog.getLogsForTag(SpeakServiceForApp.TAG).get(0).msg);
    }
}
