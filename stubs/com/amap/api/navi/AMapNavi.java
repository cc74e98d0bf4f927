package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.route.WalkPlanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubdata.StubData;

/**
 * Stand-in for the AMap navigation SDK's AMapNavi: a walking navigation engine without GPS. It
 * plans the walk as the stand-in RouteSearch does (WalkPlanner) and, once started, walks the
 * path itself: every 200 ms on the main looper it moves 10 m on and reports onNaviInfoUpdate,
 * with onGetNavigationText at the start of each step and 30 m before its manoeuvre, until
 * onArriveDestination. All events are posted to the main looper, after the call that causes them.
 */
public class AMapNavi {

    private static final long TICK_MS = 200;
    private static final double TICK_METRES = 10;
    /**
     * Longest link of a step, in metres.
     */
    private static final double LINK_LENGTH = 100;
    /**
     * Distance before a manoeuvre at which it is announced, in metres.
     */
    private static final double PROMPT_DISTANCE = 30;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private List<WalkPlanner.Leg> legs;
    private double totalDistance;
    private AMapNaviPath path;
    private List<AMapNaviGuide> guides = new ArrayList<>();
    private boolean navigating = false;
    private boolean destroyed = false;
    private double walked;
    private int promptedStep;
    private boolean manoeuvrePrompted;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!navigating) {
                return;
            }
            if (walked >= totalDistance) {
                arrive();
                return;
            }
            report();
            if (!navigating) {
                return;
            }
            walked = Math.min(totalDistance, walked + TICK_METRES);
            handler.postDelayed(this, TICK_MS);
        }
    };

    private AMapNavi() {
    }

    /**
     * The context is ignored and the engine is made at once, while the SDK's getInstance uses the
     * context to set up its engine.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    /**
     * The engine is ready at once; the listener hears so on the main looper.
     */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    /**
     * The stand-in engine has no voice of its own: prompts only go out through onGetNavigationText.
     */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (destroyed) {
            return false;
        }
        final int errorCode;
        if (!valid(from)) {
            errorCode = 3;
        } else if (!valid(to)) {
            errorCode = 6;
        } else {
            List<WalkPlanner.Leg> plan = WalkPlanner.plan(from.getLatitude(), from.getLongitude(),
                    to.getLatitude(), to.getLongitude());
            if (WalkPlanner.totalDistance(plan) > WalkPlanner.MAX_DISTANCE) {
                errorCode = 20;
            } else {
                errorCode = 0;
                setPath(plan);
            }
        }
        StubData.answer(StubData.AMAP_ROUND_TRIP_MS, new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (errorCode == 0) {
                        listener.onCalculateRouteSuccess(new AMapCalcRouteResult(0));
                    } else {
                        listener.onCalculateRouteFailure(new AMapCalcRouteResult(errorCode));
                    }
                }
            }
        });
        return errorCode == 0;
    }

    /**
     * Starts guidance along the calculated path from its start.
     */
    public boolean startNavi(final int naviType) {
        if (destroyed || path == null) {
            return false;
        }
        handler.removeCallbacks(tick);
        // The naviType is only passed on to onStartNavi, and the walk below is always simulated,
        // while the SDK follows real GPS fixes when it is asked for GPS guidance.
        navigating = true;
        walked = 0;
        promptedStep = -1;
        manoeuvrePrompted = false;
        for (final AMapNaviListener listener : new ArrayList<>(listeners)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (navigating) {
                        listener.onStartNavi(naviType);
                    }
                }
            });
        }
        handler.post(tick);
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    public List<AMapNaviGuide> getNaviGuideList() {
        return guides;
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Ends the engine; the next getInstance makes a new one.
     */
    public void destroy() {
        stopNavi();
        destroyed = true;
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void setPath(List<WalkPlanner.Leg> plan) {
        legs = plan;
        totalDistance = WalkPlanner.totalDistance(plan);
        List<AMapNaviStep> steps = new ArrayList<>();
        List<NaviLatLng> coordList = new ArrayList<>();
        guides = new ArrayList<>();
        coordList.add(new NaviLatLng(plan.get(0).fromLat, plan.get(0).fromLon));
        for (WalkPlanner.Leg leg : plan) {
            int count = linkCount(leg);
            List<AMapNaviLink> links = new ArrayList<>();
            for (int k = 0; k < count; k++) {
                double[] start = leg.pointAt((double) k / count);
                double[] end = leg.pointAt((double) (k + 1) / count);
                List<NaviLatLng> coords = new ArrayList<>();
                coords.add(new NaviLatLng(start[0], start[1]));
                coords.add(new NaviLatLng(end[0], end[1]));
                links.add(new AMapNaviLink(coords, (int) Math.round(leg.distance / count), leg.road));
                coordList.add(new NaviLatLng(end[0], end[1]));
            }
            steps.add(new AMapNaviStep(links));
            guides.add(new AMapNaviGuide(new NaviLatLng(leg.fromLat, leg.fromLon), (int) Math.round(leg.distance),
                    leg.road, leg.turn));
        }
        path = new AMapNaviPath((int) Math.round(totalDistance), steps, coordList);
    }

    /**
     * Reports where the walker is, and the prompt due there.
     */
    private void report() {
        int step = 0;
        double stepStart = 0;
        while (step < legs.size() - 1 && walked >= stepStart + legs.get(step).distance) {
            stepStart += legs.get(step).distance;
            step++;
        }
        WalkPlanner.Leg leg = legs.get(step);
        double inStep = walked - stepStart;
        int count = linkCount(leg);
        int link = leg.distance > 0 ? Math.min(count - 1, (int) (inStep / (leg.distance / count))) : 0;
        int stepRetain = (int) Math.max(0, Math.round(leg.distance - inStep));
        int pathRetain = (int) Math.round(totalDistance - walked);
        String nextRoad = step + 1 < legs.size() ? legs.get(step + 1).road : "";
        NaviInfo info = new NaviInfo(step, link, leg.turn, pathRetain, (int) Math.round(pathRetain / WalkPlanner.SPEED),
                stepRetain, leg.road, nextRoad);
        String text = null;
        if (step != promptedStep) {
            promptedStep = step;
            manoeuvrePrompted = stepRetain <= PROMPT_DISTANCE;
            text = leg.instruction();
        } else if (!manoeuvrePrompted && stepRetain <= PROMPT_DISTANCE) {
            manoeuvrePrompted = true;
            text = String.format(Locale.CHINA, "前方%d米%s", stepRetain, leg.turnText());
        }
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onNaviInfoUpdate(info);
            if (text != null) {
                listener.onGetNavigationText(text);
            }
        }
    }

    private void arrive() {
        navigating = false;
        for (AMapNaviListener listener : new ArrayList<>(listeners)) {
            listener.onGetNavigationText("到达目的地附近，步行导航结束");
            listener.onArriveDestination();
        }
    }

    private static int linkCount(WalkPlanner.Leg leg) {
        return Math.max(1, (int) Math.ceil(leg.distance / LINK_LENGTH));
    }

    private static boolean valid(NaviLatLng point) {
        return point != null && Math.abs(point.getLatitude()) <= 90 && Math.abs(point.getLongitude()) <= 180
                && (Math.abs(point.getLatitude()) >= 0.01 || Math.abs(point.getLongitude()) >= 0.01);
    }
}
