/*
 * Exercises the AMap place search, input tips and bus-line search, each of which answers through
 * callbacks on the main looper. The test is its own listener: each callback appends a short tag to
 * events, so tests can check which callbacks came and in what order. The data itself lands in
 * pages, nearest, poi, lines or transportLines. Every test starts from the location built in
 * setUp, sends a request, idles the main looper for a second and then asserts; the helper comes
 * from MapHelperBuilder after the AMap engine is selected.
 */
package com.dm.dmmapnavigation.map.amap;

import android.app.Application;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.base.BasePoiSearchHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMTransportLine;
import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.OnGetBusLineInfoListener;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AMapSearchTest implements OnGetPoiListener, OnGetBusLineInfoListener {
    /**
     * Records callback order as "poi", "page", "list", "complete", "error " plus the message, and
     * "line error"; the two bus-line data callbacks add nothing here.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each getPoiList call adds one page, so the size of this list counts the pages delivered.
     */
    private final List<List<DMPoi>> pages = new ArrayList<>();
    private List<DMPoi> lines, nearest;
    private List<DMTransportLine> transportLines;
    /**
     * Stays null until getPoi(DMPoi) runs, which unknownUidIsAnError relies on; JUnit builds a new
     * instance for each test, so nothing carries over.
     */
    private DMPoi poi;
    private Application app;
    private DMLocation here;
    private BasePoiSearchHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        here = new DMLocation();
        here.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        here.setLocation(new DMLatLng(30.279, 120.13));
        here.setCity("杭州市");
        helper = MapHelperBuilder.createPoiSearchHelper(app, this);
    }

    @Test
    public void nearbySearchPagesNearestFirstUntilComplete() {
        helper.buildNearbySearch(here, SearchTag.NEARBY.getSearchTag());
        // All three requests report success: the first two bring pages of 30 and 10 places, the
        // third brings only the completion, and after that a fourth request is refused.
        for (int i = 0; i < 3; i++) {
            assertTrue(helper.searchNearBy());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(2, pages.size());
        assertEquals(30, pages.get(0).size());
        assertEquals(10, pages.get(1).size());
        assertEquals("禾丰小馆", pages.get(0).get(0).getName());
        assertEquals(66, pages.get(0).get(0).getDistance(), 1);
        // The last place of the first page is no farther than the first place of the second, so
        // the nearest-first order holds across the page boundary.
        assertTrue(pages.get(0).get(29).getDistance() <= pages.get(1).get(0).getDistance());
        assertEquals("complete", events.get(events.size() - 1));
        assertTrue(!helper.searchNearBy());
    }

    @Test
    public void keywordWithoutMatchCompletesWithNoList() {
        helper.buildCitySearch(here, "游泳馆");
        helper.searchCity();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A keyword with no match ends with searchComplete alone: no empty page and no error.
        assertEquals("[complete]", events.toString());
    }

    @Test
    public void localSearchGivesTheNearestPlace() {
        helper.searchLocalPoi(here);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A local search answers with the nearby list first, then the single nearest place, then
        // the completion.
        assertEquals("[list, poi, complete]", events.toString());
        assertEquals("禾丰小馆", poi.getName());
        assertEquals("禾丰小馆", nearest.get(0).getName());
    }

    @Test
    public void aCategorySearchAfterTheLocalSearchListsItsPage() {
        helper.searchLocalPoi(here);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Clearing events keeps the callbacks of the second search apart from those of the local
        // one.
        events.clear();
        DMPoi hotel = new DMPoi();
        hotel.setLat(30.2815);
        hotel.setLon(120.1302);
        helper.searchPoiNearby(here, hotel, SearchTag.NEARBY.getSearchTag());
        helper.searchNearBy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The category search after the local one yields one page, with neither a list nor a
        // completion.
        assertEquals("[page]", events.toString());
    }

    @Test
    public void aNewSearchSentBeforeTheLastReplyGetsItsOwnResult() {
        helper.buildCitySearch(here, "游泳馆");
        // Both requests go out before the looper runs; only the nearby page is recorded, not the
        // completion the city search gives when it runs alone.
        helper.searchCity();
        helper.buildNearbySearch(here, SearchTag.NEARBY.getSearchTag());
        helper.searchNearBy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[page]", events.toString());
    }

    @Test
    public void placeDetailByUidCarriesAddressPhoneHoursAndDistance() {
        helper.searchPoiByUid(here, "P006");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("康宁大药房(明湖街店)", poi.getName());
        assertEquals("明湖街66号", poi.getAddr());
        assertEquals("0571-86120166", poi.getPhoneNum());
        assertEquals("08:00-22:00", poi.getShopHour());
        assertEquals(30.2781, poi.getLat(), 1e-9);
        // The distance is checked to within one metre of 153.
        assertEquals(153, poi.getDistance(), 1);
    }

    @Test
    public void unknownUidIsAnError() {
        helper.searchPoiByUid(here, "P999");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(poi);
        assertTrue(events.toString(), events.get(0).startsWith("error"));
    }

    @Test
    public void tipsKeepLinesWithoutPointAndGivePlacesADistance() {
        final List<DMPoi> tips = new ArrayList<>();
        // The tip search takes its own listener rather than the test, and collects every tip into
        // one list.
        new AMapTipSearch(app, new AMapTipSearch.OnGetInputTipListListener() {
            @Override
            public void onGetTipList(List<DMPoi> dmPoiList) {
                tips.addAll(dmPoiList);
            }
        }).searchCity(here, "12路");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, tips.size());
        // The bus-line tip comes first with its tag; the stop after it has an empty tag and a
        // distance of about 73 metres.
        assertEquals("12路", tips.get(0).getName());
        assertEquals("公交线路", tips.get(0).getTag());
        assertEquals("青禾路明湖街口(公交站)", tips.get(1).getName());
        assertEquals("", tips.get(1).getTag());
        assertEquals(73, tips.get(1).getDistance(), 1);
    }

    @Test
    public void busLineByNameThenByIdGivesTimesPriceAndStations() {
        AMapBusLineSearch search = new AMapBusLineSearch(app, this);
        search.searchBusLineByName(here.getCity(), "12路");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, lines.size());
        DMPoi line = lines.get(0);
        assertEquals("12路(城西客运站--文澜购物中心)", line.getName());
        assertEquals("首班车:06:00，末班车:22:30", line.getShopHour());
        // The detail lookup uses the city and uid of the first name result, so the name search
        // must have answered first.
        search.searchBusLineById(line.getCity(), line.getUid());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DMTransportLine detail = transportLines.get(0);
        assertEquals("06:00", detail.getStartTime());
        assertEquals("22:30", detail.getEndTime());
        assertEquals(2.0, detail.getPrice(), 1e-9);
        assertEquals(7, detail.getStationList().size());
        assertEquals("青禾路明湖街口", detail.getStationList().get(3).getName());
    }

    @Test
    public void unknownBusLineIsAnError() {
        new AMapBusLineSearch(app, this).searchBusLineByName(here.getCity(), "999路");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // An unknown line name only calls onError; no list is delivered, so lines stays null.
        assertEquals("[line error]", events.toString());
    }

    @Override
    public void getPoi(DMPoi poi) {
        events.add("poi");
        this.poi = poi;
    }

    @Override
    public void getPoiList(List<DMPoi> poiList) {
        events.add("page");
        pages.add(poiList);
    }

    /**
     * Overload for the nearby list, told apart from getPoi(DMPoi) by its parameter type and logged
     * as "list".
     */
    @Override
    public void getPoi(List<DMPoi> poiList) {
        events.add("list");
        nearest = poiList;
    }

    @Override
    public void searchError(String msg) {
        events.add("error " + msg);
    }

    @Override
    public void searchComplete() {
        events.add("complete");
    }

    @Override
    public void getBusLineList(List<DMPoi> busLineList) {
        lines = busLineList;
    }

    @Override
    public void getTransportLineList(List<DMTransportLine> transportLineList) {
        transportLines = transportLineList;
    }

    @Override
    public void onError() {
        events.add("line error");
    }
}
