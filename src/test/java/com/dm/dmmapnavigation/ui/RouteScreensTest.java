/*
 * Covers route planning, route detail, collected and past routes, and a transport line screen
 * under Robolectric. setUp fixes the AMap engine, readies the speaker, records the navigation
 * check as done, enables GPS and builds a fixed location. planWalk makes a plan intent between two
 * fixed places, and walkDetail taps the first planned route and builds RouteDetailActivity from
 * the intent that tap launched. started checks the class of the next launched intent and returns
 * it, so each call consumes exactly one launch. collected writes a route directly to the
 * collected-route table so the manager screen has data without planning.
 */
package com.dm.dmmapnavigation.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import butterknife.internal.DebouncingOnClickListener;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMCollectRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectRouteDBHelper;
import com.dm.dmmapnavigation.db.model.DMPoiDBHelper;
import com.dm.dmmapnavigation.map.amap.activity.AMapWalkNavigationActivity;
import com.dm.dmmapnavigation.map.amap.helper.AMapShareHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.activity.PoiDetailActivity;
import com.dm.dmmapnavigation.ui.activity.RouteDetailActivity;
import com.dm.dmmapnavigation.ui.activity.RouteManagerActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;
import com.dm.dmmapnavigation.ui.activity.TransportLineDetailActivity;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.elvator.SpeakServiceForApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.dm.dmmapnavigation.Screens.idle;
import static com.dm.dmmapnavigation.Screens.row;
import static com.dm.dmmapnavigation.Screens.text;
import static com.dm.dmmapnavigation.Screens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {
    private Application app;
    private DMLocation here;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        // Initialises the speaker with a callback that ignores its result.
        SpeakerManager.getInstance().initializeModel(ok -> { });
        // butterknife drops clicks while its static flag, re-armed through the looper, is down
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // as on a touch screen, where the route plan's text boxes take no focus at start
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Recorded as done, so the navigation buttons in these tests start navigation with no
        // confirm step.
        FirstCheckUtil.getInstance().afterCheck(FirstCheckUtil.FIRST_CHECK_KEY.NAVIGATION_PROTOCOL);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        here = new DMLocation();
        here.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        here.setLocation(new DMLatLng(30.279, 120.13));
        here.setCity("杭州市");
    }

    /**
     * Builds a place from just a name, coordinates and city, with the AMap map type to match the
     * stored engine.
     */
    private static DMPoi poi(String name, double lat, double lon) {
        DMPoi p = new DMPoi();
        p.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        p.setName(name);
        p.setLat(lat);
        p.setLon(lon);
        p.setCity("杭州市");
        return p;
    }

    /**
     * Generic, so walkDetail can return the built screen as RouteDetailActivity without a cast.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent started(Class<?> screen) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the DMPoi stored under key and returns its name.
     */
    private static String name(Intent intent, String key) {
        return ((DMPoi) intent.getSerializableExtra(key)).getName();
    }

    private Intent planWalk() {
        return RoutePlanActivity.compressRouteData(app, poi("禾丰小馆", 30.2793, 120.1306), poi("明湖大酒店", 30.2815, 120.1302), here);
    }

    /**
     * Relies on row 0 of the plan being a route that launches RouteDetailActivity. The plan screen
     * itself is dropped.
     */
    private RouteDetailActivity walkDetail() {
        row(open(RoutePlanActivity.class, planWalk()), 0).performClick();
        return open(RouteDetailActivity.class, started(RouteDetailActivity.class));
    }

    /**
     * Stores start, end and city. The lineType ordinal decides whether the manager labels the row
     * as walk or bus and whether tapping it navigates or plans again.
     */
    private static void collected(int lineType) {
        DMCollectRoute r = new DMCollectRoute();
        r.setLineType(lineType);
        r.setType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        r.setEnterName("禾丰小馆");
        r.setEnterLat(30.2793);
        r.setEnterLon(120.1306);
        r.setExitName("明湖大酒店");
        r.setExitLat(30.2815);
        r.setExitLon(120.1302);
        r.setStartCity("杭州市");
        DMCollectRouteDBHelper.getInstance().insertItem(r);
    }

    @Test
    public void plannedWalkAndBusRoutesLeaveNoLoadingDialogAndNoTimeoutOnEitherEngine() {
        ToastUtil.NO_TOAST = false;
        // Every engine value is tried in turn, so the check covers both map engines with the same
        // two places.
        for (AppLocalData.MAP_ENGINE_VALUE engine : AppLocalData.MAP_ENGINE_VALUE.values()) {
            // Set before open, so each plan screen is built against the engine of this pass.
            AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, engine.ordinal());
            Activity plan = open(RoutePlanActivity.class, planWalk());
            for (int button : new int[]{R.id.btn_route_type_walk, R.id.btn_route_type_bus}) {
                plan.findViewById(button).performClick();
                // Fetching row 0 requires a first result row before the latest dialog is checked
                // as closed.
                row(plan, 0);
                assertFalse(engine + " dialog", ShadowDialog.getLatestDialog().isShowing());
            }
            // Ten seconds of fake time runs any pending timeout, and the timeout toast must still
            // be absent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertFalse(engine + " timeout", ShadowToast.showedToast("加载超时！请检查网络后重试！"));
        }
    }

    @Test
    public void emptiedPlaceBoxListsTheStoredPlacesAndEndsWithoutAFailure() {
        ToastUtil.NO_TOAST = false;
        // One stored place gives the emptied box something to list.
        DMPoiDBHelper.getInstance().insertItem(poi("禾丰小馆", 30.2793, 120.1306));
        Activity plan = open(RoutePlanActivity.class, planWalk());
        TextView depart = plan.findViewById(R.id.text_route_line_start);
        // Focus comes first so the cleared start box is the one being edited when its text becomes
        // empty.
        depart.requestFocus();
        depart.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The place list sits inside the search_content view. Its last laid-out child is the
        // end-of-list row, read here as plain text.
        RecyclerView places = plan.findViewById(R.id.search_content).findViewById(R.id.recycler_content);
        View end = places.getChildAt(places.getChildCount() - 1);
        assertEquals("没有更多数据", ((TextView) end).getText().toString());
        assertFalse(ShadowToast.showedToast("加载失败！请检查网络后再试"));
    }

    @Test
    public void routeDetailListsNumberedStepsAndCollectsTheRoute() throws Exception {
        Activity detail = walkDetail();
        // Steps are numbered from 1, so the first step's text begins with that number.
        assertTrue(text(row(detail, 0), R.id.text_route_info).startsWith("1、"));
        detail.findViewById(R.id.btn_collect).performClick();
        idle();
        DMCollectRoute saved = DMCollectRouteDBHelper.getInstance().getAllItems().get(0);
        assertEquals("禾丰小馆 - 明湖大酒店", saved.getEnterName() + " - " + saved.getExitName());
        assertEquals(RouteType.LINE_WALK.ordinal(), saved.getLineType());
        boolean spoken = false;
        // Speech runs on another thread, so the tag's log is polled up to 100 times with a 50 ms
        // real sleep after each pass, about 5 seconds in all. The flag is ORed over every log item
        // until the success text appears.
        for (int i = 0; i < 100 && !spoken; i++, Thread.sleep(50)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SpeakServiceForApp.TAG)) spoken |= item.msg.equals("收藏成功！");
        }
        assertTrue(spoken);
    }

    @Test
    public void routeDetailSharesTheRoute() {
        ReflectionHelpers.setStaticField(AMapShareHelper.class, "helper", null);
        walkDetail().findViewById(R.id.btn_share).performClick();
        idle();
        // As with places, the chooser carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("步行路线：") && text.contains("https://uri.amap.com/"));
    }

    @Test
    public void routeDetailNavigatesTheWholeRoute() {
        // The whole route is navigated from the plan's start to its end place.
        walkDetail().findViewById(R.id.btn_navigation).performClick();
        Intent navi = started(AMapWalkNavigationActivity.class);
        assertEquals("禾丰小馆", name(navi, "INTENT_DATA_DEPART"));
        assertEquals("明湖大酒店", name(navi, "INTENT_DATA_ARRIVE"));
    }

    @Test
    public void routeDetailStepNavigatesToTheStepsEnd() {
        RouteDetailActivity detail = walkDetail();
        // The expected point comes from the route line the screen was launched with, so the test
        // does not depend on the route's content.
        DMLatLng end = ((DMRouteLine) detail.getIntent().getSerializableExtra("BUNDLE_KEY_ROUTE_LINE")).getSteps().get(0).getExit();
        row(detail, 0).findViewById(R.id.btn_route_navigation).performClick();
        DMPoi arrive = (DMPoi) started(AMapWalkNavigationActivity.class).getSerializableExtra("INTENT_DATA_ARRIVE");
        // Coordinates are compared as "lat,lon" strings built the same way on both sides.
        assertEquals(end.getLatitude() + "," + end.getLongitude(), arrive.getLat() + "," + arrive.getLon());
    }

    @Test
    public void routeDetailLaterStepNavigatesFromTheStepsStart() {
        RouteDetailActivity detail = walkDetail();
        // For a later step, the navigation departure must be that step's entry point, not the
        // route's start.
        DMLatLng start = ((DMRouteLine) detail.getIntent().getSerializableExtra("BUNDLE_KEY_ROUTE_LINE")).getSteps().get(1).getEnter();
        row(detail, 1).findViewById(R.id.btn_route_navigation).performClick();
        DMPoi depart = (DMPoi) started(AMapWalkNavigationActivity.class).getSerializableExtra("INTENT_DATA_DEPART");
        assertEquals(start.getLatitude() + "," + start.getLongitude(), depart.getLat() + "," + depart.getLon());
    }

    @Test
    public void placePickedAfterFocusingTheStartBoxBecomesTheStart() {
        Activity plan = open(RoutePlanActivity.class, planWalk());
        TextView arrive = plan.findViewById(R.id.text_route_line_end);
        // Typing into the end box runs a search. Focus then moves to the start box before a result
        // is tapped.
        arrive.requestFocus();
        arrive.setText("药房");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        plan.findViewById(R.id.text_route_line_start).requestFocus();
        // Row 1 is read because row 0 of the result list is not a place.
        View place = row(plan, 1);
        String name = text(place, R.id.item_name_poi);
        place.performClick();
        idle();
        assertEquals(name, ((TextView) plan.findViewById(R.id.text_route_line_start)).getText().toString());
        // The pick fills the focused start box, and the end box shows the original end place again
        // instead of the typed text.
        assertEquals("明湖大酒店", arrive.getText().toString());
    }

    @Test
    public void collectedWalkRouteStartsNavigationAndBusRoutePlansAgain() {
        collected(RouteType.LINE_WALK.ordinal());
        collected(RouteType.LINE_BUS.ordinal());
        // With 1, the manager lists the rows inserted by collected. The bus row comes first
        // although it was inserted second.
        Activity manager = open(RouteManagerActivity.class, RouteManagerActivity.compressData(app, 1, here));
        assertEquals("公交：禾丰小馆 - 明湖大酒店", text(row(manager, 0), R.id.item_text_key));
        // Tapping the bus row plans again from the stored start. Tapping the walk row starts
        // navigation to the stored end.
        row(manager, 0).performClick();
        assertEquals("禾丰小馆", name(started(RoutePlanActivity.class), "DATA_KEY_DEPART"));
        row(manager, 1).performClick();
        assertEquals("明湖大酒店", name(started(AMapWalkNavigationActivity.class), "INTENT_DATA_ARRIVE"));
    }

    @Test
    public void longPressDeletesOneRouteAndTheFooterDeletesAll() {
        collected(RouteType.LINE_WALK.ordinal());
        collected(RouteType.LINE_BUS.ordinal());
        Activity manager = open(RouteManagerActivity.class, RouteManagerActivity.compressData(app, 1, here));
        // Deleting row 0 removes the bus route, which leaves the walk route at row 0 and the
        // footer at row 1. The footer's item_kv then deletes the rest, and the empty manager
        // finishes.
        row(manager, 0).performLongClick();
        confirm();
        assertEquals(1, DMCollectRouteDBHelper.getInstance().getAllItems().size());
        assertEquals("步行：禾丰小馆 - 明湖大酒店", text(row(manager, 0), R.id.item_text_key));
        row(manager, 1).findViewById(R.id.item_kv).performClick();
        confirm();
        assertTrue(DMCollectRouteDBHelper.getInstance().getAllItems().isEmpty());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void plannedRouteIsKeptInHistoryAndPlannedAgainFromThere() {
        open(RoutePlanActivity.class, planWalk());
        // Opening the plan and idling records the route in history. Clearing the queue drops the
        // launches made while planning, so started reads the manager's own launch.
        idle();
        shadowOf(app).clearNextStartedActivities();
        Activity manager = open(RouteManagerActivity.class, RouteManagerActivity.compressData(app, 2, here));
        assertEquals("禾丰小馆 - 明湖大酒店", text(row(manager, 0), R.id.item_text_key));
        row(manager, 0).performClick();
        Intent plan = started(RoutePlanActivity.class);
        assertEquals("禾丰小馆", name(plan, "DATA_KEY_DEPART"));
        assertEquals("明湖大酒店", name(plan, "DATA_KEY_ARRIVE"));
    }

    @Test
    public void transportLineShowsItsStationsAndAStationOpensItsDetails() {
        DMPoi line = new DMPoi();
        line.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        line.setUid("L035");
        line.setName("35路(梧桐小区--市第三人民医院)");
        line.setTag("线路");
        // Only a uid, name and line tag are given. Row 0 is expected to show first and last
        // departure and the top fare.
        Activity transport = open(TransportLineDetailActivity.class, TransportLineDetailActivity.compressData(app, line, here));
        assertEquals("首班车：05:30  末班车：22:00  最高票价：2.0元", text(row(transport, 0), R.id.item_text_desc));
        // Row 5 is a station row whose label joins a station name and a distance.
        View station = row(transport, 5);
        assertEquals("明湖大酒店，311米", text(station, R.id.item_text_key));
        station.performClick();
        // Tapping a station opens details for a place named with a bus-station suffix.
        assertEquals("明湖大酒店(公交站)", name(started(PoiDetailActivity.class), "INTENT_KEY_POI"));
    }
}
