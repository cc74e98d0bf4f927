package com.baidu.mapapi.walknavi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWNaviStatusListener;
import com.baidu.mapapi.walknavi.adapter.IWRouteGuidanceListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.adapter.IWTTSPlayer;
import com.baidu.mapapi.walknavi.model.WalkNaviDisplayOption;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.platform.comapi.walknavi.WalkNaviModeSwitchListener;
import com.baidu.stub.BaiduStubData;

import java.util.Locale;

/**
 * Stand-in for the Baidu walk navigation SDK's WalkNavigateHelper: a plain navigation engine. It
 * plans the straight walk between the launch points (refused under 30 m and over 50 km) and, once
 * navigation starts, takes the listeners through a short guidance on the main thread: the start
 * prompt, the way to go with the distance and time left, then arrival.
 */
public class WalkNavigateHelper {

    /**
     * Delay from the start of navigation to the way prompt, ms.
     */
    private static final long GUIDE_DELAY = 2000;

    /**
     * Delay from the start of navigation to arrival, ms.
     */
    private static final long ARRIVE_DELAY = 6000;

    private static WalkNavigateHelper instance;

    private LatLng start, end;

    private Handler handler;
    private IWTTSPlayer ttsPlayer;
    private IWRouteGuidanceListener guidanceListener;

    private WalkNavigateHelper() {
    }

    public static synchronized WalkNavigateHelper getInstance() {
        if (instance == null) {
            instance = new WalkNavigateHelper();
        }
        return instance;
    }

    /**
     * The SDK engine can fail to start and call engineInitFail; this stub ignores the activity and
     * always reports success after the simulated round trip.
     */
    public void initNaviEngine(Activity activity, final IWEngineInitListener listener) {
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                listener.engineInitSuccess();
            }
        });
    }

    /**
     * Plans the walk; on success its ends are kept for the navigation that follows.
     */
    public void routePlanWithParams(final WalkNaviLaunchParam param, final IWRoutePlanListener listener) {
        // The SDK plans the walk along roads and can fail with NET_ERR or SERVER_UNUSUAL; this
        // stub checks only the straight-line distance, so it never gives those two errors.
        final double distance = BaiduStubData.distance(param.getStPt(), param.getEndPt());
        BaiduStubData.post(new Runnable() {
            @Override
            public void run() {
                listener.onRoutePlanStart();
                if (distance < 30) {
                    listener.onRoutePlanFail(WalkRoutePlanError.DISTANCE_LESS_THAN_30M);
                } else if (distance > 50000) {
                    listener.onRoutePlanFail(WalkRoutePlanError.DISTANCE_MORE_THAN_50KM);
                } else {
                    start = param.getStPt();
                    end = param.getEndPt();
                    listener.onRoutePlanSuccess();
                }
            }
        });
    }

    /**
     * The option is ignored here, whereas the SDK applies it to its navigation screen.
     */
    public void setWalkNaviDisplayOption(WalkNaviDisplayOption option) {
    }

    /**
     * @return 导航界面：一个只含地图的布局，尚无父布局
     */
    public View onCreate(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(new MapView(activity, new BaiduMapOptions()));
        return layout;
    }

    /**
     * The stand-in has one mode and never exits by itself, so this listener is never called.
     */
    public void setWalkNaviStatusListener(IWNaviStatusListener listener) {
    }

    public void setTTsPlayer(IWTTSPlayer player) {
        this.ttsPlayer = player;
    }

    public void setRouteGuidanceListener(Activity activity, IWRouteGuidanceListener listener) {
        this.guidanceListener = listener;
    }

    /**
     * Starts the guidance along the planned walk. The listeners are read when each prompt is due,
     * so they may be set just after this call. Without a planned walk there is nothing to guide.
     */
    public void startWalkNavi(Activity activity) {
        // The SDK follows the device's live position; this stub plays a fixed script on timers,
        // whatever the device does.
        if (start == null) {
            return;
        }
        double distance = BaiduStubData.distance(start, end);
        final String way = "向" + BaiduStubData.direction(BaiduStubData.bearing(start, end)) + "步行";
        final String remainDistance = distance > 1000
                ? String.format(Locale.CHINA, "%.1f公里", distance / 1000) : (int) distance + "米";
        final String remainTime = Math.max(1, Math.round(distance / 1.1 / 60)) + "分钟";
        handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ttsPlayer.playTTSText("开始步行导航", true);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guidanceListener.onRoadGuideTextUpdate(way, remainDistance + "后到达目的地");
                guidanceListener.onRemainDistanceUpdate(remainDistance);
                guidanceListener.onRemainTimeUpdate(remainTime);
                ttsPlayer.playTTSText(way + remainDistance + "，到达目的地附近", false);
            }
        }, GUIDE_DELAY);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guidanceListener.onArriveDest();
            }
        }, ARRIVE_DELAY);
    }

    public void resume() {
    }

    /**
     * Ends the session: pending guidance is dropped.
     */
    public void quit() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ttsPlayer = null;
        guidanceListener = null;
    }

    /**
     * Does nothing and never calls the listener, while the SDK switches between its navigation
     * modes.
     */
    public void switchWalkNaviMode(Activity activity, int mode, WalkNaviModeSwitchListener listener) {
    }
}
