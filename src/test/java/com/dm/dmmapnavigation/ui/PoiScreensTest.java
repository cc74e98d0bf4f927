/*
 * Exercises the place screens under Robolectric with the AMap engine and a fixed location: the
 * round search, the nearby list, the place detail and the collected-place manager. Each test
 * builds a screen from the intent made by that screen's compressData or onlySeeDetail, reads and
 * clicks rows through the shared row and text helpers, and then checks the next launched intent or
 * the rows stored by the DB helper singletons. started idles first so work posted by a click has
 * run. hotel supplies the one place whose fields the detail rows are checked against.
 */
package com.dm.dmmapnavigation.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.db.model.DMHistoryRouteDBHelper;
import com.dm.dmmapnavigation.db.model.DMPoiDBHelper;
import com.dm.dmmapnavigation.map.amap.activity.AMapWalkNavigationActivity;
import com.dm.dmmapnavigation.map.amap.helper.AMapShareHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.ui.activity.CollectPoiManagerActivity;
import com.dm.dmmapnavigation.ui.activity.NearbyPoiActivity;
import com.dm.dmmapnavigation.ui.activity.PoiDetailActivity;
import com.dm.dmmapnavigation.ui.activity.PoiRoundActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


import static com.dm.dmmapnavigation.Screens.idle;
import static com.dm.dmmapnavigation.Screens.row;
import static com.dm.dmmapnavigation.Screens.text;
import static com.dm.dmmapnavigation.Screens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiScreensTest {
    private Application app;
    private DMLocation here;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        here = new DMLocation();
        // The location and every place carry the AMap map type, matching the engine stored on the
        // line above.
        here.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        here.setLocation(new DMLatLng(30.279, 120.13));
        here.setCity("杭州市");
    }

    /**
     * Builds a new object on each call, so a test that inserts it twice stores two entries with
     * the same uid.
     */
    private static DMPoi hotel() {
        DMPoi p = new DMPoi();
        p.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        p.setUid("P007");
        p.setName("明湖大酒店");
        p.setLat(30.2815);
        p.setLon(120.1302);
        p.setAddr("明湖街120号");
        p.setPhoneNum("0571-86121200");
        p.setStars(4.6);
        p.setTalkaboutUrl("http://minghu-hotel.example.com");
        p.setDistance(280);
        return p;
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Returns and consumes the oldest launch not yet read, or null when nothing has been started
     * since the last read.
     */
    private Intent started() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Checks the launched class, then returns the name of the DMPoi stored under key. A missing
     * extra ends in a NullPointerException.
     */
    private String startedWith(Class<?> screen, String key) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return ((DMPoi) intent.getSerializableExtra(key)).getName();
    }

    private Activity detail() {
        return open(PoiDetailActivity.class, PoiDetailActivity.compressData(app, here, hotel()));
    }

    @Test
    public void roundListsTheChosenCategoryAroundThePlaceAndARowPlansTheRoute() {
        // Row 1 is a category. Tapping it replaces the list with places around the hotel, and back
        // returns to the categories instead of closing the screen.
        Activity round = open(PoiRoundActivity.class, PoiRoundActivity.compressData(app, hotel(), here));
        assertEquals("美食", text(row(round, 1), R.id.item_text_key));
        row(round, 1).performClick();
        assertEquals("禾丰小馆", text(row(round, 0), R.id.item_name_poi));
        row(round, 0).performClick();
        assertEquals("禾丰小馆", startedWith(RoutePlanActivity.class, "DATA_KEY_ARRIVE"));
        // Picking a place also stores it as the first entry of the DMPoi table.
        assertEquals("禾丰小馆", DMPoiDBHelper.getInstance().getAllItems().get(0).getName());
        round.onBackPressed();
        assertEquals("美食", text(row(round, 1), R.id.item_text_key));
    }

    @Test
    public void roundOpenedForNearbyListsPlacesAtOnce() {
        // With the trailing flag set, the screen opens straight on a place list, so row 0 is
        // already a place.
        Activity round = open(PoiRoundActivity.class, PoiRoundActivity.compressData(app, hotel(), here, true));
        assertEquals("明湖大酒店", text(row(round, 0), R.id.item_name_poi));
    }

    @Test
    public void nearbyRowMoreButtonOpensThePlacesDetails() {
        View place = row(open(NearbyPoiActivity.class, NearbyPoiActivity.compressData(app, here)), 0);
        place.findViewById(R.id.btn_more).performClick();
        // The name shown in the row must equal the name of the DMPoi handed to the detail screen.
        assertEquals(text(place, R.id.item_name_poi), startedWith(PoiDetailActivity.class, "INTENT_KEY_POI"));
    }

    @Test
    public void detailOnlyNearbyListOpensDetailsWithoutRoutePlanning() {
        // In detail-only mode, tapping the row launches nothing. The more button still opens
        // details, with INTENT_KEY_FORBID_ROUTE_PLAN set to true.
        View place = row(open(NearbyPoiActivity.class, NearbyPoiActivity.onlySeeDetail(app, here)), 0);
        place.performClick();
        assertNull(started());
        place.findViewById(R.id.btn_more).performClick();
        assertTrue(started().getBooleanExtra("INTENT_KEY_FORBID_ROUTE_PLAN", false));
    }

    @Test
    public void detailShowsThePlaceAndItsPhoneItemDials() {
        // Permission is granted before the detail screen is built, and the test then expects a
        // dial intent from the phone row.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity detail = detail();
        // Detail rows are read by fixed index: 0 distance and address, 1 phone, 2 rating, 3
        // collect, 4 share, 5 nearby, 6 route plan, 7 walk navigation, 8 web page. Reordering them
        // breaks these tests. The distance of 280 is shown as a meter count before the address.
        assertEquals("280米，明湖街120号", text(row(detail, 0), R.id.item_text_desc));
        assertEquals("评分: 4.6", text(row(detail, 2), R.id.item_text_key));
        assertEquals("拨打电话：0571-86121200", text(row(detail, 1), R.id.item_text_key));
        row(detail, 1).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-86121200", dial.getDataString());
    }

    @Test
    public void collectItemSavesThePlaceAndAgainRemovesIt() {
        Activity detail = detail();
        // The collect row toggles. The first tap stores the place by uid and relabels the row, and
        // a second tap removes the place and restores the label.
        row(detail, 3).performClick();
        assertEquals("取消收藏", text(row(detail, 3), R.id.item_text_key));
        assertEquals("明湖大酒店", DMCollectPoiDBHelper.getInstance().findItemByUid("P007").getName());
        row(detail, 3).performClick();
        assertEquals("收藏", text(row(detail, 3), R.id.item_text_key));
        assertNull(DMCollectPoiDBHelper.getInstance().findItemByUid("P007"));
    }

    @Test
    public void shareItemSharesTheShortUrl() {
        // Resets the static field so a share helper left from an earlier test is not reused.
        ReflectionHelpers.setStaticField(AMapShareHelper.class, "helper", null);
        row(detail(), 4).performClick();
        // The launched intent is a chooser, and the send intent it wraps travels in EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the assertion message, so a failure shows what was actually
        // shared.
        assertTrue(text, text.startsWith("明湖大酒店:明湖街120号。") && text.contains("https://uri.amap.com/"));
    }

    @Test
    public void nearbyRoutePlanAndWebItemsOpenTheirScreens() {
        Activity detail = detail();
        row(detail, 5).performClick();
        assertEquals("明湖大酒店", startedWith(PoiRoundActivity.class, "DATA_KEY_DEST_POI"));
        row(detail, 6).performClick();
        assertEquals("明湖大酒店", startedWith(RoutePlanActivity.class, "DATA_KEY_ARRIVE"));
        row(detail, 8).performClick();
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://minghu-hotel.example.com", web.getDataString());
    }

    @Test
    public void navigationItemStartsWalkNavigationOnceTheNoticeIsAccepted() {
        // GPS is reported as enabled before the screen is built, and the navigation row is then
        // expected to offer walking navigation.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity detail = detail();
        assertEquals("开始步行导航", text(row(detail, 7), R.id.item_text_key));
        // The first tap only shows a notice, so nothing starts until confirm accepts it. After
        // that, walk navigation starts and a history route ending at the hotel is written.
        row(detail, 7).performClick();
        assertNull(started());
        confirm();
        assertEquals("明湖大酒店", startedWith(AMapWalkNavigationActivity.class, "INTENT_DATA_ARRIVE"));
        assertEquals("明湖大酒店", DMHistoryRouteDBHelper.getInstance().getAllItems().get(0).getExitName());
    }

    @Test
    public void collectedPlaceOpensItsRouteAndLongPressDeletesIt() {
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(hotel()));
        Activity manager = open(CollectPoiManagerActivity.class, CollectPoiManagerActivity.compressData(app, here));
        View place = row(manager, 0);
        place.performClick();
        assertEquals("明湖大酒店", startedWith(RoutePlanActivity.class, "DATA_KEY_ARRIVE"));
        // A long press followed by confirm deletes the only entry. With the list empty, the
        // manager finishes.
        place.performLongClick();
        confirm();
        assertTrue(DMCollectPoiDBHelper.getInstance().getAllItems().isEmpty());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void collectedPlacesFooterDeletesThemAll() {
        // Two inserts put two rows at positions 0 and 1, which places the footer at index 2.
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(hotel()));
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(hotel()));
        Activity manager = open(CollectPoiManagerActivity.class, CollectPoiManagerActivity.compressData(app, here));
        View footer = row(manager, 2);
        assertEquals("删除所有记录", text(footer, R.id.item_text_key));
        // The click goes to the item_kv view inside the footer, not to the footer view itself.
        footer.findViewById(R.id.item_kv).performClick();
        confirm();
        assertTrue(DMCollectPoiDBHelper.getInstance().getAllItems().isEmpty());
        assertTrue(manager.isFinishing());
    }
}
