/*
 * Checks the collected-places screen, filled through DMCollectPoiDBHelper. Entries are listed
 * newest first with their name and a detail line. A long press followed by confirmation deletes
 * just that entry. Tapping an entry starts planning toward it with the coordinates and engine it
 * was saved with. poi builds places that differ only in uid, name and engine. manager opens
 * CollectPoiManagerActivity with a current position packed by compressData.
 */
package com.dm.dmmapnavigation.db;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMCollectPoi;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMCollectPoiDBHelper;
import com.dm.dmmapnavigation.map.entity.DMLatLng;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.ui.activity.CollectPoiManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.dm.dmmapnavigation.Screens.row;
import static com.dm.dmmapnavigation.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectPoiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * All places share the same coordinates and city, so only uid, name and map type tell them
     * apart in the assertions.
     */
    private static DMPoi poi(String uid, String name, int mapType) {
        DMPoi p = new DMPoi();
        p.setUid(uid);
        p.setName(name);
        p.setMapType(mapType);
        p.setLat(30.2815);
        p.setLon(120.1302);
        p.setCity("杭州市");
        return p;
    }

    private Activity manager() {
        DMLocation here = new DMLocation();
        // The current position (30.279, 120.13) differs from the places' (30.2815, 120.1302). An
        // arrival carrying 30.2815 must therefore come from the saved place.
        here.setLocation(new DMLatLng(30.279, 120.13));
        here.setCity("杭州市");
        return Robolectric.buildActivity(CollectPoiManagerActivity.class, CollectPoiManagerActivity.compressData(app, here)).setup().get();
    }

    @Test
    public void collectedPlacesAreListedNewestFirstAndALongPressDeletesOnlyThatOne() {
        DMPoi hotel = poi("P007", "明湖大酒店", 0);
        hotel.setAddr("明湖街120号");
        hotel.setDistance(280);
        DMPoi line = poi("L3", "3路", 0);
        line.setTag("公交线路");
        line.setShopHour("首班车:06:00，末班车:22:00");
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(hotel));
        // The line is inserted second, so newest-first order puts it in row 0 and the hotel in row
        // 1.
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(line));
        Activity manager = manager();

        assertEquals("3路", text(row(manager, 0), R.id.item_name_poi));
        // A place tagged as a bus line shows its shop hours in the address field instead of a
        // distance and address.
        assertEquals("首班车:06:00，末班车:22:00", text(row(manager, 0), R.id.item_addr_poi));
        // Without that tag, the field joins the distance, followed by 米, and the address,
        // separated by a full-width comma.
        assertEquals("280米，明湖街120号", text(row(manager, 1), R.id.item_addr_poi));
        // A long press opens a confirmation dialog. Idling shows the dialog before its OK button
        // is clicked.
        row(manager, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        List<DMCollectPoi> left = DMCollectPoiDBHelper.getInstance().getAllItems();
        assertEquals(1, left.size());
        assertEquals("3路", left.get(0).getName());
        // With one place left, row 1 is the list's footer, a delete-all entry, and the screen
        // stays open.
        assertEquals("删除所有记录", text(row(manager, 1), R.id.item_text_key));
        assertFalse(manager.isFinishing());
    }

    @Test
    public void aCollectedPlaceOpensWhereItWasSavedInTheEngineItWasSavedWith() {
        // The place is saved under BAIDU. The arrival sent to the next screen must keep that map
        // type along with uid, coordinates and city.
        DMCollectPoiDBHelper.getInstance().insertItem(new DMCollectPoi(poi("B1", "禾丰小馆", AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal())));

        row(manager(), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DMPoi arrive = (DMPoi) shadowOf(app).getNextStartedActivity().getSerializableExtra("DATA_KEY_ARRIVE");
        assertEquals("B1", arrive.getUid());
        assertEquals(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal(), arrive.getMapType());
        assertEquals(30.2815, arrive.getLat(), 0);
        assertEquals(120.1302, arrive.getLon(), 0);
        assertEquals("杭州市", arrive.getCity());
    }
}
