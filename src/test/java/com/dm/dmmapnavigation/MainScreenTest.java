/*
 * Checks the main screen itself: each tab's label and the fragment it shows, the road-angle
 * toggle, rebuilding the location tab's view, and that location updates stop once the screen is
 * destroyed. Each test builds its own MainActivity and lets the main looper run for as long as the
 * behaviour under test needs, from an immediate idle up to seventy seconds. assertTab checks every
 * fragment in the manager after a tab click, not just the one expected to show.
 */
package com.dm.dmmapnavigation;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.ui.fragment.MyLocationFragment;
import com.dm.dmmapnavigation.ui.fragment.NearbyPoiFragment;
import com.dm.dmmapnavigation.ui.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void threeTabsEachShowTheirFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup only resumes the activity, so idling the main looper runs the work it posted, such
        // as fragment transactions, before the labels are read.
        ShadowLooper.idleMainLooper();
        assertEquals("我的位置", main.btnLocation.getText().toString());
        assertEquals("附近", main.btnNearby.getText().toString());
        assertEquals("设置", main.btnSettings.getText().toString());

        // Each click switches away from the tab shown before. The location tab comes last, and its
        // title is the app name rather than its tab label.
        assertTab(main, main.btnNearby, "附近", NearbyPoiFragment.class);
        assertTab(main, main.btnSettings, "设置", SettingFragment.class);
        assertTab(main, main.btnLocation, "点明出行", MyLocationFragment.class);
    }

    @Test
    public void roadAngleButtonSwitchesTheSettingAndItsLabel() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The stored value is read first because this test does not fix it; the assertions only
        // require the click to invert it.
        boolean before = AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE);
        // Re-enables Butter Knife's debounced clicks, which an earlier click in the same JVM may
        // have left switched off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        TextView button = main.findViewById(R.id.btn_road_angle_switch);
        button.performClick();
        assertEquals(!before, AppLocalData.getBooleanSetting(AppLocalData.SETTING.ROUTE_DEFLECTION_ENABLE));
        // The label shows the state after the click. For example, before = false gives "道路偏角:开".
        assertEquals("道路偏角:" + (before ? "关" : "开"), button.getText().toString());
    }

    @Test
    public void locationTabViewMadeAgainShowsTheMapAndNothingRunsOnTheOldOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Five seconds lets the location tab finish its first setup before it is detached.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Fragment location = main.getSupportFragmentManager().findFragmentByTag(MyLocationFragment.FRAGMENT_TAG);
        // Detaching destroys the fragment's view but keeps the fragment itself, and commitNow
        // applies this at once.
        main.getSupportFragmentManager().beginTransaction().detach(location).commitNow();
        // Seventy seconds gives any delayed or repeating work still tied to the old view time to
        // run. A NullPointerException logged under DM_DEBUG would mean such work touched a view
        // that no longer exists.
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        assertFalse(ShadowLog.getLogsForTag("DM_DEBUG").stream().anyMatch(log -> log.throwable instanceof NullPointerException));
        main.getSupportFragmentManager().beginTransaction().attach(location).commitNow();
        ShadowLooper.idleMainLooper();
        // After reattaching, layout_content must hold exactly one child: the map for the new view,
        // with nothing left over from the old one.
        assertEquals(1, ((ViewGroup) location.getView().findViewById(R.id.layout_content)).getChildCount());
    }

    @Test
    public void closedMainScreenStopsLocating() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The DMLocation object is kept so it can still be read after the activity is gone.
        DMLocation location = controller.get().getLocation();
        controller.pause().stop().destroy();
        // The location source reads its coordinates from this property. The latitude must stay at
        // 30.279 and not move to 30.2815, which shows that no update reached the destroyed screen.
        System.setProperty("stub.location", "30.2815,120.1302");
        try {
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        } finally {
            System.clearProperty("stub.location");
        }
        assertEquals(30.279, location.getLocation().getLatitude(), 1e-9);
    }

    /**
     * Clicks the tab, then checks the title. For every fragment in the manager, only instances of
     * shown may be both not hidden and on screen; every other fragment must be hidden and its view
     * not shown.
     */
    private static void assertTab(MainActivity main, TextView tab, String title, Class<? extends Fragment> shown) {
        tab.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(title, main.getTitle().toString());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            boolean expected = shown.isInstance(fragment);
            assertEquals(expected, !fragment.isHidden());
            assertEquals(expected, fragment.getView().isShown());
        }
    }
}
