/*
 * Robolectric tests for BAIDU walking navigation. Each starts at the route plan screen, confirms
 * navigation, and then checks the spoken guidance, route history and error handling. navigateTo
 * reproduces the user's taps up to the confirmation dialog. The BaiduSearchTest helpers then pick
 * up the navigation activity and read the last spoken text from the log. @Before has to prepare
 * the speaker and the GPS provider before any route is planned.
 */
package com.dm.dmmapnavigation.map.baidu;

import android.app.Activity;
import android.app.Application;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.mapapi.utils.DistanceUtil;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.baidu.activity.BaiduWalkNavigationActivity;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.activity.RouteManagerActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.dm.dmmapnavigation.map.baidu.BaiduRouteTest.place;
import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.here;
import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.next;
import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.spoken;
import static com.dm.dmmapnavigation.map.baidu.BaiduSearchTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduWalkNavigationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void engineBaidu() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The speaker is initialised with a no-op callback and then stopped, so spoken() only sees
        // phrases that the navigation under test produces.
        SpeakerManager.getInstance().initializeModel(success -> { });
        SpeakerManager.getInstance().stop();
        // GPS is marked enabled in the shadow LocationManager so the navigation path goes ahead.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void engineAMap() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
    }

    /**
     * Opens the route plan from here() to the given place and taps the navigation button on the
     * first plan. It then idles one second so the confirmation dialog is shown, and presses its OK
     * button. The navigation activity is started but not launched; callers pick it up with next()
     * or from the started-activity queue.
     */
    private void navigateTo(DMPoi arrive) throws Exception {
        Activity plan = start(RoutePlanActivity.compressRouteData(app, arrive, here()));
        ((RecyclerView) plan.findViewById(R.id.recycler_content)).getChildAt(0)
                .findViewById(R.id.btn_route_navigation).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void walkRouteNavigationGuidesToArrival() throws Exception {
        navigateTo(place("明湖大酒店", 30.287814232040418, 120.13663778848324));
        Activity navigation = next();
        assertTrue(navigation instanceof BaiduWalkNavigationActivity);
        assertEquals("从当前位置向前出发", spoken());
        // Seven seconds of main-looper time are enough for the walk to reach the destination and
        // close the screen.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertTrue(navigation.isFinishing());
        // The arrival phrase is polled every 100 ms for up to 100 tries, about ten seconds. If it
        // never arrives, the assertion after the loop shows the last phrase that was spoken.
        for (int i = 0; i < 100 && !"导航结束，目的地在您右侧附近".equals(spoken()); i++) {
            Thread.sleep(100);
        }
        assertEquals("导航结束，目的地在您右侧附近", spoken());
    }

    @Test
    public void historyRowOfANavigationPlansFromWhereItBegan() throws Exception {
        navigateTo(place("明湖大酒店", 30.287814232040418, 120.13663778848324));
        // next() launches the navigation activity so that the trip is recorded in history before
        // the history screen is opened.
        next();
        // Opens the route manager with argument 2 from here(); its first row is the trip just
        // recorded.
        Activity history = start(RouteManagerActivity.compressData(app, 2, here()));
        ((RecyclerView) history.findViewById(R.id.recycler_content)).getChildAt(0).performClick();
        Activity plan = next();
        ((RecyclerView) plan.findViewById(R.id.recycler_content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The route handed to the next screen travels as a serializable extra under
        // BUNDLE_KEY_ROUTE_LINE. Its enter point must lie within 20 metres of here(), which is
        // where the recorded navigation began.
        DMLatLng enter = ((DMRouteLine) shadowOf(app).getNextStartedActivity().getSerializableExtra("BUNDLE_KEY_ROUTE_LINE")).getEnter();
        DMLatLng began = here().getLocation();
        assertTrue(DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(enter.getLatitude(), enter.getLongitude()),
                new com.baidu.mapapi.model.LatLng(began.getLatitude(), began.getLongitude())) < 20);
    }

    @Test
    public void navigationErrorBeforeTheFirstFixKeepsGuiding() throws Exception {
        navigateTo(place("明湖大酒店", 30.287814232040418, 120.13663778848324));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only create() is run, so the activity gets no location fix before onError is called.
        BaiduWalkNavigationActivity navigation = Robolectric.buildActivity(BaiduWalkNavigationActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        navigation.onError(0, "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first instruction is still the last thing spoken, so the early error neither ended
        // the guidance nor announced anything.
        assertEquals("从当前位置向前出发", spoken());
    }

    @Test
    public void engineRefusesAWalkUnder30Metres() throws Exception {
        // This destination is only a short way from here(), so the engine refuses to start, and
        // the refusal is the last phrase spoken.
        navigateTo(place("明湖街口", 30.285496, 120.136439));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("起始点距离目的地太近，无法开启导航", spoken());
    }
}
