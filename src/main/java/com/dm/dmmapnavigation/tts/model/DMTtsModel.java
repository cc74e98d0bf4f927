/*
 * Drives the external SpeakServiceForApp engine. Initialization starts that service, reports
 * success right away and applies the stored voice role, volume, speed and pitch. Each speak call
 * records the utterance id the service returns and reports that utterance's finish back only if it
 * is still the latest one.
 */
package com.dm.dmmapnavigation.tts.model;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elvator.SpeakMarkPrefix;
import com.elvator.SpeakServiceForApp;
import com.elvator.phoneapp.ISpeakCallback;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.tts.OnInitializeListener;
import com.dm.dmmapnavigation.tts.SpeakCallBack;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;

public class DMTtsModel extends BaseTtsModel {

    /**
     * Id returned by the most recent speak call; the finish callback compares against it.
     */
    private int utteranceId;

    DMTtsModel(@NonNull Context context, @NonNull SpeakCallBack callBack, @NonNull OnInitializeListener listener) {
        super(context, callBack, listener);
    }

    @Override
    public void initialize() {
        // Runs from the base constructor, so onInitialize(true) fires before the factory has
        // returned this model. Success means only that the service start request did not throw.
        try {
            // start the speak service for dm tts
            context.startService(new Intent(context, SpeakServiceForApp.class));

            // dm tts service start successfully
            onInitializeListener.onInitialize(true);
            // reset the tts setting
            resetTtsSetting();
        } catch (Exception e) {
            DebugUtil.d(e.toString(), e);
            onInitializeListener.onInitialize(false);
        }
    }

    @Override
    public boolean speak(String content) {
        utteranceId = SpeakServiceForApp.speak(1, content, 1, new ISpeakCallback() {
            @Override
            public void onFinished(int id, int reason) {
                // A finish for an older id, such as id 5 after a later speak returned 6, is
                // reported as an error, not a finish. The reason argument is not read.
                if (utteranceId != id) {
                    speakCallBack.speakError();
                } else {
                    speakCallBack.speakFinish(String.valueOf(id));
                }
            }
        });

        // -1 from the service means the text was not accepted.
        return utteranceId != -1;
    }

    @Override
    public synchronized boolean stop() {
        // Pending items are cleared before the current one is stopped.
        SpeakServiceForApp.clearRemainSpeakItems();
        SpeakServiceForApp.stopIndependentCurrent();
        return true;
    }

    public void setSpeechRole(int role) {
        SpeakMarkPrefix.setVoiceRole(role);
    }

    @Override
    public void setSpeechVolume(int volume) {
        SpeakMarkPrefix.setVoiceVolume(volume);
    }

    @Override
    public void setSpeechSpeed(int speed) {
        SpeakMarkPrefix.setVoiceSpeed(speed);
    }

    @Override
    public void setSpeechPitch(int pitch) {
        SpeakMarkPrefix.setVoicePitch(pitch);
    }

    @Override
    public void resetTtsSetting() {
        // The role setting is an index into DM_TTS_ROLE whose ROLE_VAR is applied, and the other
        // settings are shifted by one, so a stored volume of 4 is sent as 5.
        setSpeechRole(AppLocalData.DM_TTS_ROLE.findItemByIndex(AppLocalData.getIntegerSetting(AppLocalData.SETTING.TTS_DM_ROLE)).ROLE_VAR);
        setSpeechVolume(AppLocalData.getIntegerSetting(AppLocalData.SETTING.TTS_DM_VOLUME) + 1);
        setSpeechSpeed(AppLocalData.getIntegerSetting(AppLocalData.SETTING.TTS_DM_SPEED) + 1);
        setSpeechPitch(AppLocalData.getIntegerSetting(AppLocalData.SETTING.TTS_DM_PITCH) + 1);
    }
}
