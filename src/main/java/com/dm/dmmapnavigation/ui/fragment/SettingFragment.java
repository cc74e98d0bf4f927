/*
 * Builds the settings screen as a list of SettingItem rows and acts on taps. The list view posts
 * each tap to uiHandler on the main looper. handleSetting then either changes a stored value in
 * AppLocalData directly (map engine, direction mode) or opens another activity, and it returns
 * true only when the tapped row should be redrawn at once. Picker and TTS-engine activities report
 * back through onActivityResult, which stores the chosen index or re-initializes the speaker, then
 * refreshes the whole list. onAttach must run before onCreateView because the list view is built
 * there, and registerMainContext must be called before taps that reach mainContext.
 */
package com.dm.dmmapnavigation.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.application.AppLocalData;
import com.dm.dmmapnavigation.map.entity.DMLocation;
import com.dm.dmmapnavigation.tts.OnInitializeListener;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.tts.TtsLevel;
import com.dm.dmmapnavigation.ui.activity.AppAboutActivity;
import com.dm.dmmapnavigation.ui.activity.CommonSettingActivity;
import com.dm.dmmapnavigation.ui.activity.FeedbackActivity;
import com.dm.dmmapnavigation.ui.activity.ItemSelectActivity;
import com.dm.dmmapnavigation.ui.activity.NearbyTagSettingActivity;
import com.dm.dmmapnavigation.ui.activity.TtsSettingActivity;
import com.dm.dmmapnavigation.ui.adapter.SettingItemQuickAdapter;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.entity.SettingItem;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.OSHelper;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.view.SettingItemQuickRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Package:com.dm.dmmapnavigation.ui.fragment
 * Description:  设置页面
 */
public class SettingFragment extends Fragment implements OnInitializeListener {
    public static final String FRAGMENT_TAG = "com.dm.dmmapnavigation.ui.fragment.SettingFragment";
    /**
     * Request codes for the distance and deflection pickers. They must differ from the TTS_ENGINE
     * ordinal, which onActivityResult checks first, or a picker result would be treated as an
     * engine change.
     */
    private static final int SELECT_RESULT_DISTANCE = 48;
    private static final int SELECT_RESULT_DEFLECTION = 49;

    @BindView(R.id.layout_frame)
    FrameLayout layoutFrame;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private View contentView;
    private Context context;
    /**
     * Host activity given through registerMainContext; used to reset the map type, read the
     * current location, reach the package manager and host dialogs.
     */
    private MainActivity mainContext;
    /**
     * Created in onAttach with uiHandler, so its taps arrive as messages on the main thread; its
     * content view is placed into layoutFrame in onCreateView.
     */
    private SettingItemQuickRecyclerView recyclerView;

    /**
     * Runs on the main looper, so adapter updates triggered by taps happen on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // item click posted by the setting list
                case UiHandlerDataCompressUtil.CALLBACK_DATA:
                    Bundle bundle = msg.getData();
                    Serializable serializable = bundle.getSerializable(UiHandlerDataCompressUtil.BUNDLE_KEY_DATA);
                    // -1 means no position was sent; the item is still handled, but no row is
                    // redrawn.
                    int postion = bundle.getInt(UiHandlerDataCompressUtil.BUNDLE_KEY_POSITION, -1);
                    if (serializable == null) {
                        DebugUtil.d("error");
                    } else {
                        if (serializable instanceof SettingItem) {
                            SettingItem data = (SettingItem) serializable;
                            // Only a true result redraws the tapped row; settings that open a
                            // screen for a result return false and are refreshed later in
                            // onActivityResult.
                            if (handleSettingItem(data) && postion != -1) {
                                SettingItemQuickAdapter adapter = (SettingItemQuickAdapter) recyclerView.getAdapter();
                                adapter.notifyItemChanged(postion);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns whether the tapped row's stored value changed here. A row without a setting, or any
     * exception thrown while handling it, yields false, so the handler skips the redraw.
     */
    private boolean handleSettingItem(SettingItem item) {
        if (item.getSettingItem() == null) {
            return false;
        }
        try {
            return handleSetting(item.getSettingItem());
        } catch (Exception e) {
            DebugUtil.d(e.toString(), e);
        }
        return false;
    }

    /**
     * Dispatches on the setting; true means a stored value was changed in place and the row should
     * be redrawn, false means another screen or dialog takes over.
     */
    private boolean handleSetting(AppLocalData.SETTING setting) {
        StringBuilder verifyStrBuffer;
        switch (setting) {
            case MAP_ENGINE:
                verifyStrBuffer = new StringBuilder();
                verifyStrBuffer.append("已设置为:");
                // Toggles between the two MAP_ENGINE_VALUE constants: a stored AMAP index is
                // replaced by BAIDU's ordinal, and a stored BAIDU index by AMAP's, with the new
                // name appended to the spoken text.
                int settingValue = AppLocalData.getIntegerSetting(setting);
                AppLocalData.MAP_ENGINE_VALUE enginValue = AppLocalData.MAP_ENGINE_VALUE.findItemByIndex(settingValue);
                switch (enginValue) {
                    case AMAP:
                        verifyStrBuffer.append(AppLocalData.MAP_ENGINE_VALUE.BAIDU.STR);
                        AppLocalData.setAppLocationData(setting, AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
                        break;
                    case BAIDU:
                        verifyStrBuffer.append(AppLocalData.MAP_ENGINE_VALUE.AMAP.STR);
                        AppLocalData.setAppLocationData(setting, AppLocalData.MAP_ENGINE_VALUE.AMAP.ordinal());
                        break;
                }
                // The new engine name is spoken as a WARNING-level message, then the host reloads
                // the map with the new type.
                SpeakerManager.getInstance().speak(TtsLevel.WARNING, verifyStrBuffer.toString());
                mainContext.resetMapType();
                return true;
            case ROUTE_DISTANCE_VALUE:
                List<KeyValueItem> distanceList = getDistanceValueList();
                // Each picker entry carries its list position as item id, which onActivityResult
                // stores directly as the setting value.
                Intent distanceIntent = ItemSelectActivity.compressData(context, distanceList);
                startActivityForResult(distanceIntent, SELECT_RESULT_DISTANCE);
                return false;
            case ROUTE_DEFLECTION_VALUE:
                List<KeyValueItem> deflectionList = getDeflectionValueList();
                Intent deflectionIntent = ItemSelectActivity.compressData(context, deflectionList);
                startActivityForResult(deflectionIntent, SELECT_RESULT_DEFLECTION);
                return false;
            case DIRECTION_AB:
                // DIRECTION_AB is a stored boolean that each tap inverts.
                boolean oldmodel = AppLocalData.getBooleanSetting(setting);
                AppLocalData.setAppLocationData(setting, !oldmodel);
                return true;
            case SEARCH_TAG:
                Intent intent = new Intent(context, NearbyTagSettingActivity.class);
                startActivity(intent);
                return false;
            case COMMON_ITEM:
                // location stays null when no host is registered and is passed on to
                // CommonSettingActivity as is.
                DMLocation location = null;
                if (mainContext != null) {
                    location = mainContext.getLocation();
                }
                Intent commonIntent = CommonSettingActivity.compressData(getActivity(), location);
                startActivity(commonIntent);
                return false;
            case APP_ABOUT:
                startActivity(new Intent(getActivity(), AppAboutActivity.class));
                return false;
            case APP_FEEDBACK:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                return false;
            case TTS_ENGINE:
                Intent engineIntent = TtsSettingActivity.enterEngineChose(context);
                // The TTS_ENGINE ordinal serves as the request code, so onActivityResult can tell
                // this screen apart from the pickers.
                this.startActivityForResult(engineIntent, AppLocalData.SETTING.TTS_ENGINE.ordinal());
                return false;
            case APP_SHARE:
                shareApp();
                return false;
            case APP_BATTERY_IGNORING:
                ignoreBatteryOptimization();
                return false;
        }
        return false;
    }

    /**
     * Sends a plain-text share message through the system chooser, started from the attached
     * context.
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String url = "点明出行下载地址：http://download.example/market/app-release.apk";
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "分享应用给我的朋友"));
    }

    /**
     * 注册主界面引用
     *
     * @param mainContext
     */
    public void registerMainContext(MainActivity mainContext) {
        this.mainContext = mainContext;
    }


    /**
     * A TTS engine screen result always re-initializes the speaker. Picker results are saved only
     * with RESULT_CODE_SUCCESS and a KeyValueItem extra. The whole list is refreshed on every
     * return.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the engine screen, including a cancel, re-initializes the speaker; the
        // outcome arrives in onInitialize.
        if (requestCode == AppLocalData.SETTING.TTS_ENGINE.ordinal()) {
            SpeakerManager.getInstance().initializeModel(this);
        } else {
            // Picker results need the success code and a KeyValueItem extra; anything else leaves
            // the stored settings untouched.
            if (resultCode == ItemSelectActivity.RESULT_CODE_SUCCESS && data != null) {
                Serializable objectData = data.getSerializableExtra(ItemSelectActivity.RESULT_KEY_DATA);
                if (objectData instanceof KeyValueItem) {
                    KeyValueItem item = (KeyValueItem) objectData;
                    // The item id is the enum position from getDistanceValueList or
                    // getDeflectionValueList; for example, picking the third DISTANCE_VALUE stores
                    // 2.
                    int index = item.getItemId();
                    if (requestCode == SELECT_RESULT_DISTANCE) {
                        AppLocalData.setAppLocationData(AppLocalData.SETTING.ROUTE_DISTANCE_VALUE, index);
                    } else if (requestCode == SELECT_RESULT_DEFLECTION) {
                        AppLocalData.setAppLocationData(AppLocalData.SETTING.ROUTE_DEFLECTION_VALUE, index);
                    }
                }
            }
        }
        // Every row is refreshed, even without a change, so the displayed values match what is now
        // stored.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The list view and its rows are built here, before any view is created, from the settings
        // as they stand at attach time.
        this.context = context;
        this.recyclerView = new SettingItemQuickRecyclerView(context, uiHandler);
        this.recyclerView.setDataList(getAllSetting());
        this.recyclerView.closeLoad();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.view_simple_framelayout, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // Puts the list built in onAttach into the frame that ButterKnife bound in the line above.
        layoutFrame.addView(this.recyclerView.getContentView());
        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound layoutFrame reference along with the view.
        unbinder.unbind();
    }

    public View getContentView() {
        return contentView;
    }


    /**
     * Opens a screen where the user can keep the app from being stopped for power saving. On one
     * manufacturer it launches an activity of that maker's system manager package, chosen by that
     * package's versionCode. When OSHelper.isMIUI() is true it shows a dialog of manual steps that
     * vary by SDK level. On other devices running Android M or later it sends the system request
     * to ignore battery optimizations, and on older ones it does nothing. Any exception, such as a
     * missing package or activity, is caught and printed.
     */
    public void ignoreBatteryOptimization() {
        try {
            if ("HUAWEI".equals(Build.MANUFACTURER)) {
                PackageManager packageManager = mainContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        "com.huawei.systemmanager", PackageManager.GET_CONFIGURATIONS);
                Intent intent = new Intent();
                // Thresholds are checked from highest down, so a versionCode of 60000000 falls to
                // the middle branch, and anything below 50000000 gets the last activity.
                if (packageInfo.versionCode >= 80000000) {
                    intent.setClassName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.appcontrol" +
                                    ".activity.StartupAppControlActivity");
                } else if (packageInfo.versionCode >= 50000000){
                    intent.setClassName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                    );
                }  else {
                    intent.setClassName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                }
                // The activity belongs to another package, so it is started in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (OSHelper.isMIUI()) {
                String instructions;
                // Newest SDK is checked first: P and O each get two steps with different settings
                // paths, and lower levels get only the memory-cleanup step.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    instructions = "请按如下方法设置：\n" +
                            "1、系统设置，应用管理，系统应用，点明出行，查看应用信息，省电策略，设置成无限制。\n" +
                            "2、系统设置，系统应用，安全中心，省电管理里面有一个锁屏清理内存，设置成从不。";
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    instructions = "请按如下方法设置：\n" +
                            "1、系统设置，应用管理，点明出行，省电策略，设置为无限制。\n" +
                            "2、系统设置，系统应用，安全中心，省电管理里面有一个锁屏清理内存，设置成从不。";
                } else {
                    instructions = "请按如下方法设置：\n" +
                            "系统设置，系统应用，安全中心，省电管理里面有一个锁屏清理内存，设置成从不。";
                }
                DialogUtil.singleButtonDialogBuilder(mainContext, "", instructions, "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //这种方式是直接弹出系统对话框，其实是比较简洁的
                    Intent intent = new Intent(android.provider.Settings
                            .ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The package: URI names this app as the one to exempt.
                    intent.setData(Uri.parse("package:" + mainContext.getPackageName()));
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds rows in SETTING declaration order. APP_BATTERY_IGNORING appears only on the devices
     * for which ignoreBatteryOptimization has a dedicated path, regardless of its isShow flag;
     * every other setting follows isShow.
     */
    private List<SettingItem> getAllSetting() {
        List<SettingItem> itemList = new ArrayList<>();
        for (AppLocalData.SETTING item : AppLocalData.SETTING.values()) {
            if (item == AppLocalData.SETTING.APP_BATTERY_IGNORING) {
                if (OSHelper.isMIUI() || "HUAWEI".equals(Build.MANUFACTURER)) {
                    itemList.add(new SettingItem(item));
                }
            } else {
                if (item.isShow()) {
                    itemList.add(new SettingItem(item));
                }
            }
        }
        return itemList;
    }


    /**
     * Collects the display string of each DISTANCE_VALUE in declaration order.
     */
    private String[] getAllDistanceValue() {
        List<String> stringList = new ArrayList<>();
        for (AppLocalData.DISTANCE_VALUE item : AppLocalData.DISTANCE_VALUE.values()) {
            stringList.add(item.getValueStr());
        }
        return stringList.toArray(new String[0]);
    }

    /**
     * Same as getAllDistanceValue, for DEFLECTION_VALUE.
     */
    private String[] getAllDeflectionValue() {
        List<String> stringList = new ArrayList<>();
        for (AppLocalData.DEFLECTION_VALUE item : AppLocalData.DEFLECTION_VALUE.values()) {
            stringList.add(item.getValueStr());
        }
        return stringList.toArray(new String[0]);
    }

    /**
     * Ids run 0..n-1 in values() order, which equals each constant's ordinal; the third field is
     * left empty.
     */
    private List<KeyValueItem> getDistanceValueList() {
        List<KeyValueItem> stringList = new ArrayList<>();
        int index = 0;
        for (AppLocalData.DISTANCE_VALUE item : AppLocalData.DISTANCE_VALUE.values()) {
            stringList.add(new KeyValueItem(index, item.getValueStr(), ""));
            index++;
        }
        return stringList;
    }

    private List<KeyValueItem> getDeflectionValueList() {
        List<KeyValueItem> stringList = new ArrayList<>();
        int index = 0;
        for (AppLocalData.DEFLECTION_VALUE item : AppLocalData.DEFLECTION_VALUE.values()) {
            stringList.add(new KeyValueItem(index, item.getValueStr(), ""));
            index++;
        }
        return stringList;
    }

    /**
     * Called by SpeakerManager after initializeModel. Only a failed initialization shows a dialog,
     * with a fixed title and the alert_content_set_tts text.
     */
    @Override
    public void onInitialize(boolean init) {
        if (!init) {
            DialogUtil.singleButtonDialogBuilder(context, "语音初始化失败！",
                    getString(R.string.alert_content_set_tts), "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

}
