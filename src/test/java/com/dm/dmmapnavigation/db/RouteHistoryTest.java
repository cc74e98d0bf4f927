/*
 * Checks RouteManagerActivity's two route lists. History routes are inserted from planned
 * DMRouteLines and appear once per pair of start and end names, newest first. Tapping one plans it
 * again, and a long press deletes it. Collected routes come from the collect button on
 * RouteDetailActivity and show their kind; the footer row deletes them all and closes the screen.
 * line builds a one-step route from a type, names and a latitude. row and text idle the looper and
 * then read an already-bound row.
 */
package com.dm.dmmapnavigation.db;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMHistoryRoute;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectRouteDBHelper;
import com.dm.dmmapnavigation.db.model.DMHistoryRouteDBHelper;
import com.dm.dmmapnavigation.db.tool.DBEntityConvert;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.entity.DMRouteLine;
import com.dm.dmmapnavigation.map.entity.DMRouteStep;
import com.dm.dmmapnavigation.map.entity.RouteType;
import com.dm.dmmapnavigation.ui.activity.RouteDetailActivity;
import com.dm.dmmapnavigation.ui.activity.RouteManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouteHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DMLocation here = new DMLocation();

    {
        // Filled in an instance initializer, which runs for every test because JUnit creates a new
        // instance per test method.
        here.setLocation(new DMLatLng(30.279, 120.13));
        here.setCity("杭州市");
    }

    /**
     * The lat argument sets the entry. The exit lies 0.01 further north, at longitude 120.14, so
     * routes with the same names can still be told apart by their entry latitude.
     */
    private static DMRouteLine line(RouteType type, String from, String to, double lat) {
        DMRouteLine line = new DMRouteLine();
        line.setDataType(type.ordinal());
        line.setEnterName(from);
        line.setEnter(new DMLatLng(lat, 120.13));
        line.setExitName(to);
        line.setExit(new DMLatLng(lat + 0.01, 120.14));
        line.setDepartCity("杭州市");
        DMRouteStep step = new DMRouteStep();
        step.setContent("向北步行100米");
        line.setSteps(Collections.singletonList(step));
        return line;
    }

    private Activity manager(int type) {
        return Robolectric.buildActivity(RouteManagerActivity.class, RouteManagerActivity.compressData(app, type, here)).setup().get();
    }

    private static View row(Activity a, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the row without scrolling, so only positions already laid out work. An unbound
        // position gives a null view holder.
        return ((RecyclerView) a.findViewById(R.id.recycler_content)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.item_text_key)).getText().toString();
    }

    @Test
    public void historyListsEachPlannedRouteOnceNewestFirstAndARowPlansItAgain() {
        // The routes are walk A-B at 30.27, bus C-D at 30.28, then bus A-B at 30.29. The third
        // repeats the first's names, so history shows A - B only once.
        for (DMRouteLine planned : new DMRouteLine[]{line(RouteType.LINE_WALK, "A", "B", 30.27),
                line(RouteType.LINE_BUS, "C", "D", 30.28), line(RouteType.LINE_BUS, "A", "B", 30.29)}) {
            DMHistoryRouteDBHelper.getInstance().insertItem(DBEntityConvert.routeLine2historyRoute(planned));
        }
        Activity manager = manager(RouteManagerActivity.DATA_TYPE_HISTORY);

        // Row 0 is A - B, row 1 is C - D and row 2 is the footer. History rows show names without
        // the kind of route.
        assertEquals("A - B", text(manager, 0));
        assertEquals("C - D", text(manager, 1));
        assertEquals("删除所有记录", text(manager, 2));
        row(manager, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent plan = shadowOf(app).getNextStartedActivity();
        // A latitude of 30.29 identifies the third inserted route, which shows that the A - B
        // entry kept is the newest one. The departure also carries the route's departure city.
        assertEquals(30.29, ((DMPoi) plan.getSerializableExtra("DATA_KEY_DEPART")).getLat(), 0);
        assertEquals("杭州市", ((DMPoi) plan.getSerializableExtra("DATA_KEY_DEPART")).getCity());
        assertEquals("B", ((DMPoi) plan.getSerializableExtra("DATA_KEY_ARRIVE")).getName());

        // Deleting C - D leaves a single record. This means the two A - B inserts were stored as
        // one row.
        row(manager, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        List<DMHistoryRoute> left = DMHistoryRouteDBHelper.getInstance().getAllItems();
        assertEquals(1, left.size());
        assertEquals("A", left.get(0).getEnterName());
    }

    @Test
    public void collectedRoutesShowTheirKindAndTheFooterDeletesThemAll() {
        for (DMRouteLine shown : new DMRouteLine[]{line(RouteType.LINE_WALK, "A", "B", 30.27), line(RouteType.LINE_BUS, "C", "D", 30.28)}) {
            // Each route is collected by clicking btn_collect on its own detail screen, built from
            // the route and the current position packed by compressData.
            Activity detail = Robolectric.buildActivity(RouteDetailActivity.class, RouteDetailActivity.compressData(app, shown, here)).setup().get();
            detail.findViewById(R.id.btn_collect).performClick();
        }
        Activity manager = manager(RouteManagerActivity.DATA_TYPE_COLLECT);

        // Collected rows are prefixed with the kind of route. The bus route was collected second,
        // and it is listed first.
        assertEquals("公交：C - D", text(manager, 0));
        assertEquals("步行：A - B", text(manager, 1));
        row(manager, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("D", ((DMPoi) shadowOf(app).getNextStartedActivity().getSerializableExtra("DATA_KEY_ARRIVE")).getName());

        // Row 2 is the footer. Its item_kv view, not the row itself, takes the click that asks to
        // delete everything.
        row(manager, 2).findViewById(R.id.item_kv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(DMCollectRouteDBHelper.getInstance().getAllItems().isEmpty());
        // After everything is deleted the screen finishes, unlike the collected-places screen,
        // which stays open.
        assertTrue(manager.isFinishing());
    }
}
