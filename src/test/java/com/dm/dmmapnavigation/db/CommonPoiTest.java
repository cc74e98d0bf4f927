/*
 * Checks the main screen's common-place button. With no common place set, a click leads through
 * CommonSettingActivity and ItemSelectActivity to picking a collected place. That place is stored
 * in DMCommonDBHelper and then shown on the button. With a common place already set, a click and a
 * confirmation start AMap walking navigation to it. Each started intent is taken from the
 * application and built by hand, and results are handed back with receiveResult, because
 * Robolectric does not link activities built separately.
 */
package com.dm.dmmapnavigation.db;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.db.model.DMCommonDBHelper;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.amap.activity.AMapWalkNavigationActivity;
import com.dm.dmmapnavigation.ui.activity.CommonSettingActivity;
import com.dm.dmmapnavigation.ui.activity.ItemSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonPoiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One POI used by both tests; its fields are filled in setUp.
     */
    private final DMPoi hotel = new DMPoi();

    @Before
    public void setUp() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        // Switched on because both tests click btn_common_use_poi1 on the main screen.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.COMMON_VISIBLE, true);
        // Clears the support library's single LocalBroadcastManager, so receivers registered by
        // activities from earlier tests in this JVM are not reached.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        hotel.setUid("P007");
        hotel.setName("明湖大酒店");
        hotel.setLat(30.2815);
        hotel.setLon(120.1302);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private Intent started(Class<? extends Activity> screen) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents with no component are skipped because getComponent returns null for an
            // implicit intent. Intents for other classes are consumed and dropped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    @Test
    public void withoutACommonPlaceTheLocationTabButtonLetsOnePickItAndThenShowsIt() {
        // The hotel is collected first so that it can be picked from the selection list.
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(hotel));
        MainActivity main = main();
        TextView button = main.findViewById(R.id.btn_common_use_poi1);
        button.performClick();
        Intent setting = started(CommonSettingActivity.class);
        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class, setting).setup().get();
        Intent pick = started(ItemSelectActivity.class);
        ItemSelectActivity select = Robolectric.buildActivity(ItemSelectActivity.class, pick).setup().get();
        RecyclerView places = select.findViewById(R.id.recycler_content);
        idle();
        // Position 2 is where the collected hotel is expected; its text is checked before the row
        // is clicked.
        View row = places.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("明湖大酒店", ((TextView) row.findViewById(R.id.item_text_key)).getText().toString());
        row.performClick();
        idle();

        // The selector's result code and intent are handed to the settings screen by hand. The
        // settings screen must then store the place and finish.
        shadowOf(common).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue(common.isFinishing());
        assertEquals(30.2815, DMCommonDBHelper.getInstance().getDMCommonPoi().getLat(), 0);
        // The main screen gets only the result code. The button text must then come from the
        // stored common place, not from any result data.
        shadowOf(main).receiveResult(setting, shadowOf(common).getResultCode(), null);
        assertEquals("明湖大酒店", button.getText().toString());
    }

    @Test
    public void theLocationTabButtonWalksToTheCommonPlace() {
        DMCommonDBHelper.getInstance().setDMCommonPoi(DBEntityConvert.poi2CommonPoi(hotel));
        // Turns the GPS provider on in Robolectric's LocationManager shadow before the screen is
        // built and the walk is requested.
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = main();
        main.findViewById(R.id.btn_common_use_poi1).performClick();
        idle();
        // The click first shows a confirmation dialog; navigation starts only after its OK button
        // is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();

        // The walking screen takes the destination under INTENT_DATA_ARRIVE, not under the
        // DATA_KEY_ARRIVE used by route planning.
        DMPoi arrive = (DMPoi) started(AMapWalkNavigationActivity.class).getSerializableExtra("INTENT_DATA_ARRIVE");
        assertEquals("明湖大酒店", arrive.getName());
        assertEquals(30.2815, arrive.getLat(), 0);
        assertEquals(120.1302, arrive.getLon(), 0);
    }
}
