/*
 * Checks a remote service for a newer build of the app, caches what it reports in a private
 * SharedPreferences file, then downloads and installs that package. initialize must run first, or
 * getInstance returns null. checkVersion posts the package name asynchronously. Its callback
 * parses the JSON reply, rewrites the cache through setAppCheckData and tells the listener
 * onUpdate, onNormal or onError. downLoadAPK later reads the cached version code, URL and size and
 * hands them to the shared FileDownloadUtil, and installApk opens the system installer on the
 * finished file. The remaining helpers hash files and read device details.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dm.dmmapnavigation.ui.entity.ApkEntity;
import com.dm.dmmapnavigation.ui.entity.UpdateResponseEntity;
import com.dm.dmmapnavigation.ui.err.NoPermissionsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 更新工具类
 */

public class AppVersionUtil {

    /**
     * Holds the one instance that initialize creates, together with the Context passed to it, for
     * as long as the class stays loaded.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppVersionUtil tool;

    private static final String fileName = "点明出行.apk";

    /**
     * Resolved once, when the class loads; the package is saved as Download/fileName under this
     * external storage root.
     */
    private static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String localDir = rootDir + File.separator + "Download";

    /**
     * 应用版本号
     */
    public static int getVersionCode() {
        // The server's version code and the cached update code are both compared against this
        // value, and an update counts only when theirs is strictly greater.
        return 3195;
    }

    /**
     * 应用版本名称
     */
    public static String getVersionName() {
        return "1.0.3195";
    }

    /**
     * 版本检测接口地址
     */
    private static final String CHECK_VERSION_URL = "http://market.example/market/checkupdatev2.do";

    /**
     * 版本检测接口参数名
     */
    private static final String CHECK_PARAM_NAME = "name";

    /**
     * 存放数据的SharedPreferences文件名
     */
    private static final String PREFERENCE_FILE_NAME = "APP_CHECK";

    /**
     * Keys inside the APP_CHECK preferences file, one per cached field of the last server reply.
     */
    private static final String APP_CHECK_TIME = "APP_CHECK_TIME";

    private static final String APP_UPDATE_MD5 = "APP_UPDATE_MD5";

    private static final String APP_UPDATE_INFO = "APP_UPDATE_INFO";

    private static final String APP_UPDATE_TIME = "APP_UPDATE_TIME";

    private static final String APP_UPDATE_FORCE = "APP_UPDATE_FORCE";

    private static final String APP_UPDATE_FILE_SIZE = "APP_UPDATE_FILE_SIZE";

    private static final String APP_UPDATE_DOWNLOAD_URL = "APP_UPDATE_DOWNLOAD_URL";

    private static final String APP_UPDATE_VERSION_CODE = "APP_UPDATE_VERSION_CODE";

    private static final String APP_UPDATE_VERSION_NAME = "APP_UPDATE_VERSION_NAME";

    private static final String DEFAULT_STRING_VALUE = "";

    /**
     * Getters return these defaults before any successful check. A cached code of -1 never exceeds
     * getVersionCode, so downLoadAPK refuses until a reply has been stored.
     */
    private static final long DEFAULT_LONG_VALUE = -1L;

    private static final int DEFAULT_INT_VALUE = -1;

    private static final boolean DEFAULT_BOOLEAN_VALUE = false;

    private Context context;

    private OnCheckAppVersionListener onCheckAppVersionListener;

    private SharedPreferences.Editor appEditor;

    private SharedPreferences appSp;

    private FileDownloadUtil downloadTool;

    public void setOnCheckAppVersionListener(OnCheckAppVersionListener onCheckAppVersionListener) {
        this.onCheckAppVersionListener = onCheckAppVersionListener;
    }

    /**
     * Clears every key first, so that optional fields missing from this reply (update date,
     * download URL) cannot survive from an earlier check. It then writes all fields in one apply.
     */
    private void setAppCheckData(ApkEntity apkEntity) {

        clearCheckData();

        appEditor.putInt(APP_CHECK_TIME, getNowDay());
        appEditor.putInt(APP_UPDATE_VERSION_CODE, apkEntity.getVersioncode());
        appEditor.putLong(APP_UPDATE_FILE_SIZE, apkEntity.getSize());
        appEditor.putString(APP_UPDATE_INFO, apkEntity.getIntroduction());
        appEditor.putString(APP_UPDATE_MD5, apkEntity.getFileMD5());
        appEditor.putString(APP_UPDATE_VERSION_NAME, apkEntity.getVersionname());
        appEditor.putBoolean(APP_UPDATE_FORCE, apkEntity.isForceUpdate());

        // Without an update date the key stays absent, and getUpdateTime returns -1.
        if (null != apkEntity.getUpdatedate()) {
            appEditor.putLong(APP_UPDATE_TIME, apkEntity.getUpdatedate().getTime());
        }

        // The URL is mirror and file path joined with no separator added. If either part is null
        // the URL stays empty, and downLoadAPK will not start.
        if (null != apkEntity.getMirror() && null != apkEntity.getFilePath()) {
            String downloadUrl = apkEntity.getMirror() + apkEntity.getFilePath();
            appEditor.putString(APP_UPDATE_DOWNLOAD_URL, downloadUrl);
        }

        appEditor.apply();
    }

    private AppVersionUtil(Context context) {
        this.context = context;
        downloadTool = FileDownloadUtil.getInstance();
        appSp = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        // This single Editor is kept and reused by setAppCheckData and clearCheckData.
        appEditor = appSp.edit();
        appEditor.apply();
    }

    /**
     * Each call replaces the previous instance and the Context it held.
     */
    public static void initialize(Context context) {
        tool = new AppVersionUtil(context);
    }

    public static AppVersionUtil getInstance() {
        return tool;
    }

    public void setMyDownloadListener(FileDownloadUtil.MyDownloadListener myDownloadListener) {
        downloadTool.setMyDownloadListener(myDownloadListener);
    }

    /**
     * The package name goes in form field name by POST. The answer arrives on an OkHttp background
     * thread, so listener methods are not called on the UI thread.
     */
    public void checkVersion() {
        FormBody checkForm = new FormBody.Builder()
                .add(CHECK_PARAM_NAME, context.getPackageName())
                .build();

        Request request = new Request.Builder()
                .url(CHECK_VERSION_URL)
                .post(checkForm)
                .build();

        OkHttpClient client = new OkHttpClient();

        client.newCall(request).enqueue(checkVersionCallback);
    }

    /**
     * Returns true only when a newer code and a URL are cached. For example, a cached 3200 against
     * 3195 with a URL starts the download. Progress and the result come through the listener set
     * by setMyDownloadListener.
     */
    public boolean downLoadAPK() {
        if (getUpdateVersionCode() > getVersionCode() && !TextUtils.isEmpty(getUpdateDownloadUrl())) {
            // The cached size goes along so that FileDownloadUtil can compare it with the total
            // the server reports.
            downloadTool.buildDownloadTask(getUpdateDownloadUrl(), localDir, fileName, getUpdateFileSize())
                    .start();
            return true;
        }
        return false;
    }

    public boolean installApk(String apkPath) {
        return installApk(new File(apkPath));
    }

    @SuppressLint("IntentReset")
    private boolean installApk(File file) {
        try {

            if (!file.exists()) {
                throw new Exception("apk file is null");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start even when the stored Context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri apkUri = null;

            // From Android N, file URIs passed to other apps raise FileUriExposedException. A
            // FileProvider content URI with a read grant is used instead, and its authority must
            // match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                apkUri = FileProvider.getUriForFile(this.context,
                        "com.dm.dmmapnavigation.fileProvider",
                        file);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                apkUri = Uri.fromFile(file);
            }

            if (null == apkUri) {
                throw new Exception("apkUri is null");
            }

            intent.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");

            context.startActivity(intent);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wipes every key in the file, including the check day.
     */
    public void clearCheckData() {
        appEditor.clear();
        appEditor.apply();
    }

    public int getCheckTime() {
        return appSp.getInt(APP_CHECK_TIME, DEFAULT_INT_VALUE);
    }

    public String getUpdateMD5() {
        return appSp.getString(APP_UPDATE_MD5, DEFAULT_STRING_VALUE);
    }

    public String getUpdateInfo() {
        return appSp.getString(APP_UPDATE_INFO, DEFAULT_STRING_VALUE);
    }

    public long getUpdateTime() {
        return appSp.getLong(APP_UPDATE_TIME, DEFAULT_LONG_VALUE);
    }

    public boolean isUpdateForce() {
        return appSp.getBoolean(APP_UPDATE_FORCE, DEFAULT_BOOLEAN_VALUE);
    }

    public long getUpdateFileSize() {
        return appSp.getLong(APP_UPDATE_FILE_SIZE, DEFAULT_LONG_VALUE);
    }

    public String getUpdateDownloadUrl() {
        return appSp.getString(APP_UPDATE_DOWNLOAD_URL, DEFAULT_STRING_VALUE);
    }

    public int getUpdateVersionCode() {
        return appSp.getInt(APP_UPDATE_VERSION_CODE, DEFAULT_INT_VALUE);
    }

    public String getUpdateVersionName() {
        return appSp.getString(APP_UPDATE_VERSION_NAME, DEFAULT_STRING_VALUE);
    }

    /**
     * Formats the current local date as yyyyMMdd and parses it, giving an eight-digit int where
     * later days compare greater.
     */
    public int getNowDay() {
        return Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    /**
     * Hashes the file in 1024-byte chunks, for comparison with getUpdateMD5.
     */
    public String getFileMD5(File file) throws Exception {
        if (!file.exists() || !file.isFile()) {
            throw new Exception("文件不存！");
        }

        byte[] buffer = new byte[1024];

        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        FileInputStream fileInputStream = new FileInputStream(file);

        int length;

        while ((length = fileInputStream.read(buffer, 0, 1024)) != -1) {
            messageDigest.update(buffer, 0, length);
        }

        fileInputStream.close();

        // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits. A digest
        // starting 0x0a yields "0a…" rather than "a…".
        return String.format("%032x", new BigInteger(1, messageDigest.digest()));
    }

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    @SuppressLint("HardwareIds")
    public static String getImei(Context context) throws Exception {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            throw new NoPermissionsException();
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Without a listener, the response is closed and ignored. An absent body or a parse failure
     * gives onError, and a reply marked unsuccessful gives onNormal.
     */
    private Callback checkVersionCallback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            if (null != onCheckAppVersionListener) {
                onCheckAppVersionListener.onError();
            }

        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

            if (null == onCheckAppVersionListener) {
                response.close();
                return;
            }

            if (null == response.body()) {
                onCheckAppVersionListener.onError();
                return;
            }

            try {
                UpdateResponseEntity updateResponseEntity = JSON.parseObject(response.body().string(), UpdateResponseEntity.class);

                if (!updateResponseEntity.isSuccess()) {
                    onCheckAppVersionListener.onNormal();
                    return;
                }

                ApkEntity apkEntity = updateResponseEntity.getApk();

                if (null != apkEntity) {

                    // The reply is cached even when it is not newer, so the getters always reflect
                    // the latest server answer.
                    setAppCheckData(apkEntity);

                    // Only a strictly higher remote code gives onUpdate. An equal or lower code,
                    // or a reply with no apk, falls through to onNormal.
                    if (apkEntity.getVersioncode() > getVersionCode()) {
                        onCheckAppVersionListener.onUpdate();
                        return;
                    }
                }

                onCheckAppVersionListener.onNormal();

            } catch (Exception e) {
                onCheckAppVersionListener.onError();
            }
        }
    };

    /**
     * Receives the result of checkVersion on a background thread; callers must switch threads
     * before touching views.
     */
    public interface OnCheckAppVersionListener {
        void onUpdate();

        void onNormal();

        void onError();
    }
}
