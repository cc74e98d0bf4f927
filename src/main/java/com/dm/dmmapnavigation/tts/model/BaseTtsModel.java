/*
 * Base for the text-to-speech engine wrappers: it holds the context, the speak callback and the
 * initialization listener, and its constructor immediately calls the subclass's initialize().
 * Voice settings are no-ops here and only take effect where an engine overrides them.
 */
package com.dm.dmmapnavigation.tts.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dm.dmmapnavigation.tts.OnInitializeListener;
import com.dm.dmmapnavigation.tts.SpeakCallBack;

public abstract class BaseTtsModel {
    Context context;
    SpeakCallBack speakCallBack;
    OnInitializeListener onInitializeListener;

    /**
     * initialize() runs inside this constructor, before a subclass's own field initializers, so
     * subclasses must set up their state in initialize() and not through field initializers, which
     * would run later and overwrite it.
     */
    BaseTtsModel(@NonNull Context context, @NonNull SpeakCallBack callBack, @NonNull OnInitializeListener listener) {
        this.context = context;
        this.speakCallBack = callBack;
        this.onInitializeListener = listener;
        initialize();
    }

    public abstract void initialize();

    public abstract boolean stop();

    /**
     * Returns whether the engine accepted the text; completion or failure is reported later
     * through speakCallBack.
     */
    public abstract boolean speak(String content);

    public void shutdown() {
    }

    /* speak setting only enable in dmtts */

    public void setSpeechPitch(int pitch) {
    }

    public void setSpeechSpeed(int speed) {
    }

    public void setSpeechVolume(int volume) {
    }

    public void resetTtsSetting() {
    }
}
