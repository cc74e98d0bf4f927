/*
 * Runs the AMap walk-navigation screen under Robolectric and checks what it shows and speaks.
 * setUp selects the AMap engine, enables the GPS provider, empties pending speech, readies the
 * speaker and destroys the AMapNavi instance. navigateTo then asks MapCommonUtil to start
 * navigation from a fixed location, builds the started activity from the intent it fired and idles
 * briefly. Tests advance the main-looper clock to move the walk along and read speech back from
 * the log under SpeakServiceForApp.TAG through spoke; tearDown destroys the screen and clears
 * leftover speech.
 */
package com.dm.dmmapnavigation.map.amap;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.map.amap.activity.AMapWalkNavigationActivity;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.elvator.SpeakServiceForApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AMapWalkNavigationTest {
    private Activity host;
    private ActivityController<AMapWalkNavigationActivity> screen;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        FirstCheckUtil.getInstance().afterCheck(FirstCheckUtil.FIRST_CHECK_KEY.NAVIGATION_PROTOCOL);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SpeakServiceForApp.clearRemainSpeakItems();
        SpeakerManager.getInstance().initializeModel(null);
        AMapNavi.getInstance(app).destroy();
        // A plain Activity serves as the starting context, so the intent MapCommonUtil starts can
        // be read back from its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.destroy();
        }
        SpeakServiceForApp.clearRemainSpeakItems();
    }

    private AMapWalkNavigationActivity navigateTo(double lat, double lon) {
        DMLocation here = new DMLocation();
        here.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        here.setLocation(new DMLatLng(30.279, 120.13));
        here.setCity("杭州市");
        MapCommonUtil.startNavigationByDMPoi(host, AMapRouteTest.poi("明湖大酒店", lat, lon), here);
        Intent navi = shadowOf(host).getNextStartedActivity();
        // No intent means navigation was refused before any screen opened; the too-close test
        // expects this null.
        if (navi == null) {
            return null;
        }
        screen = Robolectric.buildActivity(AMapWalkNavigationActivity.class, navi).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return screen.get();
    }

    /**
     * Polls the log up to 200 times with 50 ms real sleeps, so speech logged off the main thread
     * has up to about 10 seconds to appear; it returns true on the first entry equal to the whole
     * text.
     */
    private static boolean spoke(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SpeakServiceForApp.TAG)) {
                if (item.msg.equals(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Lets the walk go on 100 ms at a time, each step's speech spoken out before the next.
     */
    private static void walk(long millis) throws InterruptedException {
        // For 6000 ms this makes 60 steps, and after each one the inner loop waits up to 200 × 10
        // ms = 2 s while the speaker's speaking field stays true.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < 200 && ReflectionHelpers.<Boolean>getField(SpeakerManager.getInstance(), "speaking"); i++) {
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void walkIsGuidedToTheHotelWithTheStartAndArrivalSpoken() throws Exception {
        AMapWalkNavigationActivity navigation = navigateTo(30.2815, 120.1302);
        // The panel shows the remaining 297 metres and 4 minutes, the same figures AMapRouteTest
        // expects for this walk.
        assertEquals("剩余297米, 4分钟", ((TextView) navigation.findViewById(R.id.text_navigation)).getText().toString());
        assertTrue(spoke("从当前位置向前出发"));

        // Ten seconds of looper time carry the walk to its end, after which the screen finishes
        // itself and speaks the arrival.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(navigation.isFinishing());
        assertTrue(spoke("导航结束, 目的地在您的右侧附近"));
    }

    @Test
    public void theTurnPromptIsSpokenThoughADistanceAnnouncementFollowsIt() throws Exception {
        navigateTo(30.2815, 120.1302);
        walk(6000);
        assertTrue(spoke("前方28米右转"));
    }

    @Test
    public void aReplannedRouteCountsItsDistanceAnnouncementsAfresh() throws Exception {
        navigateTo(30.2815, 120.1302);
        walk(5200);
        // Stopping and recalculating from a point further along the way gives a new route, and its
        // distance announcement must still be spoken.
        AMapNavi.getInstance(host).stopNavi();
        AMapNavi.getInstance(host).calculateWalkRoute(new NaviLatLng(30.2785, 120.13), new NaviLatLng(30.2815, 120.1302));
        walk(3000);
        assertTrue(spoke("距目的地253米"));
    }

    @Test
    public void thePoiLoopShowsTheNextPlaceNearby() {
        AMapWalkNavigationActivity navigation = navigateTo(30.279, 120.2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        // After 125 seconds of looper time, the place panel shows the nearest place's name
        // followed by a side.
        assertEquals("禾丰小馆 右", ((TextView) navigation.findViewById(R.id.text_poiInfo)).getText().toString());
    }

    @Test
    public void theLivePanelNamesOverpassAndUnderpassAsTheRouteListDoes() {
        AMapWalkNavigationActivity navigation = navigateTo(30.2815, 120.1302);
        // Icon types 18 and 19 are expected to give the overpass and underpass texts after the
        // distance line.
        assertEquals("20米后\n通过过街天桥", navigation.parseIconType(20, 18, "", ""));
        assertEquals("20米后\n通过地下通道", navigation.parseIconType(20, 19, "", ""));
    }

    @Test
    public void aDestinationTooFarToWalkIsRefusedAndTheScreenCloses() throws Exception {
        // The target lies 1.021° of latitude, about 113 km, north of the start; the screen refuses
        // it and finishes.
        AMapWalkNavigationActivity navigation = navigateTo(31.3, 120.13);
        assertTrue(navigation.isFinishing());
        assertTrue(spoke("起始点距离目的地太远，无法开启步行导航"));
    }

    @Test
    public void aDestinationWithinFifteenMetresStartsNoNavigation() throws Exception {
        // 0.0001° of longitude at this latitude is about 9.6 m, under the 15 m in the test name,
        // so no activity is started and navigateTo returns null.
        assertNull(navigateTo(30.279, 120.1301));
        assertTrue(spoke("距离目的地过近，无法开始导航！"));
    }
}
