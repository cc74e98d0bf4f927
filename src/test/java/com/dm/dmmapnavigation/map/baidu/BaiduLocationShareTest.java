/*
 * Checks the Baidu engine's where-am-I screen, its sharing of location, place and route, and
 * switching engines in settings. Before each test the Baidu engine is selected, touch mode
 * entered, the speaker readied, the START_APP first check passed, and BaiduShareHelper's static
 * helper field nulled, so no helper from an earlier test is reused; afterwards the engine goes
 * back to AMap. Sharing is read through shared, which pulls the text out of the chooser intent the
 * app fires. Screens are opened with helpers from BaiduSearchTest and BaiduRouteTest.
 */
package com.dm.dmmapnavigation.map.baidu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.baidu.helper.BaiduShareHelper;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.activity.PoiDetailActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;
import com.dm.dmmapnavigation.ui.fragment.MyLocationFragment;
import com.dm.dmmapnavigation.ui.fragment.SettingFragment;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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
public class BaiduLocationShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void engineBaidu() throws Exception {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SpeakerManager.getInstance().initializeModel(success -> { });
        FirstCheckUtil.getInstance().afterCheck(FirstCheckUtil.FIRST_CHECK_KEY.START_APP);
        // Field.set with a null target only works on a static field, so this clears the one helper
        // shared by the whole class.
        Field helper = BaiduShareHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @After
    public void engineAMap() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
    }

    /**
     * After a second of looper time, the next activity started on the application must be a
     * chooser; the text sent is the EXTRA_TEXT of the intent it wraps.
     */
    private String shared() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void whereAmIShowsAndSpeaksTheNearestPlace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds of looper time pass before the label and the spoken text are read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("禾丰小馆", ((TextView) main.findViewById(R.id.text_poi)).getText().toString());
        assertEquals("禾丰小馆", spoken());
    }

    @Test
    public void sharingMyLocationSendsTheNearestPlaceAddressAndLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        main.findViewById(R.id.btn_my_location).performClick();
        String text = shared();
        // Only the start of the text is checked: place name, full address, sign-off and the
        // opening of a marker link with the latitude; the rest of the link is left open.
        assertTrue(text, text.startsWith("禾丰小馆: 浙江省杭州市西湖区青禾路18号。 ---分享自点明出行。\n查看详情："
                + "http://api.map.baidu.com/marker?location=30.285316462"));
    }

    @Test
    public void sharingAPlaceSendsItsDetailLink() throws Exception {
        DMPoi poi = place("禾丰小馆", 30.285610614307725, 120.13703993639102);
        poi.setUid("P001");
        poi.setAddr("青禾路18号");
        Activity detail = start(PoiDetailActivity.compressData(app, here(), poi));
        ((RecyclerView) detail.findViewById(R.id.recycler_content)).getChildAt(3).performClick();
        // Clicking the fourth row of the detail list shares the place as name and address, plus a
        // detail link built from its uid.
        assertEquals("禾丰小馆:青禾路18号。 ---分享自点明出行。\n查看详情：http://api.map.baidu.com/place/detail?uid=P001&output=html", shared());
    }

    @Test
    public void sharingARouteSendsItWithoutItsNumberAndLinksItsEnds() throws Exception {
        Activity plan = start(RoutePlanActivity.compressRouteData(app, place("明湖大酒店", 30.287814232040418, 120.13663778848324), here()));
        ((RecyclerView) plan.findViewById(R.id.recycler_content)).getChildAt(0).performClick();
        next().findViewById(R.id.btn_share).performClick();
        // The shared text is the route summary without its scheme number, followed by a direction
        // link giving both ends' coordinates and walking mode.
        assertEquals("步行路线：4分钟，278米，共1个路口。 ---分享自点明出行。\n查看详情：http://api.map.baidu.com/direction?"
                + "origin=30.285316462217658,120.13643861212455&destination=30.287814232040418,120.13663778848324"
                + "&mode=walking&output=html", shared());
    }

    @Test
    public void switchingTheEngineInSettingsLocatesThroughBaidu() {
        // AMap is chosen first, overriding the @Before, so the settings switch has something to
        // change.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_settings).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView settings = main.getSupportFragmentManager().findFragmentByTag(SettingFragment.FRAGMENT_TAG)
                .getView().findViewById(R.id.recycler_content);
        // The second settings row switches the engine; after four seconds, the row's description,
        // the main location's map type and the map view class must all show Baidu.
        settings.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("地图引擎百度地图", settings.getChildAt(1).getContentDescription());
        assertEquals(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal(), main.getLocation().getMapType());
        ViewGroup map = main.getSupportFragmentManager().findFragmentByTag(MyLocationFragment.FRAGMENT_TAG)
                .getView().findViewById(R.id.layout_content);
        assertEquals(MapView.class, map.getChildAt(0).getClass());
    }
}
