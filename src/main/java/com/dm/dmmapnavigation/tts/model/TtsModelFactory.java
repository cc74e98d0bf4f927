/*
 * Builds the text-to-speech model for the engine stored in the TTS_ENGINE setting, the DM engine
 * or the platform one, with the platform engine for any other value.
 */
package com.dm.dmmapnavigation.tts.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.tts.OnInitializeListener;
import com.dm.dmmapnavigation.tts.SpeakCallBack;

public class TtsModelFactory {
    public static BaseTtsModel createModel(@NonNull Context context, @NonNull SpeakCallBack callBack, @NonNull OnInitializeListener listener) {
        // The stored integer is mapped to an engine value each time, so changing the setting takes
        // effect on the next createModel.
        AppLocalData.TTS_ENGINE_VALUE engine = AppLocalData.TTS_ENGINE_VALUE.findItemByValue(AppLocalData.getIntegerSetting(AppLocalData.SETTING.TTS_ENGINE));
        switch (engine) {
            case LOCAL:
                return new SystemTtsModel(context, callBack, listener);
            case DM:
                return new DMTtsModel(context, callBack, listener);
            // Any value other than LOCAL or DM falls back to the platform engine.
            default:
                return new SystemTtsModel(context, callBack, listener);
        }
    }
}
