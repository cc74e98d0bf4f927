/*
 * Keeps one first-time flag per feature in the default SharedPreferences. On a feature's first
 * use, it shows a blocking dialog while its guidance is spoken through SpeakerManager, and clears
 * the flag only when that speech finishes or fails. initialize must run before getInstance returns
 * non-null.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.dm.dmmapnavigation.tts.SpeakCallBack;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;

/**
 * 首次检查工具
 */

public class FirstCheckUtil {

    private SharedPreferences sp;

    private static FirstCheckUtil checkTool;

    private FirstCheckUtil(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void initialize(Context context) {
        checkTool = new FirstCheckUtil(context);
    }

    public static FirstCheckUtil getInstance() {
        return checkTool;
    }

    /**
     * A key that was never written counts as the first time; only afterCheck stores false.
     */
    public boolean checkFirst(FIRST_CHECK_KEY firstCheckKey) {
        return sp.getBoolean(firstCheckKey.KEY, true);
    }

    public void afterCheck(FIRST_CHECK_KEY firstCheckKey) {
        sp.edit().putBoolean(firstCheckKey.KEY, false).apply();
    }

    /**
     * The dialog is shown before the callback is registered and speech starts, so the callback
     * always has a visible dialog to dismiss. The flag is cleared only from the callback, so
     * speech that never ends leaves the prompt due again next time.
     */
    public void checkAndProgress(Context context, FIRST_CHECK_KEY firstCheckKey) {

        if (!checkFirst(firstCheckKey)) {
            return;
        }

        AlertDialog progressDialog = DialogUtil.progressDialogBuilder(context);
        FirstCheckSpeakerCallBack firstCheckSpeakerCallBack = new FirstCheckSpeakerCallBack(progressDialog, firstCheckKey);
        progressDialog.show();
        SpeakerManager.getInstance().registerSpeakCallBack(firstCheckSpeakerCallBack);
        SpeakerManager.getInstance().speak(TtsLevel.WARNING, firstCheckKey.CONTENT);
    }

    public enum FIRST_CHECK_KEY {
        START_APP("FIRST_CHECK_START_APP", "欢迎使用点明出行。东西南北播报功能以手机为准，使用时需将手机、向前、水平摆正！"),
        ROUTE_PLAN("FIRST_CHECK_ROUTE_PLAN", "您可以选择一个收藏地点或者当前位置为起点或者终点。"),
        SEARCH_POI("FIRST_CHECK_SEARCH_POI", "请选择历史搜索记录，或者输入关键字自动搜索。"),
        NAVIGATION("FIRST_CHECK_NAVIGATION", "播报东西南北方向和播报偏角功能，需将手机、向前、水平摆正。播报商家在左或在右，不以手机为准，而以导航方向为准。"),
        NAVIGATION_PROTOCOL("FIRST_CHECK_NAVIGATION_PROTOCOL", " 一、 本软件提供的路线规划、出行导航等功能和服务仅供您参考，请不要以此作为您行驶或出行的唯一依据。请您以实际的交通和道路状况为准，并遵守交通法规和交通规则。\n" +
                "二、您使用导航过程中会产生网络流量费用，该费用由您的电信服务商收取。\n" +
                "三、因违反交通法规以及上述忠告而发生的一切损失，本产品不承担任何责任。");

        /**
         * KEY names the preference entry, and CONTENT is the text spoken on first use.
         */
        String KEY;

        public String CONTENT;

        FIRST_CHECK_KEY(String key, String content) {
            this.KEY = key;
            this.CONTENT = content;
        }
    }

    /**
     * An inner class so that it can call afterCheck on the enclosing instance.
     */
    private class FirstCheckSpeakerCallBack implements SpeakCallBack {

        private AlertDialog dialog;

        private FIRST_CHECK_KEY checkKey;

        FirstCheckSpeakerCallBack(AlertDialog dialog, FIRST_CHECK_KEY checkKey) {
            this.dialog = dialog;
            this.checkKey = checkKey;
        }

        @Override
        public void speakFinish(String words) {
            speakerOver();
        }

        @Override
        public void speakError() {
            speakerOver();
        }

        /**
         * It unregisters itself so later speech cannot fire it again, then records the feature as
         * seen.
         */
        private void speakerOver() {
            dialog.dismiss();
            SpeakerManager.getInstance().unregisterSpeakCallBack(this);
            afterCheck(checkKey);
        }
    }

}
