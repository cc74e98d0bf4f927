/*
 * Robolectric tests that drive the search and bus-line screens under the BAIDU map engine from a
 * fixed starting point and check the text each list row exposes. Each screen is started from the
 * intent its own compressData builds and is then walked through clicks. The static helpers start,
 * next, spoken and row are shared with other test classes. spoken reads speech back from the log
 * that SpeakServiceForApp writes under its tag. Every test relies on @Before having selected
 * BAIDU, because all the expected names and distances are measured from here().
 */
package com.dm.dmmapnavigation.map.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.ui.activity.NearbyPoiActivity;
import com.dm.dmmapnavigation.ui.activity.PoiSearchActivity;
import com.dm.dmmapnavigation.ui.activity.TransportLineDetailActivity;
import com.elvator.SpeakServiceForApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void engineBaidu() {
        // Runs before every test so each screen under test resolves its searches through the BAIDU
        // engine.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        // Touch mode is turned on for the run; the @After method turns it back off.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void engineAMap() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Restores AMAP as the engine setting once the test ends, so this class leaves the engine
        // value it changed back at AMAP.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
    }

    /**
     * Builds a BAIDU-typed location with a city and a place name. Every distance in the expected
     * row texts, such as the 66 metres of the first nearby row, is measured from this point.
     */
    static DMLocation here() {
        DMLocation location = new DMLocation();
        location.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        location.setLocation(new DMLatLng(30.285316462217658, 120.13643861212455));
        location.setCity("杭州市");
        location.setPoiName("禾丰小馆");
        return location;
    }

    /**
     * Launches the activity class named by the intent's component and runs it through create,
     * start and resume. It then idles the main looper for one second so posted work, such as
     * filling a list, is done before the caller asserts.
     */
    static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Idles first so a click's posted startActivity has run, then launches whatever activity was
     * started last. If nothing was started, the intent is null and start fails on getComponent.
     */
    static Activity next() throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Returns the most recent message logged under the speech service tag, or null when nothing
     * has been spoken yet.
     */
    static String spoken() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(SpeakServiceForApp.TAG);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * Index i counts the RecyclerView's attached child views, not adapter positions, so it only
     * matches the data order while the list is unscrolled. String.valueOf turns a missing content
     * description into the text "null" instead of throwing.
     */
    static String row(Activity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.recycler_content);
        return String.valueOf(list.getChildAt(i).getContentDescription());
    }

    @Test
    public void nearbyListsPlacesNearestFirstAndPagesToTheEnd() throws Exception {
        Activity nearby = start(NearbyPoiActivity.compressData(app, here()));
        RecyclerView list = nearby.findViewById(R.id.recycler_content);
        assertEquals("禾丰小馆66米，青禾路18号", row(nearby, 0));
        assertEquals("青禾便利店74米，青禾路22号", row(nearby, 2));
        // The adapter holds 31 items before any scrolling.
        assertEquals(31, list.getAdapter().getItemCount());

        // Scrolling to the last position makes the list load another page, which brings the count
        // from 31 to 37.
        list.scrollToPosition(30);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(37, list.getAdapter().getItemCount());
        list.scrollToPosition(36);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once position 36 is reached and nothing more comes back, the last attached child is a
        // plain TextView holding the end-of-data text.
        TextView end = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals("没有更多数据", end.getText().toString());
    }

    @Test
    public void keywordSearchListsTheCitysMatchesNearestFirst() throws Exception {
        Activity search = start(PoiSearchActivity.compressData(app, here(), "银行"));
        assertEquals("中国工商银行(青禾支行)117米，青禾路31号", row(search, 0));
        assertEquals("中国建设银行ATM(明湖街)204米，明湖街80号", row(search, 1));
        // HashSet.add returns false for a name it already holds, so any place listed twice fails
        // the assertion with "listed twice".
        HashSet<String> names = new HashSet<>();
        for (Object poi : ((BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.recycler_content)).getAdapter()).getData()) {
            assertTrue("listed twice", names.add(((DMPoi) poi).getName()));
        }
    }

    @Test
    public void busLineShowsTimesPriceAndStationsWithTheirDistance() throws Exception {
        // The L012 uid selects a known line; its header row gives the terminals, and its
        // description row gives first and last departure times and the top fare.
        Activity line = start(TransportLineDetailActivity.compressData(app, line("L012"), here()));
        assertEquals("12路(城西客运站--文澜购物中心)", ((TextView) line.findViewById(R.id.item_text_key)).getText().toString());
        assertEquals("首班车：06:00  末班车：22:30  最高票价：2.0元", ((TextView) line.findViewById(R.id.item_text_desc)).getText().toString());
        assertEquals("青禾路明湖街口，72米", row(line, 4));
    }

    @Test
    public void unknownBusLineClosesTheScreen() throws Exception {
        // An uid that matches no line makes the detail screen finish itself right after it starts.
        assertTrue(start(TransportLineDetailActivity.compressData(app, line("L999"), here())).isFinishing());
    }

    @Test
    public void stationTapOpensItsDetailAndRoutesToThatStation() throws Exception {
        // Clicking the station at child 4 opens that station's detail screen. There, child 5 opens
        // a route plan to it, whose first row describes the first walking option.
        Activity line = start(TransportLineDetailActivity.compressData(app, line("L012"), here()));
        ((RecyclerView) line.findViewById(R.id.recycler_content)).getChildAt(4).performClick();
        Activity detail = next();
        assertEquals("青禾路明湖街口(公交站)72米，途径公交：12路、35路", row(detail, 0));

        ((RecyclerView) detail.findViewById(R.id.recycler_content)).getChildAt(5).performClick();
        assertEquals("方案1、1分钟，73米，共1个路口", row(next(), 0));
    }

    /**
     * Builds the bus-line POI that TransportLineDetailActivity is started with: BAIDU map type,
     * the given uid, the bus-line tag and the city.
     */
    static DMPoi line(String uid) {
        DMPoi line = new DMPoi();
        line.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        line.setUid(uid);
        line.setTag("公交线路");
        line.setCity("杭州市");
        return line;
    }
}
