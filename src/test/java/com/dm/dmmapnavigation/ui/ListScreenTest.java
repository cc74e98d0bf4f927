/*
 * Drives the place search screen under Robolectric with the AMap engine and a fixed location,
 * typing into its search box and reading the RecyclerView it puts in the frame layout. openSearch
 * builds the screen before each test. search sets the text and runs the main looper, and at and
 * text scroll a row into view before reading it. Launched activities are read back from the
 * application shadow in launch order, so each getNextStartedActivity call consumes one intent.
 */
package com.dm.dmmapnavigation.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.ui.activity.PoiDetailActivity;
import com.dm.dmmapnavigation.ui.activity.PoiSearchActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
    /**
     * The application both builds the launch intent and records the activities the screen starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PoiSearchActivity screen;
    private DMLocation here;

    @Before
    public void openSearch() {
        // The engine is stored as the enum's ordinal and set before the screen is built, so the
        // screen is created against AMap.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        // Cleared before each test so that ShadowToast.showedToast can observe toasts the screen
        // raises.
        ToastUtil.NO_TOAST = false;
        here = new DMLocation();
        here.setLocation(new DMLatLng(30.279, 120.13));
        here.setCity("杭州市");
        // compressData packs the application and location into the launch intent, and setup runs
        // the activity through create, start and resume.
        screen = Robolectric.buildActivity(PoiSearchActivity.class, PoiSearchActivity.compressData(app, here)).setup().get();
    }

    /**
     * Setting the text starts the screen's search. Idling two seconds of fake time lets delayed
     * and posted work finish before the list is read. The list is taken as the frame's child at
     * index 0, so the frame must hold the result list there.
     */
    private RecyclerView search(String text) {
        ((AutoCompleteTextView) screen.findViewById(R.id.autoCompleteView)).setText(text);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return (RecyclerView) ((FrameLayout) screen.findViewById(R.id.layout_frame)).getChildAt(0);
    }

    /**
     * scrollToPosition only requests a layout. Idling lets the layout run, so
     * findViewHolderForAdapterPosition returns a holder for far rows such as 34 or 35 instead of
     * null.
     */
    private static View at(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int viewId) {
        return ((TextView) at(list, position).findViewById(viewId)).getText().toString();
    }

    @Test
    public void searchShowsTipAndPlaceAndTapsOpenRouteOrDetailAndFillHistory() {
        RecyclerView list = search("药房");

        // Three rows for this text. Row 1 is the first place, so row 0 is not a place row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("康宁大药房(明湖街店)", text(list, 1, R.id.item_name_poi));

        // A tap on the row body opens route planning, while the row's more button opens details.
        // Idling after each click drains work posted by the click before the next launched intent
        // is read.
        at(list, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(RoutePlanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        at(list, 1).findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("康宁大药房(明湖街店)", ((DMPoi) detail.getSerializableExtra("INTENT_KEY_POI")).getName());

        // Emptying the box switches the list to history: row 0 is the header and row 1 the place
        // tapped above.
        list = search("");
        assertEquals("历史搜索记录", text(list, 0, R.id.text));
        assertEquals("康宁大药房(明湖街店)", text(list, 1, R.id.item_name_poi));
    }

    @Test
    public void onlyTheLastTextIsListedAndOneEnterListsItOnce() {
        AutoCompleteTextView field = screen.findViewById(R.id.autoCompleteView);
        // A shorter text is typed first, then the full word. Only the three rows of the last text
        // may remain, so late results for the earlier text must not reach the list.
        field.setText("药");
        RecyclerView list = search("药房");
        assertEquals(3, list.getAdapter().getItemCount());

        // Enter is sent as a separate down and up with time between, as a real press. The count
        // staying at three shows that one press does not list the results a second time.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void searchCommandSearchesOnceWithoutAFailure() {
        // A query passed in the launch intent starts a search by itself. This second screen is
        // built beside the one from openSearch.
        Robolectric.buildActivity(PoiSearchActivity.class, PoiSearchActivity.compressData(app, here, "医院")).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ShadowToast.showedToast("加载失败！请检查网络后再试"));
    }

    @Test
    public void pagesLoadThroughTheLoadMoreRowUntilItSaysThereIsNoMore() {
        RecyclerView list = search("服务");
        // Two leading rows, 33 places and one trailing load-more row make 36 items. The last place
        // is therefore at index 2 + 33 - 1 = 34, and the trailing row at 35.
        assertEquals(2 + 33 + 1, list.getAdapter().getItemCount());
        assertEquals("城西客运站", text(list, 34, R.id.item_name_poi));

        // Bringing the load-more row into view makes it report that there is no more data. The
        // count stays at 36, so no further page is appended.
        assertEquals("没有更多数据", ((TextView) at(list, 35)).getText().toString());
        assertEquals(2 + 33 + 1, list.getAdapter().getItemCount());
    }
}
