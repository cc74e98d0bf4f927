/*
 * Drives MainActivity through start commands and service commands, then checks which activity it
 * started and with which extras. start builds the activity from an intent whose "type" and "key1"
 * extras describe a command. command sends a Message to KeepNotificationService's binder, as a
 * client would. started then reads the application's queue of started-activity intents. setUp
 * fixes the map engine and resets two pieces of static state before each test, so activities from
 * earlier tests in the same JVM cannot interfere.
 */
package com.dm.dmmapnavigation;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.service.KeepNotificationService;
import com.dm.dmmapnavigation.ui.activity.PoiRoundActivity;
import com.dm.dmmapnavigation.ui.activity.PoiSearchActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;
import com.dm.dmmapnavigation.ui.fragment.MyLocationFragment;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainCommandsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity is built in the test, so the screens see the AMAP engine from
        // their first lifecycle call.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        // the support library keeps one manager per JVM, with the receivers of earlier tests' activities
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Butter Knife's DebouncingOnClickListener ignores a click while its static enabled flag
        // is false, so forcing it true lets the clicks in this test reach their handlers.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * setup takes the activity through create, start and resume. The 500 ms of looper time then
     * runs the work it posted before the test inspects anything.
     */
    private ActivityController<MainActivity> start(int type, String key1) {
        Intent intent = new Intent(app, MainActivity.class).putExtra("type", type).putExtra("key1", key1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(500);
        return main;
    }

    /**
     * The Message's what is the command type, and its data Bundle carries key1 and key2 as
     * strings. A new service is created for each call. The 1000 ms idle lets the message handler
     * and any activity start it causes run before the test reads the results.
     */
    private void command(int type, String key1, String key2) throws Exception {
        KeepNotificationService service = Robolectric.buildService(KeepNotificationService.class).create().get();
        Message msg = Message.obtain(null, type);
        Bundle data = new Bundle();
        data.putString("key1", key1);
        data.putString("key2", key2);
        msg.setData(data);
        new Messenger(service.onBind(new Intent())).send(msg);
        idle(1000);
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything due by then, including
     * delayed posts.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Takes started-activity intents in order until one targets cls and returns it, or returns
     * null once the queue is empty. Intents for other classes are consumed on the way, so a second
     * call for the same class only finds a later start.
     */
    private Intent started(Class<?> cls) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    @Test
    public void startIntentSearchOpensSearchWithTheKeyOnceLocated() {
        // Type 1 with key1 asks for a search. The extra pause and resume, plus more looper time,
        // give the activity a second chance to act on it, and the final null check shows the
        // search screen was opened exactly once.
        start(1, "禾丰").pause().resume();
        idle(500);
        Intent search = started(PoiSearchActivity.class);
        assertEquals("禾丰", search.getStringExtra("DATA_KEY_KEY"));
        assertNotNull(search.getSerializableExtra("DATA_KEY_LOCATION"));
        assertNull(started(PoiSearchActivity.class));
    }

    @Test
    public void startIntentLeftBeforeTheFixRunsOnceOnReturn() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("type", 1).putExtra("key1", "禾丰");
        // The activity is paused and stopped right after setup, so the request is still pending
        // when the looper runs. No search may start while the screen is in the background.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup().pause().stop();
        idle(500);
        assertNull(started(PoiSearchActivity.class));
        // Coming back through restart and resume must run the pending search once: one matching
        // start, then none.
        main.restart().resume();
        idle(500);
        assertNotNull(started(PoiSearchActivity.class));
        assertNull(started(PoiSearchActivity.class));
    }

    @Test
    public void myLocationCommandShowsTheLocationTab() throws Exception {
        // Type -1 with no key is a plain start that carries no command.
        MainActivity main = start(-1, null).get();
        // Switches to the nearby tab first, so the command has to bring the location tab back
        // rather than find it already showing.
        main.findViewById(R.id.btn_nearby).performClick();
        idle(100);
        // Command 0 needs no keys. Afterwards the title must be the app name again and the
        // fragment under MyLocationFragment's tag visible.
        command(0, null, null);
        assertEquals("点明出行", main.getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MyLocationFragment.FRAGMENT_TAG).isVisible());
    }

    @Test
    public void routeCommandPlansFromKey1ToKey2() throws Exception {
        start(-1, null);
        // Type 2 plans a route: key1 becomes the departure and key2 the arrival, each sent as a
        // DMPoi named by its key.
        command(2, "禾丰小馆", "悦来宾馆");
        Intent plan = started(RoutePlanActivity.class);
        assertEquals("禾丰小馆", ((DMPoi) plan.getSerializableExtra("DATA_KEY_DEPART")).getName());
        assertEquals("悦来宾馆", ((DMPoi) plan.getSerializableExtra("DATA_KEY_ARRIVE")).getName());
    }

    @Test
    public void routeCommandWithoutDepartureStartsHere() throws Exception {
        start(-1, null);
        // An empty key1 leaves DATA_KEY_DEPART unset instead of sending a POI with an empty name.
        // As the test's name puts it, the route then starts from the current position.
        command(2, "", "悦来宾馆");
        Intent plan = started(RoutePlanActivity.class);
        assertNull(plan.getSerializableExtra("DATA_KEY_DEPART"));
        assertEquals("悦来宾馆", ((DMPoi) plan.getSerializableExtra("DATA_KEY_ARRIVE")).getName());
    }

    @Test
    public void nearbyCommandOpensNearbySearchAroundKey1() throws Exception {
        start(-1, null);
        // Type 3 searches around key1, with key2 unused. The started PoiRoundActivity must also
        // get DATA_KEY_NEARBY set to true.
        command(3, "禾丰小馆", null);
        Intent round = started(PoiRoundActivity.class);
        assertEquals("禾丰小馆", ((DMPoi) round.getSerializableExtra("DATA_KEY_DEST_POI")).getName());
        assertTrue(round.getBooleanExtra("DATA_KEY_NEARBY", false));
    }
}
