/*
 * Runs the startup checks before handing off to MainActivity. After a 500 ms delay it requires a
 * network connection, requests any missing runtime permissions, runs a version check when
 * getNowDay() exceeds getCheckTime() or an update is forced, initializes text-to-speech, and asks
 * about GPS once. Each problem is reported through sendCheckDialog, which posts a Bundle to
 * checkDialogHandler so the AlertDialog is built on the main looper. Per-type button and dismiss
 * listeners either open a system settings screen, whose return re-enters the flow in
 * onActivityResult, or they continue, retry or finish. Update downloads report through the
 * listener callbacks, which drive the progress bar and compare the file's MD5 before installing.
 */
package com.dm.dmmapnavigation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.tts.OnInitializeListener;
import com.dm.dmmapnavigation.tts.SpeakerManager;
import com.dm.dmmapnavigation.ui.tool.AppVersionUtil;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.FileDownloadUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity implements OnInitializeListener, AppVersionUtil.OnCheckAppVersionListener, FileDownloadUtil.MyDownloadListener {
    private static final String ACTION_NAME = "map.dmrjkj.cn.audio.control";

    private static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_CONTENT = "BUNDLE_KEY_CONTENT";
    private static final String BUNDLE_KEY_DIALOG_TYPE = "BUNDLE_KEY_DIALOG_TYPE";

    /**
     * Dialog identities record which check raised a dialog, and the listeners switch on them to
     * decide what a button or dismissal does. DIALOG_PAUSE and DIALOG_FORCE fall to the default
     * branches, which finish the activity.
     */
    private static final int DIALOG_TTS = 16;
    private static final int DIALOG_GPS = 17;
    private static final int DIALOG_PERMISSIONS = 18;
    private static final int DIALOG_UPDATE = 19;
    private static final int DIALOG_NO_WIFI = 20;
    private static final int DIALOG_FORCE = 21;
    private static final int DIALOG_PAUSE = 31;
    /**
     * Dialog layouts, read from BUNDLE_KEY_DIALOG_TYPE in checkDialogHandler: a single button,
     * OK/Cancel, or a progress dialog with a 5000 ms timeout.
     */
    private static final int DIALOG_TYPE_OK = 32;
    private static final int DIALOG_TYPE_OK_CANCEL = 33;
    private static final int DIALOG_TYPE_PROGRESS = 34;

    /**
     * Request code for ActivityCompat.requestPermissions, matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 240; //权限请求

    /**
     * Request codes passed to startActivityForResult by turnToSystemSetting and routed back in
     * onActivityResult.
     */
    private static final int REQUEST_TTS = 1;
    private static final int REQUEST_GPS = 2;
    private static final int REQUEST_PERMISSIONS = 3;

    /**
     * Fallback read from the Bundle when a key is absent. In turnToSystemSetting it matches no
     * case, so no settings screen opens.
     */
    private static final int CODE_ERROR = 255;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.number_progress_bar)
    NumberProgressBar numberProgressBar;

    /**
     * Expected byte count from onFindFile, and the running total built up by progress().
     */
    private long totalLength;
    private long downloadedLength;

    /**
     * Built on the first checkPermissions call and pruned of granted entries on every call, so it
     * holds only the permissions still missing.
     */
    private List<String> permissionsList;
    private Context context;

    private AlertDialog alertDialog;

    private String titleUpdate;

    private String contentSetTts;
    private String contentSetGps;
    private String contentSetPermissions;
    private String contentErrorUndefine;
    private String contentErrorPermissions;
    private String contentErrorNet;
    private String contentErrorDownload;
    private String contentErrorInstall;
    private String contentErrorForce;
    private String contentErrorDownloadWithNoWifi;

    private AppVersionUtil appVersionUtil;

    /**
     * Runs once, 500 ms after onCreate. Without a network the flow stops at a DIALOG_FORCE dialog,
     * whose button or dismissal finishes the activity.
     */
    private final Handler initHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (UiCommonUtil.isNetworkAvailable(context)) {
                checkPermissions();
            } else {
                sendCheckDialog(DIALOG_FORCE, contentErrorNet);
            }
        }
    };

    /**
     * Builds and shows the dialog described by the message Bundle. Because it runs on the main
     * looper, sendCheckDialog can be called from version and download callbacks on whatever thread
     * they arrive.
     */
    private final Handler checkDialogHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Reset for each new dialog, so its dismiss listener runs unless a button click sets
            // the flag first.
            alert_dismiss = false;
            int type = msg.getData().getInt(BUNDLE_KEY_TYPE, CODE_ERROR);
            String title = msg.getData().getString(BUNDLE_KEY_TITLE);
            String content = msg.getData().getString(BUNDLE_KEY_CONTENT);
            int dialogType = msg.getData().getInt(BUNDLE_KEY_DIALOG_TYPE, CODE_ERROR);

            // Both buttons share one listener body, and the boolean tells OK from Cancel.
            DialogInterface.OnClickListener okListener = buildDialogOkListener(type, true);
            DialogInterface.OnClickListener cancelListener = buildDialogOkListener(type, false);
            OnDismissListener dismissListener = buildDismissListener(type);

            String button;
            switch (dialogType) {
                case DIALOG_TYPE_OK_CANCEL:
                    alertDialog = DialogUtil.okCancelDialogBuilder(context, title, content,
                            okListener, cancelListener);
                    alertDialog.setOnDismissListener(dismissListener);
                    break;
                case DIALOG_TYPE_OK:
                    // GPS dialogs get a go-to-settings button label, and all others get an OK
                    // label.
                    button = type == DIALOG_GPS ? "去设置" : "确定";
                    alertDialog = DialogUtil.singleButtonDialogBuilder(context, "",
                            content, button, okListener);
                    alertDialog.setOnDismissListener(dismissListener);
                    break;
                case DIALOG_TYPE_PROGRESS:
                    alertDialog = DialogUtil.progressDialogBuilder(context);
                    // If the progress dialog is still showing after 5000 ms, it is dismissed and a
                    // version-check timeout toast appears.
                    DialogUtil.startTimerListener(new DialogUtil.TimeOverListener() {
                        @Override
                        public void onTimeOver() {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                                ToastUtil.showToast(context, "检查新版本超时！");
                            }
                        }
                    }, 5000);
                    break;
                // Reached when the Bundle lacked a dialog type. The given content is replaced by
                // the generic error text.
                case CODE_ERROR:
                    content = contentErrorUndefine;
                    button = type == DIALOG_GPS ? "去设置" : "确定";
                    alertDialog = DialogUtil.singleButtonDialogBuilder(context, "",
                            content, button, okListener);
                    alertDialog.setOnDismissListener(dismissListener);
                    break;
                default:
                    break;
            }
            // Any exception from show() is logged and the dialog is skipped.
            try {
                if (alertDialog != null) {
                    alertDialog.show();
                }
            } catch (Exception e) {
                DebugUtil.d(e.toString(), e);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Strings are loaded before the delayed check, so every dialog message is ready when the
        // first dialog can appear.
        initAlertContent();
        context = this;
        // This activity receives both version-check and download callbacks from the shared
        // AppVersionUtil instance.
        appVersionUtil = AppVersionUtil.getInstance();
        appVersionUtil.setMyDownloadListener(this);
        appVersionUtil.setOnCheckAppVersionListener(this);
        initHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // Empty arrays mean the request was interrupted. Nothing is shown and the flow
                // waits.
                if (permissions.length == 0) {
                    return;
                }
                // When every permission is granted, checkPermissions runs again; it now finds none
                // missing and moves on to the version check or startApp.
                if (verifyPermissions(grantResults)) {
                    checkPermissions();
                } else {
                    sendCheckDialog(DIALOG_PERMISSIONS, contentSetPermissions);
                }
                break;
            }
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Called on return from a settings screen opened by turnToSystemSetting. The result code
        // is ignored, and the state is checked again instead.
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                checkPermissions();
                break;
            // firstCheckTTS is already false here, so startApp goes straight to the GPS check.
            case REQUEST_TTS:
            case REQUEST_GPS:
                startApp();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitialize(boolean result) {
        // Reported by SpeakerManager after startApp's first call. On success startApp runs again,
        // now past the TTS step.
        if (result) {
            startApp();
        } else {
            sendCheckDialog(DIALOG_TTS, contentSetTts);
        }
    }

    @Override
    public void onError() {
        // An update is offered only when the server version code is higher than the installed one;
        // otherwise startup continues.
        if (appVersionUtil.getUpdateVersionCode() > AppVersionUtil.getVersionCode()) {
            sendCheckDialog(DIALOG_UPDATE, titleUpdate, "发现新版本，确定现在升级吗？", DIALOG_TYPE_OK_CANCEL);
        } else {
            startApp();
        }
    }

    @Override
    public void onNormal() {
        startApp();
    }

    @Override
    public void onUpdate() {
        // Without a download URL there is nothing to fetch, so startup continues.
        if (!TextUtils.isEmpty(appVersionUtil.getUpdateDownloadUrl())) {
            sendCheckDialog(DIALOG_UPDATE, titleUpdate, "发现新版本，确定现在升级吗？", DIALOG_TYPE_OK_CANCEL);
        } else {
            startApp();
        }
    }

    @Override
    public void onFindFile(long length) {
        // Sets up a 0-100 bar and resets the running total before any chunks arrive.
        numberProgressBar.setVisibility(View.VISIBLE);
        numberProgressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        numberProgressBar.setMax(100);
        totalLength = length;
        downloadedLength = 0;
    }

    @Override
    public void progress(long l) {
        // A zero total would divide by zero, so the bar is shown full instead.
        if (totalLength == 0) {
            numberProgressBar.setProgress(100);
            return;
        }
        // Each call adds one chunk size. Multiplying before dividing keeps precision in long
        // arithmetic; for example, 500000 of 2000000 bytes gives 50000000 / 2000000 = 25.
        downloadedLength += l;
        int progress = (int) ((downloadedLength * 100) / totalLength);
        numberProgressBar.setProgress(progress);
    }

    @Override
    public void onComplete(String fileName) {
        try {
            File file = new File(fileName);
            // Installs only when the downloaded file's MD5 equals the one from the version check.
            // On a successful install the activity finishes so the installer takes over.
            String fileMd5 = appVersionUtil.getFileMD5(file);
            String updateMd5 = appVersionUtil.getUpdateMD5();
            if (fileMd5.equals(updateMd5)) {
                boolean result = appVersionUtil.installApk(fileName);
                if (result) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            DebugUtil.d(e.toString(), e);
        }
        // Reached on an MD5 mismatch, a failed install or any exception. The DIALOG_PAUSE dialog
        // finishes the activity when it is closed.
        sendCheckDialog(DIALOG_PAUSE, contentErrorInstall, DIALOG_TYPE_OK);
    }

    @Override
    public void onFail() {
        // Hides the bar before showing the download-error dialog, whose DIALOG_PAUSE type finishes
        // the activity when it is closed.
        numberProgressBar.setVisibility(View.GONE);
        sendCheckDialog(DIALOG_PAUSE, this.contentErrorDownload, DIALOG_TYPE_OK);
    }

    /**
     * Counts onDNSError calls for the life of this activity.
     */
    int tryCount = 0;

    @Override
    public void onDNSError() {
        // From the fourth call on (tryCount above 2), this also shows the download-error dialog
        // and clears the stored check data. Every call restarts the download and counts one
        // attempt.
        if (tryCount > 2) {
            sendCheckDialog(DIALOG_PAUSE, this.contentErrorDownload, DIALOG_TYPE_OK);
            appVersionUtil.clearCheckData();
        }
        numberProgressBar.setVisibility(View.GONE);
        appVersionUtil.downLoadAPK();
        tryCount += 1;
    }

    /**
     * Makes startApp's first call start TTS setup instead of launching.
     */
    private boolean firstCheckTTS = true;

    /**
     * Final launch step, reached from several paths. The first call only starts TTS
     * initialization, whose result returns through onInitialize. Later calls check GPS, then pass
     * the launching intent's type, key1 and key2 extras on to MainActivity.
     */
    private void startApp() {
        if (firstCheckTTS) {
            firstCheckTTS = false;
            SpeakerManager.getInstance().initializeModel(this);
            return;
        }
        if (!checkGps()) {
            return;
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        Intent intent = getIntent();
        mainIntent.putExtra("type", intent.getIntExtra("type", -1));
        mainIntent.putExtra("key1", intent.getStringExtra("key1"));
        mainIntent.putExtra("key2", intent.getStringExtra("key2"));
        startActivity(mainIntent);
        // Replacing the intent leaves no extras on this activity once they have been handed on.
        setIntent(new Intent());
        finish();
    }

    private void checkPermissions() {
        if (permissionsList == null) {
            permissionsList = new ArrayList<>();
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                permissionsList.add(Manifest.permission.FOREGROUND_SERVICE);
            }
        }

        // Removes granted entries in place, and i-- steps back so the element shifted into slot i
        // is not skipped. For example, with [A, B] and A granted, A is removed, i returns to 0,
        // and B is checked next.
        for (int i = 0; i < permissionsList.size(); i++) {
            String permission = permissionsList.get(i);
            if (checkPermissions(permission)) {
                permissionsList.remove(permission);
                i--;
            }
        }
        if (permissionsList.isEmpty()) {
            // The outcome of checkVersion arrives in onNormal, onUpdate or onError.
            if (appVersionUtil.getNowDay() > appVersionUtil.getCheckTime() || appVersionUtil.isUpdateForce()) {
                appVersionUtil.checkVersion();
            } else {
                startApp();
            }
        } else {
            // Only the missing permissions are requested, and the answer comes back in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    /**
     * Limits the GPS prompt to one showing, so later startApp calls launch even with GPS off.
     */
    private boolean firstCheckGps = true;

    private boolean checkGps() {
        if (firstCheckGps && !UiCommonUtil.checkGPSIsOpen(context)) {
            firstCheckGps = false;
            sendCheckDialog(DIALOG_GPS, contentSetGps);
            return false;
        }
        return true;
    }


    private boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private boolean checkPermissions(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void sendCheckDialog(int type, String content) {
        sendCheckDialog(type, content, DIALOG_TYPE_OK);
    }

    private void sendCheckDialog(int type, String content, int dialogType) {
        sendCheckDialog(type, "", content, dialogType);
    }

    /**
     * Every dialog request goes through the handler rather than being shown directly. The shorter
     * overloads pass an empty title and, where no layout is given, DIALOG_TYPE_OK.
     */
    private void sendCheckDialog(int type, String title, String content, int dialogType) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_CONTENT, content);
        bundle.putInt(BUNDLE_KEY_DIALOG_TYPE, dialogType);
        msg.setData(bundle);
        checkDialogHandler.sendMessage(msg);
    }

    /**
     * For the TTS, GPS and permissions dialogs, OK opens the matching settings screen and Cancel
     * runs the fallback action instead.
     */
    private OnClickListener buildDialogOkListener(final int type, final boolean OK) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before dismiss() so that the dismiss listener skips its own handling for
                // this dialog.
                alert_dismiss = true;
                dialog.dismiss();
                switch (type) {
                    case DIALOG_TTS:
                        if (!(OK && turnToSystemSetting(REQUEST_TTS))) {
                            checkPermissions();
                        }
                        break;
                    case DIALOG_GPS:
                        if (!(OK && turnToSystemSetting(REQUEST_GPS))) {
                            startApp();
                        }
                        break;
                    case DIALOG_PERMISSIONS:
                        if (!(OK && turnToSystemSetting(REQUEST_PERMISSIONS))) {
                            sendCheckDialog(DIALOG_PAUSE, contentErrorPermissions);
                        }
                        break;
                    case DIALOG_UPDATE:
                        if (OK) {
                            // Off Wi-Fi, the user is asked again before downloading. A false
                            // return from downLoadAPK shows the download error.
                            if (UiCommonUtil.GetNetworkType(context) != UiCommonUtil.NETWORK_TYPE.WIFI) {
                                sendCheckDialog(DIALOG_NO_WIFI, contentErrorDownloadWithNoWifi, DIALOG_TYPE_OK_CANCEL);
                            } else if (!appVersionUtil.downLoadAPK()) {
                                sendCheckDialog(DIALOG_PAUSE, contentErrorDownload, DIALOG_TYPE_OK);
                            }
                        } else {
                            // Declining a forced update ends in DIALOG_FORCE, which finishes the
                            // activity when it is closed.
                            if (appVersionUtil.isUpdateForce()) {
                                sendCheckDialog(DIALOG_FORCE, contentErrorForce);
                            } else {
                                startApp();
                            }
                        }
                        break;
                    case DIALOG_NO_WIFI:
                        if (OK) {
                            if (!appVersionUtil.downLoadAPK()) {
                                sendCheckDialog(DIALOG_PAUSE, contentErrorDownload, DIALOG_TYPE_OK);
                            }
                        } else {
                            if (appVersionUtil.isUpdateForce()) {
                                sendCheckDialog(DIALOG_FORCE, contentErrorForce);
                            } else {
                                startApp();
                            }
                        }
                        break;
                    default:
                        // CODE_ERROR matches no settings case, so this branch only finishes. The
                        // DIALOG_PAUSE and DIALOG_FORCE buttons end here.
                        turnToSystemSetting(CODE_ERROR);
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * Handles a dialog closed without a button press. It mostly chooses the same fallbacks as
     * declining, except that TTS and GPS both go on to startApp.
     */
    private OnDismissListener buildDismissListener(final int type) {
        return new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal caused by a button click is already handled by the click listener
                if (alert_dismiss) {
                    return;
                }
                dialog.dismiss();
                switch (type) {
                    case DIALOG_TTS:
                    case DIALOG_GPS:
                        startApp();
                        break;
                    case DIALOG_PERMISSIONS:
                        sendCheckDialog(DIALOG_PAUSE, contentErrorPermissions);
                        break;
                    case DIALOG_UPDATE:
                    case DIALOG_NO_WIFI:
                        if (appVersionUtil.isUpdateForce()) {
                            sendCheckDialog(DIALOG_FORCE, contentErrorForce);
                        } else {
                            startApp();
                        }
                        break;
                    default:
                        finish();
                        break;
                }
            }
        };
    }

    /**
     * Shared across dialogs. A button click sets it to true, and building the next dialog resets
     * it.
     */
    private boolean alert_dismiss = false;

    /**
     * Opens the settings screen for the given request code and returns true, using that same code
     * for startActivityForResult so onActivityResult can route the return. Any other code opens
     * nothing and returns false.
     */
    private boolean turnToSystemSetting(int type) {
        Intent intent;
        switch (type) {
            case REQUEST_TTS:
                intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case REQUEST_GPS:
                intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                break;
            case REQUEST_PERMISSIONS:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI targets this app's own details page, where permissions can be
                // granted.
                intent.setData(Uri.parse("package:" + getPackageName()));
                break;
            default:
                return false;
        }
        startActivityForResult(intent, type);
        return true;
    }

    private void initAlertContent() {
        titleUpdate = getString(R.string.alert_title_update);

        contentSetTts = getString(R.string.alert_content_set_tts);
        contentSetGps = getString(R.string.alert_content_set_gps);
        contentSetPermissions = getString(R.string.alert_content_set_permissions);
        contentErrorUndefine = getString(R.string.alert_content_error_undefine);
        contentErrorPermissions = getString(R.string.alert_content_error_permissions);
        contentErrorNet = getString(R.string.alert_content_error_net);
        contentErrorDownload = getString(R.string.alert_content_error_download);
        contentErrorInstall = getString(R.string.alert_content_error_install);
        contentErrorForce = getString(R.string.alert_content_error_force);
        contentErrorDownloadWithNoWifi = getString(R.string.alert_content_download_with_no_wifi);
    }
}
