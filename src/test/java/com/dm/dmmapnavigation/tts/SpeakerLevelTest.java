/*
 * Robolectric tests of how SpeakerManager orders and filters requests by TtsLevel while the DM
 * engine is speaking. The texts passed to speak are read back in the order they were logged under
 * the speech service tag. From the first test, a request that arrives while speech is running
 * waits, and the waiting request with the highest level goes next. A newer text at a level that is
 * already waiting replaces the older one.
 */
package com.dm.dmmapnavigation.tts;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.elvator.SpeakServiceForApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpeakerLevelTest {
    private SpeakerManager speaker;

    @Before
    public void setUp() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.TTS_ENGINE, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
        speaker = SpeakerManager.getInstance();
        speaker.initializeModel(success -> { });
    }

    @After
    public void tearDown() {
        speaker.stop();
    }

    /**
     * Rebuilds the list of logged texts every 50 ms until it holds at least count entries or 15
     * seconds pass. After a timeout it returns the shorter list, so the equality assertion shows
     * what was actually spoken.
     */
    private List<String> spoken(int count) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            texts.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SpeakServiceForApp.TAG)) {
                texts.add(item.msg);
            }
            if (texts.size() >= count) break;
        }
        return texts;
    }

    @Test
    public void whileSpeakingTheHighestPendingLevelIsSpokenNextAndANewerTextReplacesItsLevel() throws Exception {
        // ANGLE starts at once. Of the waiting requests, "九十" replaces "一百" at DISTANCE, and
        // WARNING goes before POI, which goes before DISTANCE.
        speaker.speak(TtsLevel.ANGLE, "偏离方向");
        speaker.speak(TtsLevel.DISTANCE, "一百");
        speaker.speak(TtsLevel.POI, "银行");
        speaker.speak(TtsLevel.DISTANCE, "九十");
        speaker.speak(TtsLevel.WARNING, "注意");

        assertEquals(Arrays.asList("偏离方向", "注意", "银行", "九十"), spoken(4));
    }

    @Test
    public void theSameTextAtTheSameLevelIsNotRepeatedSoonExceptAWarning() throws Exception {
        speaker.speak(TtsLevel.POI, "银行");
        speaker.speak(TtsLevel.WARNING, "注意");
        // Waits until both texts have been spoken, so the repeats below are judged as repeats and
        // not as waiting duplicates.
        spoken(2);
        speaker.speak(TtsLevel.POI, "银行");
        speaker.speak(TtsLevel.WARNING, "注意");

        // The repeated POI text is dropped, but the WARNING is spoken again.
        assertEquals(Arrays.asList("银行", "注意", "注意"), spoken(3));
    }
}
