/*
 * Sets up app-wide services at process start and tracks activities to detect when the app goes to
 * or returns from the background. onCreate starts the analytics and map SDKs, copies a map style
 * file from assets into internal storage, and initializes the sensor, database, preference and
 * speech helpers. The activity lifecycle callbacks keep a shared list of live activities and a
 * count of started ones. When that count falls to zero or rises from zero, every registered
 * AppLifeCallBack is notified.
 */
package com.dm.dmmapnavigation.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.db.AppDatabase;
import com.dm.dmmapnavigation.map.tool.DMSensorHelper;
import com.dm.dmmapnavigation.map.tool.SensorUtil;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.tool.AppVersionUtil;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;
import com.raizlabs.android.dbflow.config.DatabaseConfig;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DMMapApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * The number of activities currently between onActivityStarted and onActivityStopped.
     */
    private static int appCount = 0;//应用量
    /**
     * Starts false, so backApp is not fired on the first launch, only after the app has really
     * gone to the background.
     */
    private static boolean isBackground = false;//进入后台

    /**
     * Static and public; it is filled and emptied only by the lifecycle callbacks below.
     */
    public static List<Activity> activityList = new ArrayList<>();//activity列表
    public static DMMapApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so the activity created right after onCreate is already counted and
        // tracked.
        registerActivityLifecycleCallbacks(this);
        //初始化友盟统计
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Elvator", UMConfigure.DEVICE_TYPE_PHONE, "");
        //初始化地图
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        //设置坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //28以后强制使用https
            SDKInitializer.setHttpsEnable(true);
        }

        setMapCustomFile(this, "custom_config_dark.json");

        //方向传感器辅助工具
        DMSensorHelper.getInstance().from(getApplicationContext());
        //app version util
        AppVersionUtil.initialize(this);
        //数据库
        FlowManager.init(FlowConfig.builder(getApplicationContext()).addDatabaseConfig(DatabaseConfig.builder(AppDatabase.class)
                .databaseName("dmmap").build()).build());
        //缓存信息
        AppLocalData.initialize(this);
        //语音工具创建
        SpeakerManager.initialize(this);
        //第一次启动初始化
        FirstCheckUtil.initialize(this);
        //传感器
        SensorUtil.getInstance().initialize(this);
        // The static reference is set only after every initializer above has returned.
        application = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext, before onCreate, makes classes in secondary
        // dex files loadable when onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        //传感器
        SensorUtil.getInstance().terminate();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        //记录Activity
        activityList.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // For example, starting A gives 1, then starting B gives 2; stopping A gives 1 and
        // stopping B gives 0, which fires levelApp in onActivityStopped.
        appCount++;
        if (isBackground) {
            isBackground = false;
            for (AppLifeCallBack iAppLifeCallBack : callBackList) {
                iAppLifeCallBack.backApp();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        appCount--;
        // Only the stop that empties the count marks the app as backgrounded; the next start
        // reverses it.
        if (appCount == 0) {
            isBackground = true;
            for (AppLifeCallBack iAppLifeCallBack : callBackList) {
                iAppLifeCallBack.levelApp();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * 销毁Activity
     *
     * @param activity
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is removed before the check below, so the list holds only the other live
        // activities.
        activityList.remove(activity);
        // Destroying MainActivity while other tracked activities remain finishes all of them.
        if (activity.getClass().equals(MainActivity.class) && !activityList.isEmpty()) {
            for (Activity trackedActivity : activityList) {
                trackedActivity.finish();
            }
        }
    }

    /**
     * 设置自定义地图资源
     *
     * @param mContext
     * @param fileName
     */
    private void setMapCustomFile(Context mContext, String fileName) {
        FileOutputStream out = null;
        InputStream inputStream = null;
        String filesDir = null;
        try {
            // The whole asset is read into one buffer sized by available().
            inputStream = mContext.getAssets().open("customConfigdir/" + fileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filesDir = mContext.getFilesDir().getAbsolutePath();
            File file = new File(filesDir + "/" + fileName);
            // Any existing copy is deleted and rewritten, so each process start refreshes the
            // style file from assets.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This runs after the finally block whether or not the copy succeeded, using the same
        // filesDir value.
        MapView.setCustomMapStylePath(filesDir + "/" + fileName);
    }

    /***
     * 前后台切换回调列表
     */
    private List<AppLifeCallBack> callBackList = new ArrayList<>();

    /***
     * 注册与注销
     *
     * @param appLifeCallBack
     */
    public void registerAppLifeCallBack(final AppLifeCallBack appLifeCallBack) {
        // The list does not reject duplicates, so a callback added twice is notified twice; remove
        // takes away one occurrence.
        this.callBackList.add(appLifeCallBack);
    }

    public void unregisterAppLifeCallBack(final AppLifeCallBack appLifeCallBack) {
        this.callBackList.remove(appLifeCallBack);
    }

    /**
     * backApp runs when an activity starts after the app was backgrounded, and levelApp runs when
     * the last started activity stops.
     */
    public interface AppLifeCallBack {
        void backApp();

        void levelApp();
    }
}
