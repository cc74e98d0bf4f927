/*
 * Walks through the settings tab of MainActivity and the screens it opens, under Robolectric.
 * openSettingsTab fixes the engines and flags, records the start-up check as done, builds
 * MainActivity, switches to the settings tab and keeps its list. restore resets the engines and
 * the food category afterwards, because AppLocalData and SearchTag hold state across tests. open
 * builds a child screen from the application's next launched intent, and pick runs a full
 * ItemSelectActivity round trip whose result is handed back with receiveResult. Speech is checked
 * through ShadowLog or the TextToSpeech shadow, polled by await.
 */
package com.dm.dmmapnavigation.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.application.AppLocalData.SETTING;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.map.entity.SearchTag;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.activity.CommonSettingActivity;
import com.dm.dmmapnavigation.ui.activity.ItemSelectActivity;
import com.dm.dmmapnavigation.ui.activity.NearbyTagSettingActivity;
import com.dm.dmmapnavigation.ui.activity.TtsSettingActivity;
import com.dm.dmmapnavigation.ui.fragment.MyLocationFragment;
import com.dm.dmmapnavigation.ui.fragment.NearbyPoiFragment;
import com.dm.dmmapnavigation.ui.fragment.SettingFragment;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.elvator.SpeakServiceForApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can pause and resume MainActivity, after which the home screen shows the
     * changed settings.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView settings;

    @Before
    public void openSettingsTab() {
        AppLocalData.setAppLocationData(SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        // Every setting the rows display is fixed before MainActivity is built, so the first
        // labels are known.
        AppLocalData.setAppLocationData(SETTING.TTS_ENGINE, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
        AppLocalData.setAppLocationData(SETTING.DIRECTION_AB, true);
        AppLocalData.setAppLocationData(SETTING.COMMON_VISIBLE, true);
        // Initialised with no callback.
        SpeakerManager.getInstance().initializeModel(null);
        FirstCheckUtil.getInstance().afterCheck(FirstCheckUtil.FIRST_CHECK_KEY.START_APP);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.btn_settings).performClick();
        idle();
        // The settings list is found inside the fragment attached under SettingFragment's tag.
        settings = fragment(main, SettingFragment.FRAGMENT_TAG).findViewById(R.id.recycler_content);
    }

    @After
    public void restore() {
        AppLocalData.setAppLocationData(SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        AppLocalData.setAppLocationData(SETTING.TTS_ENGINE, AppLocalData.TTS_ENGINE_VALUE.DM.ordinal());
        SearchTag.FOOD.setVisible(true);
    }

    /**
     * 100 ms of fake time is enough for clicks and scrolls to settle between steps.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static View fragment(MainActivity main, String tag) {
        // Throws a NullPointerException if no fragment is attached under tag.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * As in the other screen tests, the scroll plus idle makes sure a holder exists for the
     * position before it is read.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String said(RecyclerView list, int position) {
        // The content description joins the row's label and value, for example the engine label
        // followed by the engine name.
        return row(list, position).getContentDescription().toString();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // Builds the screen from the oldest unread launch. That intent is consumed, so each call
        // matches one earlier click.
        return Robolectric.buildActivity(screen, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Taps row on the caller's list, picks choice in the ItemSelectActivity it opens and returns the result. */
    static void pick(Activity caller, RecyclerView list, int row, int choice) {
        row(list, row).performClick();
        idle();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the exact request, so the list it shows is the one the tapped row asked for.
        ItemSelectActivity select = Robolectric.buildActivity(ItemSelectActivity.class, request).setup().get();
        row((RecyclerView) select.findViewById(R.id.recycler_content), choice).performClick();
        idle();
        assertTrue(select.isFinishing());
        // The request is passed back with the selector's result code and data so the caller can
        // match the result. For example, choice 5 on the distance row stores the index that reads
        // back as 100 m.
        shadowOf(caller).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
    }

    /** Waits, bounded, for the speech worker thread or the network. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper so callbacks posted by other threads run. Up to 100
        // passes of 50 ms give about 5 seconds of real time, and the final check decides the
        // result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    static boolean spoke(String text) throws InterruptedException {
        return await(() -> ShadowLog.getLogsForTag(SpeakServiceForApp.TAG).stream().anyMatch(log -> text.equals(log.msg)));
    }

    private View mapView() {
        // The map is the first child of the location tab's content layout, so its class shows
        // which engine is in use.
        return ((ViewGroup) fragment(main, MyLocationFragment.FRAGMENT_TAG).findViewById(R.id.layout_content)).getChildAt(0);
    }

    @Test
    public void settingsTabShowsEachSettingAndSwitchesMapEngineAndDirectionType() throws Exception {
        // Nine rows, read by index: 0 speech engine, 1 map engine, 2 distance, 3 deflection, 4
        // direction type, 5 nearby categories, 6 common place.
        assertEquals(9, settings.getAdapter().getItemCount());
        assertEquals("地图引擎高德地图", said(settings, 1));
        assertEquals("方向播报类型前后左右", said(settings, 4));
        assertTrue(mapView() instanceof com.amap.api.maps.MapView);

        // Each tap on the map engine row switches to the other engine and swaps the map view. The
        // second tap further down returns to AMap.
        row(settings, 1).performClick();
        idle();
        assertEquals("地图引擎百度地图", said(settings, 1));
        assertTrue(spoke("已设置为:百度地图"));
        assertTrue(mapView() instanceof com.baidu.mapapi.map.MapView);

        // The direction type row toggles, and DIRECTION_AB is stored as false.
        row(settings, 4).performClick();
        idle();
        assertEquals("方向播报类型东西南北", said(settings, 4));
        assertFalse(AppLocalData.getBooleanSetting(SETTING.DIRECTION_AB));

        row(settings, 1).performClick();
        idle();
        assertTrue(mapView() instanceof com.amap.api.maps.MapView);
    }

    @Test
    public void distanceAndDeflectionArePickedFromTheirListsAndReadBack() {
        // Choice 5 of the distance list and choice 2 of the deflection list store indexes that
        // findItemByIndex maps to 100 and 90.
        pick(main, settings, 2, 5);
        pick(main, settings, 3, 2);

        assertEquals("100米", ((TextView) row(settings, 2).findViewById(R.id.item_text_value)).getText().toString());
        assertEquals("90度", ((TextView) row(settings, 3).findViewById(R.id.item_text_value)).getText().toString());
        assertEquals(100, AppLocalData.DISTANCE_VALUE.findItemByIndex(AppLocalData.getIntegerSetting(SETTING.ROUTE_DISTANCE_VALUE)).VALUE);
        assertEquals(90, AppLocalData.DEFLECTION_VALUE.findItemByIndex(AppLocalData.getIntegerSetting(SETTING.ROUTE_DEFLECTION_VALUE)).VALUE);
    }

    @Test
    public void commonPlaceIsPickedAndShownOrHiddenOnTheLocationTab() {
        DMPoi poi = new DMPoi();
        poi.setName("青石书店");
        poi.setUid("poi-1");
        // The collected place becomes choice 2 in the common-place list picked below.
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(poi));
        row(settings, 6).performClick();
        idle();
        CommonSettingActivity common = open(CommonSettingActivity.class);
        RecyclerView rows = common.findViewById(R.id.recycler_content);
        assertEquals("在首页显示常用地点开启", said(rows, 0));
        assertEquals("常用地点未设置", said(rows, 1));

        pick(common, rows, 1, 2);
        assertEquals("常用地点青石书店", said(rows, 1));
        // Pausing and resuming MainActivity makes it show the new common place on its first
        // button.
        controller.pause().resume();
        TextView commonButton = main.findViewById(R.id.btn_common_use_poi1);
        assertEquals("青石书店", commonButton.getText().toString());

        // Turning display off hides the button once MainActivity is resumed.
        row(rows, 0).performClick();
        idle();
        assertEquals("在首页显示常用地点关闭", said(rows, 0));
        controller.pause().resume();
        assertEquals(View.GONE, commonButton.getVisibility());
    }

    @Test
    public void bothCommonButtonsComeBackWhenTheSettingIsTurnedOnAgain() {
        row(settings, 6).performClick();
        idle();
        RecyclerView rows = open(CommonSettingActivity.class).findViewById(R.id.recycler_content);
        // The display setting is turned off and then on again, with a resume after each, and the
        // second button must be visible at the end.
        row(rows, 0).performClick();
        idle();
        controller.pause().resume();
        row(rows, 0).performClick();
        idle();
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_common_use_poi2).getVisibility());
    }

    @Test
    public void hiddenNearbyCategoryIsLeftOutOfTheNearbyTab() throws Exception {
        // Set again here so row 0 starts as shown, whatever an earlier test left.
        SearchTag.FOOD.setVisible(true);
        row(settings, 5).performClick();
        idle();
        RecyclerView tags = open(NearbyTagSettingActivity.class).findViewById(R.id.recycler_content);
        assertEquals("美食显示", said(tags, 0));

        row(tags, 0).performClick();
        idle();
        assertEquals("美食不显示", said(tags, 0));
        assertTrue(spoke("已设为不显示"));
        // A new MainActivity is built so the nearby tab reflects the new visibility. The nearby
        // button is found through the settings button's parent.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) next.findViewById(R.id.btn_settings).getParent()).findViewById(R.id.btn_nearby).performClick();
        idle();
        RecyclerView nearby = fragment(next, NearbyPoiFragment.FRAGMENT_TAG).findViewById(R.id.recycler_content);
        // With food hidden, the supermarket category moves to the first row.
        assertEquals("超市", ((TextView) row(nearby, 0).findViewById(R.id.item_text_key)).getText().toString());
    }

    private TtsSettingActivity openEngineChoice() {
        row(settings, 0).performClick();
        idle();
        TtsSettingActivity engines = open(TtsSettingActivity.class);
        assertEquals("语音设置界面", engines.getTitle().toString());
        return engines;
    }

    /**
     * Row 1 stores the LOCAL engine and opens the system speech settings. Cancelling back to
     * MainActivity then creates a TextToSpeech whose init is reported as a success by hand.
     */
    private TextToSpeech chooseSystemEngine() {
        TtsSettingActivity engines = openEngineChoice();
        RecyclerView rows = engines.findViewById(R.id.recycler_content);
        assertEquals("使用第三方语音库", said(rows, 1));
        row(rows, 1).performClick();
        idle();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(AppLocalData.TTS_ENGINE_VALUE.LOCAL.ordinal(), AppLocalData.getIntegerSetting(SETTING.TTS_ENGINE));
        // The engine screen's own intent is the request that opened it, so main can match the
        // cancelled result.
        shadowOf(main).receiveResult(engines.getIntent(), Activity.RESULT_CANCELED, null);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        return tts;
    }

    @Test
    public void systemEngineIsChosenAndThenSpeaks() throws Exception {
        // Chinese is made available, so after this setup the system engine can speak, unlike in
        // the next test.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        TextToSpeech tts = chooseSystemEngine();

        row(settings, 1).performClick();
        idle();
        assertTrue(await(() -> shadowOf(tts).getSpokenTextList().contains("已设置为:百度地图")));
    }

    @Test
    public void systemEngineWithoutChineseShowsTheFailureAlert() {
        // With no Chinese language added, choosing the system engine ends in the alert dialog.
        chooseSystemEngine();

        TextView alert = ShadowDialog.getLatestDialog().findViewById(R.id.radio_item_content);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.alert_content_set_tts), alert.getText().toString());
    }

    @Test
    public void dmEngineIsChosenAndItsRoleVolumePitchAndSpeedSaved() {
        TtsSettingActivity engines = openEngineChoice();
        // Row 0 stores the DM engine, closes the engine list and opens the voice settings screen.
        row((RecyclerView) engines.findViewById(R.id.recycler_content), 0).performClick();
        idle();
        assertTrue(engines.isFinishing());
        assertEquals(AppLocalData.TTS_ENGINE_VALUE.DM.ordinal(), AppLocalData.getIntegerSetting(SETTING.TTS_ENGINE));
        TtsSettingActivity voice = open(TtsSettingActivity.class);
        assertEquals("自带语音库设置界面", voice.getTitle().toString());
        RecyclerView rows = voice.findViewById(R.id.recycler_content);

        // Roles are chosen by index, with choice 6 giving DA_LONG. Volume, pitch and speed are
        // stored as the chosen index and shown one higher, so 2, 6 and 11 read as 3, 7 and 12.
        pick(voice, rows, 0, 6);
        pick(voice, rows, 1, 2);
        pick(voice, rows, 2, 6);
        pick(voice, rows, 3, 11);
        assertEquals("发音人选择大龙（男声）", said(rows, 0));
        assertEquals("音量设置3", said(rows, 1));
        assertEquals("音调设置7", said(rows, 2));
        assertEquals("语速设置12", said(rows, 3));
        assertEquals(AppLocalData.DM_TTS_ROLE.DA_LONG.ordinal(), AppLocalData.getIntegerSetting(SETTING.TTS_DM_ROLE));
        assertEquals(2, AppLocalData.getIntegerSetting(SETTING.TTS_DM_VOLUME));
        assertEquals(6, AppLocalData.getIntegerSetting(SETTING.TTS_DM_PITCH));
        assertEquals(11, AppLocalData.getIntegerSetting(SETTING.TTS_DM_SPEED));
    }
}
