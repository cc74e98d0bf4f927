/*
 * Hosts three tabs (location, nearby places, settings) in one content frame and turns external
 * commands into tab changes or into search, route and nearby-place screens. Commands come from the
 * launching intent, from onNewIntent and from a local broadcast registered only while resumed, and
 * all pass through autoControl, which retries every 200 ms until a valid location exists. Compass
 * changes from SensorUtil go to the location fragment and, when direction speech is enabled, are
 * spoken after a 500 ms debounce. Call-state changes pause and resume speech, and onResume
 * rebuilds the location helper when the map engine has changed.
 */
package com.dm.dmmapnavigation;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.db.entity.DMPoi;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.map.factory.MapHelperBuilder;
import com.dm.dmmapnavigation.map.infer.GetLocationInfoHelper;
import com.dm.dmmapnavigation.map.tool.MapCommonUtil;
import com.dm.dmmapnavigation.map.tool.PoiSingleSearchUtil;
import com.dm.dmmapnavigation.map.tool.SensorUtil;
import com.dm.dmmapnavigation.service.KeepNotificationService;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;
import com.dm.dmmapnavigation.ui.activity.PoiRoundActivity;
import com.dm.dmmapnavigation.ui.activity.PoiSearchActivity;
import com.dm.dmmapnavigation.ui.activity.RoutePlanActivity;
import com.dm.dmmapnavigation.ui.fragment.MyLocationFragment;
import com.dm.dmmapnavigation.ui.fragment.NearbyPoiFragment;
import com.dm.dmmapnavigation.ui.fragment.SettingFragment;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * APP主Activity
 */

@SuppressLint("NonConstantResourceId")
public class MainActivity extends AppCompatActivity implements SensorUtil.OnDirectionChangeListener {
    @BindView(R.id.layout_content)
    FrameLayout layoutContent;
    @BindView(R.id.btn_location)
    TextView btnLocation;
    @BindView(R.id.btn_nearby)
    TextView btnNearby;
    @BindView(R.id.btn_settings)
    TextView btnSettings;

    /**
     * Same object as this, stored in onCreate so the anonymous callbacks below and the fragments
     * can reach the activity.
     */
    private MainActivity mainContext;

    private MyLocationFragment myLocationFragment;
    private NearbyPoiFragment nearbyPoiFragment;
    private SettingFragment settingFragment;
    /**
     * Index of the visible tab: 0 location, 1 nearby, 2 settings; resetFragment reads it, and any
     * other value leaves every tab hidden.
     */
    private int curFragment;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    /**
     * Map engine type the current location helper was built for; -1 makes the first resetHelper
     * call build one unless the engine type itself is -1.
     */
    private int usingMapType = -1;
    /**
     * Static so other classes can read it; set true on each onResume.
     */
    public static boolean isOnMainActivity = false;
    private boolean needBackToLocationFragment = false;

    private GetLocationInfoHelper locationInfoHelper;
    private PhoneCallListener phoneCallListener;
    /**
     * Last direction value seen by onDirectionChange; a repeat of it is ignored.
     */
    private int lastCurDirection;

    /**
     * lastDirectionStr is the last text queued for speech, curDirectionStr the text the runnable
     * speaks when it fires.
     */
    private String lastDirectionStr;
    private String curDirectionStr;
    private final Handler broadcastDirectionHandler = new Handler(Looper.getMainLooper());
    /**
     * The direction setting is checked again at run time, so turning speech off during the 500 ms
     * delay cancels the announcement; a pending warning request raises the level to WARNING and is
     * consumed here.
     */
    private final Runnable broadcastDirectionRunnable = new Runnable() {
        @Override
        public void run() {
            if (curDirectionStr != null && AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE)) {
                TtsLevel level = TtsLevel.DIRECTION;
                if (isWarning) {
                    isWarning = false;
                    level = TtsLevel.WARNING;
                }
                SpeakerManager.getInstance().speak(level, curDirectionStr);
            }
        }
    };

    /**
     * Set by speakDirection and cleared when the runnable next speaks.
     */
    boolean isWarning = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_main);
        ButterKnife.bind(this);
        setTitle("点明出行");

        mainContext = this;
        // The activity itself receives compass updates in onDirectionChange until onDestroy
        // unregisters it.
        SensorUtil.getInstance().registerListener(this);

        Intent keepAppIntent = new Intent(this, KeepNotificationService.class);
        // Started here and stopped in onDestroy, so the service runs for the life of this
        // activity.
        startService(keepAppIntent);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Speech is silenced during calls and resumed when the line goes idle. Paired with the
        // LISTEN_NONE call in onDestroy().
        phoneCallListener = new PhoneCallListener();
        telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Needs the views bound above, because resetFragment sets the button backgrounds.
        initFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("DM_DEBUG", "onNewIntent");
        // A command delivered to the running activity is handled the same way as a broadcast.
        autoControl(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnMainActivity = true;
        // Rebuilds the location helper only if the map engine was switched while the activity was
        // away.
        resetHelper();
        MobclickAgent.onResume(this);
        // Registering also replays getIntent(), so a command that launched or resumed the activity
        // runs now.
        registerReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Commands arrive only between onResume and onPause. Pending retries are dropped too;
        // onResume replays the activity's intent.
        unregisterReceiver();
        autoRunHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        SensorUtil.getInstance().unregisterListener(this);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        if (locationInfoHelper != null) {
            locationInfoHelper.destroy();
        }
        // commitAllowingStateLoss is used because state may already be saved when onDestroy runs,
        // and a plain commit would throw then.
        getSupportFragmentManager().beginTransaction().remove(myLocationFragment).remove(nearbyPoiFragment).remove(settingFragment).commitAllowingStateLoss();
        // Drops a pending direction announcement so nothing is spoken after the activity is gone.
        broadcastDirectionHandler.removeCallbacks(broadcastDirectionRunnable);
        Intent keepAppIntent = new Intent(this, KeepNotificationService.class);
        stopService(keepAppIntent);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is first offered to the visible tab: on the location tab it brings hidden buttons
        // back, and on the nearby tab reset() returning true means the press was used up.
        if (curFragment == 0) {
            if (!myLocationFragment.buttonIsShowing) {
                myLocationFragment.showHideButtons();
                return;
            }
        } else if (curFragment == 1) {
            if (nearbyPoiFragment.reset()) {
                return;
            }
        }
        if (needBackToLocationFragment) {
            needBackToLocationFragment = false;
            curFragment = 0;
            resetFragment();
            return;
        }
        // Two presses within 5000 ms exit: after a toast at t=7000, a press at t=10000 (3000 ms
        // later) finishes, while one at t=13000 (6000 ms later) shows the toast again and restarts
        // the window.
        if (System.currentTimeMillis() - exitTime > 5000) {
            ToastUtil.showToast(MainActivity.this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The old helper is destroyed before the new one is built, so two helpers never exist at once;
     * an unchanged engine type keeps the current helper.
     */
    public void resetHelper() {
        int centerMapType = MapHelperBuilder.getMapEngineType();
        if (usingMapType == centerMapType) {
            return;
        }
        usingMapType = centerMapType;
        if (locationInfoHelper != null) {
            locationInfoHelper.destroy();
            locationInfoHelper = null;
        }
        locationInfoHelper = MapHelperBuilder.createGetLocationHelper(mainContext);
    }

    /**
     * Returns null before any helper exists; when the location tab holds a nearby POI, its name
     * and uid are written onto the object the helper returned.
     */
    public DMLocation getLocation() {
        if (locationInfoHelper == null) {
            return null;
        }
        DMLocation myLocation = locationInfoHelper.getLocation();
        if (myLocationFragment == null || myLocationFragment.getNearbyPoi() == null) {
            return myLocation;
        }
        DMPoi nearbyPoi = myLocationFragment.getNearbyPoi();

        myLocation.setPoiName(nearbyPoi.getName());
        myLocation.setUid(nearbyPoi.getUid());
        return myLocation;
    }

    /**
     * All three fragments are created once and kept for the activity's life; onDestroy removes
     * them.
     */
    private void initFragment() {
        myLocationFragment = new MyLocationFragment();
        myLocationFragment.registerMainContext(mainContext);
        nearbyPoiFragment = new NearbyPoiFragment();
        nearbyPoiFragment.registerMainContext(mainContext);
        settingFragment = new SettingFragment();
        settingFragment.registerMainContext(mainContext);

        initContentLayout();
    }

    /**
     * 初始化内容区域
     */
    private void initContentLayout() {
        // All three are added once and then only toggled with hide and show, so switching tabs
        // does not recreate them.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content, myLocationFragment, MyLocationFragment.FRAGMENT_TAG)
                .add(R.id.layout_content, nearbyPoiFragment, NearbyPoiFragment.FRAGMENT_TAG).add(R.id.layout_content, settingFragment, SettingFragment.FRAGMENT_TAG)
                .hide(settingFragment).hide(nearbyPoiFragment).show(myLocationFragment).commit();
        curFragment = 0;
        resetFragment();
    }

    /**
     * Used after the map engine changes: rebuilds the helper, then calls the two map-based
     * fragments' onResume directly to rerun their resume logic.
     */
    public void resetMapType() {
        resetHelper();
        myLocationFragment.onResume();
        nearbyPoiFragment.onResume();
    }

    /**
     * 部件复原
     */
    private void resetFragment() {
        // Every button returns to the plain colour and every content view to GONE, then only the
        // tab named by curFragment is shown and highlighted.
        btnLocation.setBackgroundResource(R.color.FragmentBtnBackground);
        btnNearby.setBackgroundResource(R.color.FragmentBtnBackground);
        btnSettings.setBackgroundResource(R.color.FragmentBtnBackground);

        // getContentView() can be null before a fragment's view is created, hence the checks; view
        // visibility is set in addition to the transaction's hide and show.
        if (myLocationFragment.getContentView() != null) {
            myLocationFragment.getContentView().setVisibility(View.GONE);
        }
        if (nearbyPoiFragment.getContentView() != null) {
            nearbyPoiFragment.getContentView().setVisibility(View.GONE);
        }
        if (settingFragment.getContentView() != null) {
            settingFragment.getContentView().setVisibility(View.GONE);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(myLocationFragment).hide(nearbyPoiFragment).hide(settingFragment);

        if (curFragment == 0) {
            btnLocation.setBackgroundResource(R.color.FragmentBtnBackgroundSelected);
            fragmentTransaction.show(myLocationFragment);
            setTitle("点明出行");
            if (myLocationFragment.getContentView() != null) {
                myLocationFragment.getContentView().setVisibility(View.VISIBLE);
            }
        } else if (curFragment == 1) {
            btnNearby.setBackgroundResource(R.color.FragmentBtnBackgroundSelected);
            fragmentTransaction.show(nearbyPoiFragment);
            setTitle("附近");
            if (nearbyPoiFragment.getContentView() != null) {
                nearbyPoiFragment.getContentView().setVisibility(View.VISIBLE);
            }
        } else if (curFragment == 2) {
            btnSettings.setBackgroundResource(R.color.FragmentBtnBackgroundSelected);
            fragmentTransaction.show(settingFragment);
            setTitle("设置");
            if (settingFragment.getContentView() != null) {
                settingFragment.getContentView().setVisibility(View.VISIBLE);
            }
        }

        fragmentTransaction.commit();
    }

    @OnClick({R.id.btn_location, R.id.btn_nearby, R.id.btn_settings})
    public void onViewClicked(View view) {
        // Stays false for an unknown id so the tab layout is left untouched.
        boolean resetState = true;
        switch (view.getId()) {
            case R.id.btn_location:
                curFragment = 0;
                break;
            case R.id.btn_nearby:
                curFragment = 1;
                break;
            case R.id.btn_settings:
                curFragment = 2;
                break;
            default:
                resetState = false;
        }

        if (resetState) {
            resetFragment();
        }
        // Runs on every click, whichever tab is chosen, including the one already shown.
        nearbyPoiFragment.reset();
    }

    /**
     * 播放方向变化的声音
     */
    @Override
    public void onDirectionChange(int curDirection) {
        // The fragment gets every new value, but speech is queued only when the translated text
        // changes, and each change restarts the 500 ms delay: texts A then B arriving 300 ms apart
        // speak only B, 500 ms after it.
        if (curDirection != lastCurDirection) {
            this.lastCurDirection = curDirection;
            if (myLocationFragment != null) {
                myLocationFragment.onGetDirection(lastCurDirection);
            }
            if (AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE)) {
                curDirectionStr = MapCommonUtil.translateDes(lastCurDirection, false, true);
                if (!curDirectionStr.equals(lastDirectionStr)) {
                    lastDirectionStr = curDirectionStr;
                    broadcastDirectionHandler.removeCallbacks(broadcastDirectionRunnable);
                    broadcastDirectionHandler.postDelayed(broadcastDirectionRunnable, 500);
                }
            }
        }
    }

    /**
     * Speaks at once at WARNING level and replaces any pending debounced announcement; nothing is
     * spoken while there is no direction text or direction speech is off.
     */
    public void speakDirection() {
        isWarning = true;
        broadcastDirectionHandler.removeCallbacks(broadcastDirectionRunnable);
        broadcastDirectionHandler.post(broadcastDirectionRunnable);
    }

    /*收到电话状态改变*/
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing falls through to off-hook, so speech stops as soon as a call rings;
            // returning to idle resumes speech and runs the start-up first-use check.
            switch (state) {
                // 无电话
                case TelephonyManager.CALL_STATE_IDLE:
                    SpeakerManager.getInstance().resume();
                    showFirstAlert();
                    break;
                // 响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    // 接电话
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    SpeakerManager.getInstance().shutUp();
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private void showFirstAlert() {
        FirstCheckUtil.getInstance().checkAndProgress(this, FirstCheckUtil.FIRST_CHECK_KEY.START_APP);
    }

    /**
     * Bound to the looper of the thread that constructs the activity; each delayed message carries
     * one command's type and keys, rebuilt here into a fresh Intent for another autoControl
     * attempt.
     */
    private final Handler autoRunHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("type", data.getInt("type", -1));
            intent.putExtra("key1", data.getString("key1"));
            intent.putExtra("key2", data.getString("key2"));
            autoControl(intent);
        }
    };

    /**
     * Broadcasts with KeepNotificationService's action carry the same type, key1 and key2 extras
     * as a launch intent.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoControl(intent);
        }
    };

    private void registerReceiver() {
        Log.d("DM_DEBUG", "registerReceiver");
        IntentFilter filter = new IntentFilter(KeepNotificationService.LB_ACTION_NAME);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        autoControl(getIntent());
    }

    private void unregisterReceiver() {
        Log.d("DM_DEBUG", "unregisterReceiver");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * 按外部指令自动跳转；定位未就绪时延迟重试
     */
    private void autoControl(Intent intent) {
        // A missing type gives -1, which matches no command below.
        int type = intent.getIntExtra("type", -1);
        String key1 = intent.getStringExtra("key1");
        String key2 = intent.getStringExtra("key2");

        Log.d("DM_DEBUG", "type: " + type + ", key1: " + key1 + ", key2: " + key2);

        DMLocation location = getLocation();
        boolean locationReady = MapCommonUtil.checkLocation(location);

        // Until the location is valid, the command is retried every 200 ms. onPause drops the
        // pending retries, and onResume replays the activity's intent.
        if (!locationReady) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("key1", key1);
            bundle.putString("key2", key2);
            msg.setData(bundle);
            autoRunHandler.sendMessageDelayed(msg, 200);
            return;
        }
        // Once run, the command is neutralised in the stored intent, so the replay of getIntent()
        // on a later onResume does nothing.
        intent.putExtra("type", -1);
        setIntent(intent);

        // Types: 0 shows the location tab, 1 searches for key1, 2 plans a route from key1 to key2,
        // 3 shows places around key1; any other value is ignored.
        if (type == 0) {
            toMyLocation();
        } else if (type == 1) {
            toSearch(key1);
        } else if (type == 2) {
            toNavigation(key1, key2);
        } else if (type == 3) {
            toNearby(key1);
        }
    }

    private void toMyLocation() {
        curFragment = 0;
        resetFragment();
    }

    private void toSearch(String key) {
        startActivity(PoiSearchActivity.compressData(mainContext, mainContext.getLocation(), key));
    }

    /**
     * With a null or empty departure keyword, null is passed as the departure together with the
     * current location; otherwise the departure is looked up first and the destination only inside
     * its callback, and both lookups share the location read once here.
     */
    private void toNavigation(String departKeyword, String destKeyword) {
        final DMLocation location = getLocation();
        if (departKeyword == null || departKeyword.isEmpty()) {
            PoiSingleSearchUtil.search(mainContext, location, destKeyword, new PoiSingleSearchUtil.PoiGetter() {
                @Override
                public void onGetPoi(DMPoi dest) {
                    startActivity(RoutePlanActivity.compressRouteData(mainContext, null, dest, location));
                }
            });
        } else {
            PoiSingleSearchUtil.search(mainContext, location, departKeyword, new PoiSingleSearchUtil.PoiGetter() {
                @Override
                public void onGetPoi(final DMPoi depart) {
                    PoiSingleSearchUtil.search(mainContext, location, destKeyword, new PoiSingleSearchUtil.PoiGetter() {
                        @Override
                        public void onGetPoi(DMPoi dest) {
                            startActivity(RoutePlanActivity.compressRouteData(mainContext, depart, dest, location));
                        }
                    });
                }
            });
        }
    }

    /**
     * compressData may return null, and then nothing is opened.
     */
    private void toNearby(String name) {
        PoiSingleSearchUtil.search(mainContext, getLocation(), name, new PoiSingleSearchUtil.PoiGetter() {
            @Override
            public void onGetPoi(DMPoi poi) {
                Log.d("DM_DEBUG", "poi: " + poi.getName());
                Intent intent = PoiRoundActivity.compressData(mainContext, poi, mainContext.getLocation(), true);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
