/*
 * Robolectric tests of the DM speech engine as reached through SpeakerManager and
 * SpeakServiceForApp. Every finished utterance reports an id and a reason through a callback, and
 * the tests read these in order from a blocking queue. Read together, reason 0 means the utterance
 * completed, 1 means it was dropped or cut off, and 2 means the app stopped it. The last test
 * follows the volume setting from the engine choice screen through the item picker into the
 * engine's mark prefix.
 */
package com.dm.dmmapnavigation.tts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.ui.activity.ItemSelectActivity;
import com.dm.dmmapnavigation.ui.activity.TtsSettingActivity;
import com.elvator.SpeakMarkPrefix;
import com.elvator.SpeakServiceForApp;
import com.elvator.phoneapp.ISpeakCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.dm.dmmapnavigation.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DmSpeechTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from engine callbacks, which can arrive on other threads; a blocking queue lets
     * next() wait for them.
     */
    private final BlockingQueue<String> finished = new LinkedBlockingQueue<>();
    /**
     * Records each finish as "id:reason" so tests can compare id and reason together.
     */
    private final ISpeakCallback record = (id, reason) -> finished.add(id + ":" + reason);

    @Before
    public void dmEngine() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_ENGINE, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
        SpeakerManager.getInstance().initializeModel(success -> { });
    }

    @After
    public void quiet() {
        // Drops any utterances still queued, so one test's leftover speech cannot finish inside
        // the next test.
        SpeakServiceForApp.clearRemainSpeakItems();
    }

    private String next() throws InterruptedException {
        // Waits up to ten seconds and returns null on timeout, which then fails the comparison.
        return finished.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void speakingThroughSpeakerManagerFinishesWithTheUtteranceIdTheEngineGave() throws Exception {
        SpeakerManager.getInstance().registerSpeakCallBack(new SpeakCallBack() {
            public void speakFinish(String utteranceId) {
                finished.add(utteranceId);
            }

            public void speakError() {
                finished.add("error");
            }
        });
        SpeakerManager.getInstance().speak(TtsLevel.NORMAL, "到了");

        // The queued value is the utterance id; if "error" or null arrives instead, parseInt
        // throws.
        int id = Integer.parseInt(next());
        assertEquals("到了", ShadowLog.getLogsForTag(SpeakServiceForApp.TAG).get(0).msg);
        // A direct speak call returns the id after the one SpeakerManager just used, so ids go up
        // by one per utterance.
        assertEquals(id + 1, SpeakServiceForApp.speak(1, "好", 1, null));
    }

    @Test
    public void aStopOfTheAppEndsTheSpeechAtOnceWithTheStopReason() throws Exception {
        int id = SpeakServiceForApp.speak(1, "前方五十米路口右转", 1, record);
        // The pause lets speech begin, so shutUp ends a running utterance and not a queued one.
        Thread.sleep(300);
        long start = System.currentTimeMillis();
        SpeakerManager.getInstance().shutUp();

        assertEquals(id + ":2", next());
        // The stop has to report within one second, so it is not waiting for the text to finish.
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void modeOneWaitsModeTwoDropsOnlyWaitingModesOneAndTwo() throws Exception {
        // a uses mode 0 and starts speaking at once. b (mode 1) waits behind it, and c (mode 2)
        // then drops the waiting b. So b reports reason 1 first, a completes with 0, and c is
        // spoken after it and completes with 0.
        int a = SpeakServiceForApp.speak(1, "一二三四五", 0, record);
        int b = SpeakServiceForApp.speak(1, "二", 1, record);
        int c = SpeakServiceForApp.speak(1, "三", 2, record);

        assertEquals(b + ":1", next());
        assertEquals(a + ":0", next());
        assertEquals(c + ":0", next());
    }

    @Test
    public void modeZeroInterruptsWhatIsSpeaking() throws Exception {
        int a = SpeakServiceForApp.speak(1, "一二三四五", 1, record);
        // a is already speaking when b arrives in mode 0, so a is cut off with reason 1 and b then
        // completes.
        Thread.sleep(300);
        int b = SpeakServiceForApp.speak(1, "二", 0, record);

        assertEquals(a + ":1", next());
        assertEquals(b + ":0", next());
    }

    @Test
    public void theVoiceKeepsTheVolumePickedOnTheSettingsScreenAfterTheEngineRestarts() {
        // The prefix starts with 9 in its v mark, matching the "9" shown on the settings row
        // checked below.
        assertEquals("[m3][v9][s5][t6]", SpeakMarkPrefix.getPrefix());
        Activity engines = Robolectric.buildActivity(TtsSettingActivity.class, TtsSettingActivity.enterEngineChose(app)).setup().get();
        row(engines, 0).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the DM engine row starts a second settings screen; it is built from the started
        // intent by hand.
        Activity dm = Robolectric.buildActivity(TtsSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("9", ((TextView) row(dm, 1).findViewById(R.id.item_text_value)).getText().toString());

        row(dm, 1).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(dm).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ItemSelectActivity.class, pick).setup().get();
        row(picker, 2).performClick();
        ShadowLooper.idleMainLooper();
        // The picker's result is handed back to the settings screen by hand, since Robolectric
        // does not route results between activities built separately.
        shadowOf(dm).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("3", ((TextView) row(dm, 1).findViewById(R.id.item_text_value)).getText().toString());
        assertEquals("[m3][v3][s5][t6]", SpeakMarkPrefix.getPrefix());

        // Re-initialising the engine must keep the v3 value picked by the user and not go back to
        // 9.
        SpeakerManager.getInstance().initializeModel(success -> { });
        assertEquals("[m3][v3][s5][t6]", SpeakMarkPrefix.getPrefix());
    }
}
