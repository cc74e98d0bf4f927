/*
 * Speaks queued navigation phrases one at a time through the text-to-speech engine picked in
 * settings, keeping at most one pending phrase per TtsLevel and choosing among them by fixed
 * priority. speak() stores a phrase, speakContent() takes the highest-priority one, drops recent
 * repeats and hands it to the engine model, and the model's speakFinish or speakError callbacks
 * record timing and call speakContent() again, so the queue drains through those callbacks. Finish
 * and error events are also forwarded to registered listeners. initialize must be called before
 * getInstance returns anything, and initializeModel before any phrase can be spoken.
 */
package com.dm.dmmapnavigation.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elvator.Config;
import com.dm.dmmapnavigation.tts.model.BaseTtsModel;
import com.dm.dmmapnavigation.tts.model.TtsModelFactory;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeakerManager implements SpeakCallBack, OnInitializeListener {

    /**
     * One shared instance; getInstance returns null until initialize has run, and each initialize
     * replaces it along with its queue and listeners.
     */
    @SuppressLint("StaticFieldLeak")
    private static SpeakerManager speakerManager;

    private BaseTtsModel speakModel;
    private Context context;

    /**
     * Level of the phrase most recently taken from the queue; the callbacks use it to record time
     * and content for that level.
     */
    private TtsLevel curTtsLevel;
    /**
     * True from hand-off to the engine until finish, error or stop; while true, speak() only
     * queues.
     */
    private boolean speaking = false;
    /**
     * Cleared by shutUp and set by resume; while false, speakContent speaks nothing.
     */
    private boolean speakEnable = true;

    private List<SpeakCallBack> callBackList;
    private OnInitializeListener managerInitializeListener;

    /**
     * One slot per level, so a newer phrase at a level overwrites an older one that has not been
     * spoken yet.
     */
    private HashMap<TtsLevel, String> contentMap;
    /**
     * Last content and time per level feed the repeat check in checkContent.
     */
    private HashMap<TtsLevel, String> lastSpeakContent;
    private HashMap<TtsLevel, Long> lastSpeakTime;

    private SpeakerManager(@NonNull Context context) {
        this.context = context;
        callBackList = new ArrayList<>();
        contentMap = new HashMap<>();
        lastSpeakContent = new HashMap<>();
        lastSpeakTime = new HashMap<>();
    }

    public static void initialize(Context context) {
        speakerManager = new SpeakerManager(context);
    }

    public static SpeakerManager getInstance() {
        return speakerManager;
    }

    /**
     * The listener is stored before the model is built because a model may report its
     * initialization result from inside its constructor.
     */
    public void initializeModel(OnInitializeListener initializeListener) {
        managerInitializeListener = initializeListener;
        /* init config */
        try {
            if (null == Config.getInstance()) {
                Config.initialize(context);
            }
        } catch (Exception e) {
            // A Config failure is only logged; the engine model is still created.
            DebugUtil.d(e.toString(), e);
        }

        if (speakModel != null) {
            // a shut down engine may never call back for what it was speaking
            speakModel.shutdown();
            speaking = false;
        }
        // Building the model runs its initialize(), so the engine is selected from settings again
        // on every call.
        speakModel = TtsModelFactory.createModel(context, this, this);
    }

    @Override
    public void onInitialize(boolean initializeSuccess) {
        // Initialization results that arrive before a listener is set are dropped.
        if (null == managerInitializeListener) {
            return;
        }
        managerInitializeListener.onInitialize(initializeSuccess);
    }

    /*============== 语音播报完成、失败回调 ============*/
    @Override
    public void speakFinish(String utteranceId) {
        // Iterates over a copy so a listener can unregister itself during the callback without
        // breaking the loop.
        for (SpeakCallBack back : new ArrayList<>(callBackList)) {
            back.speakFinish(utteranceId);
        }
        speaking = false;
        // Overwrites the hand-off time, so the 5 second repeat window counts from when speech
        // ended.
        lastSpeakTime.put(curTtsLevel, System.currentTimeMillis());
        speakContent();
    }

    @Override
    public void speakError() {
        for (SpeakCallBack back : new ArrayList<>(callBackList)) {
            if (null != back) {
                back.speakError();
            }
        }
        speaking = false;
        // Forgetting the content means a phrase that failed is not suppressed as a repeat when
        // asked again.
        lastSpeakContent.remove(curTtsLevel);
        speakContent();
    }

    /*============== 语音播报开始、停止 ============*/
    public synchronized void resume() {
        speakEnable = true;
        speakContent();
    }

    /**
     * Unlike stop(), this also blocks later phrases until resume() is called; stop() alone clears
     * the queue but the next speak() plays.
     */
    public synchronized void shutUp() {
        speakEnable = false;
        stop();
    }

    public synchronized void stop() {
        // Discards every queued level, not just the one being spoken.
        contentMap.clear();
        speaking = false;
        if (speakModel != null) {
            speakModel.stop();
        }
    }

    /**
     * Always returns true; the phrase waits in its slot if something is already speaking.
     */
    public synchronized boolean speak(TtsLevel level, String content) {
        contentMap.put(level, content);
        if (!speaking) {
            speakContent();
        }
        return true;
    }

    /**
     * Only drops an unspoken phrase; a phrase already handed to the engine keeps playing.
     */
    public synchronized void removeTtsLevel(TtsLevel level) {
        contentMap.remove(level);
    }

    /*============== 语音播报回调 ============*/
    public synchronized void registerSpeakCallBack(SpeakCallBack speakCallBack) {
        callBackList.add(speakCallBack);
    }

    public synchronized void unregisterSpeakCallBack(SpeakCallBack speakCallBack) {
        callBackList.remove(speakCallBack);
    }


    /*===============  内部工具  ============*/
    private String getNextContent() {
        // Priority is WARNING, NORMAL, DIRECTION, NAVIGATION, POI, DISTANCE, ANGLE; an empty
        // string means nothing is queued.
        if (contentMap.containsKey(TtsLevel.WARNING)) {
            return getSpeakContent(TtsLevel.WARNING);
        }
        if (contentMap.containsKey(TtsLevel.NORMAL)) {
            return getSpeakContent(TtsLevel.NORMAL);
        }
        if (contentMap.containsKey(TtsLevel.DIRECTION)) {
            return getSpeakContent(TtsLevel.DIRECTION);
        }
        if (contentMap.containsKey(TtsLevel.NAVIGATION)) {
            return getSpeakContent(TtsLevel.NAVIGATION);
        }
        if (contentMap.containsKey(TtsLevel.POI)) {
            return getSpeakContent(TtsLevel.POI);
        }
        if (contentMap.containsKey(TtsLevel.DISTANCE)) {
            return getSpeakContent(TtsLevel.DISTANCE);
        }
        if (contentMap.containsKey(TtsLevel.ANGLE)) {
            return getSpeakContent(TtsLevel.ANGLE);
        }
        return "";
    }

    /**
     * Taking a phrase removes it, so it is consumed whether it is then spoken or rejected as a
     * repeat.
     */
    private String getSpeakContent(TtsLevel level) {
        String content = contentMap.get(level);
        curTtsLevel = level;
        contentMap.remove(level);
        return content;
    }

    /**
     * Rejects the same text at the same level within 5000 ms of the last recorded time; WARNING is
     * never rejected. Example: NAVIGATION "turn left" finishes at t = 2000 ms, is asked again at t
     * = 6000, delta 4000 < 5000, skipped; asked at t = 7500, delta 5500, spoken.
     */
    private boolean checkContent(TtsLevel level, String content) {
        if (!lastSpeakTime.containsKey(level)) {
            return true;
        }

        Long time = lastSpeakTime.get(level);

        if (level == TtsLevel.WARNING) {
            return true;
        }

        if (null == time || !lastSpeakContent.containsKey(level)) {
            return true;
        }

        long delta = System.currentTimeMillis() - time;
        if (content.equals(lastSpeakContent.get(level)) && delta < 5 * 1000) {
            return false;
        }

        return true;
    }

    private void speakContent() {
        if (!speakEnable || speakModel == null) {
            speaking = false;
            return;
        }

        String content;

        // Repeats are thrown away and the next lower level is tried. A null or empty phrase ends
        // the pass, leaving lower levels queued until the next call.
        do {
            content = getNextContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
        } while (!checkContent(curTtsLevel, content));

        speaking = true;
        // On acceptance the start time and text are recorded; on refusal speakError notifies
        // listeners and recurses to try the next queued phrase.
        if (speakModel.speak(content)) {
            lastSpeakTime.put(curTtsLevel, System.currentTimeMillis());
            lastSpeakContent.put(curTtsLevel, content);
        } else {
            speakError();
        }
    }
}
