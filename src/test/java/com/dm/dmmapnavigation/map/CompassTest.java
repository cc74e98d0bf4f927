/*
 * Checks that compass headings are spoken. setUp selects the DM speech engine, turns nearby search
 * off and starts MainActivity. face sends accelerometer and magnetic field events to the
 * registered sensor listeners. After 600 ms, the messages logged under SpeakServiceForApp.TAG are
 * read as what was spoken. Two quick turns must speak only the last heading, and nothing may be
 * spoken while direction speech is off.
 */
package com.dm.dmmapnavigation.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.application.AppLocalData;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

    @Before
    public void startMain() {
        // Speech goes through the DM engine, whose spoken text the tests read from the log under
        // SpeakServiceForApp.TAG.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_ENGINE, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
        // Nearby search is turned off so it does not run alongside the compass; restore turns it
        // back on.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE, false);
        SpeakerManager.getInstance().initializeModel(null);
        // Marks START_APP as already checked before MainActivity is built.
        FirstCheckUtil.getInstance().afterCheck(FirstCheckUtil.FIRST_CHECK_KEY.START_APP);
        // Building MainActivity registers the sensor listeners that face sends events to.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void restore() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.AUTO_SEARCH_NEARBY_POI_ENABLE, true);
        AppLocalData.setAppLocationData(AppLocalData.SETTING.DIRECTION_ENABLE, true);
    }

    /** The phone lies flat; the magnetic field points north from the phone's x and y axes. */
    private static void face(float northX, float northY) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Gravity of 9.8 on z means the phone lies face up. The accelerometer event is sent first,
        // so both readings exist when the magnetic event arrives.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{northX, northY, -40}).build());
    }

    /**
     * 600 ms is just over half a second, so speech held back for half a second has been released
     * before the log is read.
     */
    private static List<String> spokenAfterHalfASecond() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return ShadowLog.getLogsForTag(SpeakServiceForApp.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void turningSpeaksTheLastDirectionOnly() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.DIRECTION_ENABLE, true);
        // Two headings arrive back to back. Only the second, 东, may be spoken, so the first, 南,
        // must have been dropped before its delay ran out.
        face(0, -30);
        face(-30, 0);

        List<String> spoken = spokenAfterHalfASecond();
        assertTrue(spoken.toString(), spoken.contains("东"));
        assertFalse(spoken.toString(), spoken.contains("南"));
    }

    @Test
    public void noDirectionIsSpokenWhileDirectionSpeechIsOff() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.DIRECTION_ENABLE, false);
        // The same two turns as above; with the setting off, neither heading may appear in the
        // log.
        face(0, -30);
        face(-30, 0);

        List<String> spoken = spokenAfterHalfASecond();
        assertFalse(spoken.toString(), spoken.contains("东") || spoken.contains("南"));
    }
}
