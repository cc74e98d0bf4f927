/*
 * Wraps the platform TextToSpeech engine. It reports success only after the engine initializes and
 * accepts the Chinese locale, and only then installs the listeners that turn utterance completion
 * and errors into speakFinish and speakError. Phrases are queued behind anything the engine is
 * already saying.
 */
package com.dm.dmmapnavigation.tts.model;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;

import com.dm.dmmapnavigation.tts.OnInitializeListener;
import com.dm.dmmapnavigation.tts.SpeakCallBack;

import java.util.HashMap;
import java.util.Locale;

public class SystemTtsModel extends BaseTtsModel {

    private final static String PARAM_ID = "utteranceId";

    private TextToSpeech textToSpeech;
    /**
     * One map reused for every speak call; only the utterance id entry is ever set.
     */
    private HashMap<String, String> speakParam;

    SystemTtsModel(@NonNull Context context, @NonNull SpeakCallBack callBack, @NonNull OnInitializeListener listener) {
        super(context, callBack, listener);
    }

    @Override
    public void initialize() {
        speakParam = new HashMap<>();
        // The engine initializes asynchronously, so the result reaches onInitializeListener later
        // from onInit, not from this call.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                boolean initSuccess = false;

                if (status == TextToSpeech.SUCCESS) {
                    // A successful engine still counts as failed if the Chinese locale reports
                    // missing data or is not supported.
                    int result = textToSpeech.setLanguage(Locale.CHINA);
                    if (result != TextToSpeech.LANG_MISSING_DATA
                            && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                        initSuccess = true;
                    }
                }

                if (initSuccess) {
                    // Listeners are installed only on success, so a failed engine never calls
                    // speakFinish or speakError.
                    initSpeechParam();
                }
                onInitializeListener.onInitialize(initSuccess);
            }
        });
    }

    private void initSpeechParam() {
        textToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
            @Override
            public void onUtteranceCompleted(String utteranceId) {
                speakCallBack.speakFinish(utteranceId);
            }
        });

        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                /* do nothing */
            }

            @Override
            public void onDone(String utteranceId) {
                speakCallBack.speakFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                speakCallBack.speakError();
            }
        });
    }

    @Override
    public synchronized boolean stop() {
        // True unless the engine returns ERROR.
        return textToSpeech.stop() != TextToSpeech.ERROR;
    }

    @Override
    public synchronized void shutdown() {
        textToSpeech.shutdown();
    }

    @Override
    public synchronized boolean speak(String content) {
        // The text itself is the utterance id, so identical phrases share an id, and the id passed
        // back to speakFinish is the spoken text.
        speakParam.put(PARAM_ID, content);
        // QUEUE_ADD appends after speech already queued instead of interrupting it.
        return textToSpeech.speak(content, TextToSpeech.QUEUE_ADD, speakParam) == TextToSpeech.SUCCESS;
    }
}
