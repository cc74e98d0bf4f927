/*
 * Packs UI callback information into android.os.Message objects and routes a clicked POI to one of
 * three activities. parseMessage puts type, view id and position into a Bundle, adds the data only
 * when it is non-null, and tags the message with a what code. The single-argument form is the
 * status shortcut used by the list views. onDMPoiClick picks an activity by the poi's tag, the
 * click id and the long-click flag. It starts that activity and stores the poi through
 * DMPoiDBHelper.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.db.model.DMPoiDBHelper;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.ui.activity.PoiDetailActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;
import com.dm.dmmapnavigation.ui.activity.TransportLineDetailActivity;

import java.io.Serializable;

/**
 * the util for parse data to Message which can use for ui update
 */

public class UiHandlerDataCompressUtil {

    //  call back type, data
    public final static int CALLBACK_DATA = 240;
    public final static int CALLBACK_STATUS = 241;
    // data key
    public final static String BUNDLE_KEY_DATA = "BUNDLE_KEY_DATA";
    public final static String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    public final static String BUNDLE_KEY_VIEW_ID = "BUNDLE_KEY_VIEW_ID";
    public final static String BUNDLE_KEY_POSITION = "BUNDLE_KEY_POSITION";

    // key type
    public final static int KEY_TYPE_CLICK_LONG = 224;
    public final static int KEY_TYPE_CLICK_SHORT = 225;

    /**
     * The status travels in the type key, not in what; e.g. parseMessage(3) yields what 241, type
     * 3, view id 0, position -1 and no data entry.
     */
    public static Message parseMessage(int status) {
        return parseMessage(CALLBACK_STATUS, status, 0, null, -1);
    }

    /**
     * The three ints are always written, so readers find them even when unused. The data entry is
     * absent when data is null, so readers of BUNDLE_KEY_DATA must handle a missing value.
     */
    public static Message parseMessage(int what, int type, int viewId, Serializable data, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        bundle.putInt(BUNDLE_KEY_VIEW_ID, viewId);
        bundle.putInt(BUNDLE_KEY_POSITION, position);

        if (data != null) {
            bundle.putSerializable(BUNDLE_KEY_DATA, data);
        }

        Message message = new Message();
        message.setData(bundle);
        message.what = what;

        return message;
    }

    /**
     * Short-click form: with clickLong false, every click id leads to an intent.
     */
    public static void onDMPoiClick(@NonNull Context context, @NonNull DMLocation location, @NonNull DMPoi poi, int clickId) {
        onDMPoiClick(context, location, poi, clickId, false);
    }

    public static void onDMPoiClick(@NonNull Context context, @NonNull DMLocation location,
                                    @NonNull DMPoi poi, int clickId, boolean clickLong) {

        Intent intent;

        // 公交线路
        if (poi.getTag() != null && poi.getTag().contains("线路")) {
            // The tag test comes before the click id and long-click checks, so a poi whose tag
            // holds the marker text opens the line detail on any click.
            intent = TransportLineDetailActivity.compressData(context, poi, location);
        } else {
            // A long click on anything but btn_more returns here, so no activity starts and
            // nothing is stored.
            if (clickLong && clickId != R.id.btn_more) return;

            // Any id other than btn_more opens route planning. btn_more opens the poi detail and
            // passes the long-click flag on.
            if (clickId != R.id.btn_more) {
                intent = RoutePlanActivity.compressRouteData(context, poi, location);
            } else {
                intent = PoiDetailActivity.compressData(context, location, poi, clickLong);
            }
        }

        // The poi is stored only together with a start request. A null intent from a compress
        // helper skips both.
        if (intent != null) {
            context.startActivity(intent);
            DMPoiDBHelper.getInstance().insertItem(poi);
        }
    }
}
