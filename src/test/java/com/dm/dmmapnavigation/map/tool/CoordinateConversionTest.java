/*
 * Checks that under the BAIDU engine an AMAP-typed point goes through DMPoiUtil.convertLatLng
 * exactly once. Its shifted coordinates are asserted to 1e-9 degrees. Then
 * MapCommonUtil.getDistance is given a BAIDU-typed point at those same coordinates and must report
 * under one unit. A second shift of the converted point would move it by hundreds of metres,
 * because the first conversion already moved it by about 0.0063 degrees in each axis.
 */
package com.dm.dmmapnavigation.map.tool;

import android.content.Context;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoordinateConversionTest {
    @Test
    public void underBaiduAnAMapDestinationIsConvertedToBd09OnceAndMeasuredWhereItIs() {
        Context context = RuntimeEnvironment.getApplication();
        // The engine must be BAIDU before conversion, since that decides which coordinate system
        // the AMAP point is turned into.
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        DMPoi exit = new DMPoi();
        exit.setMapType(AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
        exit.setLat(39.915);
        exit.setLon(116.404);

        // The returned DMPoi is used from here on, since the result is taken from the return
        // value.
        exit = DMPoiUtil.convertLatLng(context, exit);

        assertEquals(39.92133699351021, exit.getLat(), 1e-9);
        assertEquals(116.41036949371029, exit.getLon(), 1e-9);
        DMPoi current = new DMPoi();
        current.setMapType(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        current.setLat(39.92133699351021);
        current.setLon(116.41036949371029);
        // The threshold of 1 fails if getDistance converts exit again, because the two points
        // would then be hundreds of metres apart.
        assertTrue(MapCommonUtil.getDistance(context, current, exit) < 1);
    }
}
