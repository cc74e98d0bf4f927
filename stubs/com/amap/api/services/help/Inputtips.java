package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubdata.StubData;

/**
 * Stand-in for the AMap search SDK's Inputtips: suggestions from the stub data instead of the
 * maker's servers. Lines whose name holds the text come first (without a point), then places whose
 * name or address holds it, nearest to the query's point first. The answer arrives on the main
 * thread; an empty text gives 1901 and no tips.
 */
public class Inputtips {

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> list, int errCode);
    }

    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        // The context is not kept, since this stub sends no request, unlike the SDK's Inputtips.
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /**
     * Only the asynchronous request exists here; the SDK's Inputtips also has requestInputtips,
     * which returns the tips directly.
     */
    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        final int code;
        if (query == null || query.keyword == null || query.keyword.trim().isEmpty()) {
            code = 1901;
        } else {
            String keyword = query.keyword.trim();
            for (StubData.Line line : StubData.lines()) {
                if (line.name.contains(keyword)) {
                    StubData.Place near = StubData.nearestPlace(line.stations.get(0).lat, line.stations.get(0).lon);
                    String shortName = line.name.contains("(") ? line.name.substring(0, line.name.indexOf('(')) : line.name;
                    tips.add(new Tip(line.id, shortName, near.adCode, near.province + near.city + near.district,
                            line.name, null, "地铁".equals(line.type) ? "999902" : "999901"));
                }
            }
            List<StubData.Place> places = new ArrayList<>();
            for (StubData.Place place : StubData.places()) {
                if (place.name.contains(keyword) || (place.address != null && place.address.contains(keyword))) {
                    if (!query.cityLimit || query.city == null || query.city.equals(place.city)) {
                        places.add(place);
                    }
                }
            }
            final LatLonPoint centre = query.location;
            if (centre != null) {
                Collections.sort(places, new Comparator<StubData.Place>() {
                    @Override
                    public int compare(StubData.Place a, StubData.Place b) {
                        return Double.compare(
                                StubData.distance(centre.getLatitude(), centre.getLongitude(), a.lat, a.lon),
                                StubData.distance(centre.getLatitude(), centre.getLongitude(), b.lat, b.lon));
                    }
                });
            }
            for (StubData.Place place : places) {
                tips.add(new Tip(place.id, place.name, place.adCode, place.province + place.city + place.district,
                        place.address, new LatLonPoint(place.lat, place.lon), ""));
            }
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }
}
