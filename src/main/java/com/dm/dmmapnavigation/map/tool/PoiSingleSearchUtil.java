/*
 * Runs a city-scoped place search by name through the current map engine's search helper and
 * passes the first result to a callback.
 */
package com.dm.dmmapnavigation.map.tool;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.OnGetPoiListener;
import com.dm.dmmapnavigation.map.infer.PoiSearchHelper;

import java.util.List;

public class PoiSingleSearchUtil {
    public interface PoiGetter{
        void onGetPoi(DMPoi poi);
    }
    /**
     * The callback fires only when getPoiList delivers a non-empty list, and then with its first
     * entry. On a null or empty list, on an error, or through the other result methods, it is
     * never called, so a caller may receive no reply at all.
     */
    public static void search(Context context,
                              DMLocation location,
                              String name,
                              PoiGetter callback){

        PoiSearchHelper poiSearchHelper = MapHelperBuilder.createPoiSearchHelper(context, new OnGetPoiListener() {
            @Override
            public void getPoi(List<DMPoi> list) {
                Log.d("DM_DEBUG","get poi(list): "+(list==null?0:list.size()));
            }

            @Override
            public void getPoi(@Nullable DMPoi dmPoi) {
                Log.d("DM_DEBUG","get poi: "+(dmPoi==null?"null":dmPoi.getName()));
            }

            @Override
            public void getPoiList(List<DMPoi> list) {
                Log.d("DM_DEBUG","get poi list: "+(list==null?0:list.size()));
                if(list!=null&&list.size()>0){
                    // callback is used without a null check, so a null callback throws here on the
                    // first result.
                    callback.onGetPoi(list.get(0));
                }
            }

            @Override
            public void searchComplete() {

            }

            @Override
            public void searchError(String errorCode) {

            }
        });
        // The search is set up with the location and name before searchCity starts it.
        poiSearchHelper.buildCitySearch(location, name);
        poiSearchHelper.searchCity();
    }
}
