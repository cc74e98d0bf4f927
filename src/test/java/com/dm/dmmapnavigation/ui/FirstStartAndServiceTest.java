/*
 * Robolectric tests of what MainActivity does at start and stop. They check the welcome alert
 * spoken through the platform TextToSpeech, that the call-state listener is dropped on destroy,
 * and the foreground notification of KeepNotificationService. The notification test follows the
 * service from its start intent through startCommand to its stop when the main activity is
 * destroyed. @After sets the speech engine back to DM because the welcome test switches it to
 * LOCAL.
 */
package com.dm.dmmapnavigation.ui;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.service.KeepNotificationService;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;
import java.util.Locale;

import static com.dm.dmmapnavigation.ui.SettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartAndServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dmSpeech() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_ENGINE, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
    }

    @Test
    public void welcomeAlertIsSpokenOnTheFirstStartOnly() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_ENGINE, AppLocalData.TTS_ENGINE_VALUE.LOCAL.ordinal());
        // The shadow TextToSpeech must report Chinese as available, or the LOCAL engine cannot be
        // used.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        SpeakerManager.getInstance().initializeModel(null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not call onInit by itself, so the test triggers success by hand before
        // anything is spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String welcome = FirstCheckUtil.FIRST_CHECK_KEY.START_APP.CONTENT;

        Robolectric.buildActivity(MainActivity.class).setup();
        // The first dialog shown is the welcome alert; it is spoken and then dismissed.
        Dialog alert = ShadowDialog.getShownDialogs().get(0);
        assertEquals(welcome, shadowOf(tts).getSpokenTextList().get(0));
        assertTrue(shadowOf(alert).hasBeenDismissed());

        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // A second start must not speak the welcome again, so it occurs only once in the spoken
        // list.
        assertEquals(1, Collections.frequency(shadowOf(tts).getSpokenTextList(), welcome));
    }

    @Test
    public void aClosedMainScreenNoLongerHearsCalls() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        int shown = ShadowDialog.getShownDialogs().size();
        // The activity is already destroyed, so a call-state change must show no new dialog; the
        // count stays where it was.
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void notificationShowsWhileMainActivityRuns() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(KeepNotificationService.class.getName(), start.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the captured
        // intent and given one start command.
        ServiceController<KeepNotificationService> service = Robolectric.buildService(KeepNotificationService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // The posted notification is the same object the service runs in the foreground with.
        assertSame(shown, shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("点明出行", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正在后台为您服务", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification goes back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        main.destroy();
        // Destroying the main activity stops the service, and destroying the service removes the
        // notification.
        assertEquals(KeepNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(0, shadowOf(notifications).size());
    }
}
