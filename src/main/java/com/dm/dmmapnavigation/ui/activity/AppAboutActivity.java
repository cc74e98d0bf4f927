/*
 * Shows an about screen as a five-row key/value list and acts on taps: it opens a web page, dials
 * a number (asking for call permission first on API 23 and up), opens feedback, shares a download
 * link or checks for a new version. Version checks and downloads go through the shared
 * AppVersionUtil instance, whose callbacks arrive on this activity. Most of those callbacks post a
 * CHECK_STATUS message to a main-looper handler that shows toasts and dialogs. Download progress
 * instead updates the dialog's progress bar directly, and a finished download is installed only if
 * its MD5 matches the expected one.
 */
package com.dm.dmmapnavigation.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.base.BaseSimpleListActivity;
import com.dm.dmmapnavigation.ui.entity.KeyValueItem;
import com.dm.dmmapnavigation.ui.tool.AppVersionUtil;
import com.dm.dmmapnavigation.ui.tool.DebugUtil;
import com.dm.dmmapnavigation.ui.tool.DialogUtil;
import com.dm.dmmapnavigation.ui.tool.FileDownloadUtil;
import com.dm.dmmapnavigation.ui.tool.ToastUtil;
import com.dm.dmmapnavigation.ui.tool.UiHandlerDataCompressUtil;
import com.dm.dmmapnavigation.ui.tool.ViewBuilderUtil;
import com.dm.dmmapnavigation.ui.view.KeyValueQuickRecyclerView;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 关于页面
 */
public class AppAboutActivity extends BaseSimpleListActivity<KeyValueQuickRecyclerView<KeyValueItem>>
        implements AppVersionUtil.OnCheckAppVersionListener, FileDownloadUtil.MyDownloadListener {

    private static final String ACTIVITY_NAME = "关于";

    /**
     * Shared instance whose listener is swapped by the share row and restored by the version row,
     * so whichever setter ran last receives the check result.
     */
    private AppVersionUtil versionUtil;

    /**
     * Built only when a CHECK_UPDATE message arrives; its OK and cancel buttons report back
     * through onItemClick.
     */
    private AlertDialog updateDialog;// 升级DIALOG
    private AlertDialog progressDialog;// 检查更新进度DIALOG
    private View updateDialogView;

    /**
     * totalData is set and curData reset to zero by each onFindFile; progress then adds received
     * chunk sizes to curData.
     */
    private long totalData;
    private long curData;
    /**
     * Taken from the most recently inflated update dialog view, so the progress callbacks draw
     * into whichever dialog resetDialogModel built last.
     */
    private NumberProgressBar progressBar;

    /**
     * Request code passed to requestPermissions for the call permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void setActivityTitle() {
        setTitle(ACTIVITY_NAME);
    }

    @Override
    protected void initRecyclerView() {
        // Passing uiHandler routes row taps back to onItemClick with the row's KeyValueItem.
        recyclerView = new KeyValueQuickRecyclerView<>(this, uiHandler);
        recyclerView.setDataList(getAllItemList());
        recyclerView.closeLoad();
        // Registers this activity for both check and download callbacks before any row can be
        // tapped.
        initUpdateUtil();
    }

    /**
     * 初始化升级工具类
     */
    private void initUpdateUtil() {
        versionUtil = AppVersionUtil.getInstance();
        versionUtil.setOnCheckAppVersionListener(this);
        versionUtil.setMyDownloadListener(this);
    }

    /**
     * 重置弹出的DIALOG
     */
    private void resetDialogModel() {
        // Each call inflates a fresh dialog_update layout, so updateDialogView and progressBar are
        // replaced, and the OK and cancel clicks are sent through uiHandler with their view ids.
        ViewBuilderUtil builderUtil = new ViewBuilderUtil(context, R.layout.dialog_update, uiHandler);

        builderUtil.setClickListener(R.id.btn_ok, R.id.btn_cancel);
        builderUtil.setViewText(R.id.update_content, "发现新版本，确定现在升级吗？");

        // In a forced update only the OK button stays, so the user cannot decline.
        if (versionUtil.isUpdateForce()) {// 强制更新时隐藏取消按钮
            builderUtil.setViewVisible(R.id.btn_cancel, false);
        }

        updateDialogView = builderUtil.getContentView();
        progressBar = updateDialogView.findViewById(R.id.number_progress_bar);
    }

    @Override
    protected void onItemClick(Serializable serializable, int id, int position, int type) {
        // Long clicks are ignored on this page.
        if (type == UiHandlerDataCompressUtil.KEY_TYPE_CLICK_LONG) {
            return;
        }
        // List rows deliver a KeyValueItem, while dialog buttons deliver none and are told apart
        // by view id.
        if (serializable instanceof KeyValueItem) {
            KeyValueItem item = (KeyValueItem) serializable;
            handleItemClick(item);
        } else if (id == R.id.btn_cancel) {
            updateDialog.dismiss();
        } else if (id == R.id.btn_ok) {
            // Once the download starts, the dialog cannot be dismissed and both buttons are
            // disabled, so a second download cannot be started and the dialog cannot be closed
            // part way.
            updateDialog.setCancelable(false);
            updateDialogView.findViewById(R.id.btn_ok).setEnabled(false);
            updateDialogView.findViewById(R.id.btn_cancel).setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setReachedBarHeight(20.0F);
            progressBar.setUnreachedBarHeight(20.0F);
            progressBar.setReachedBarColor(Color.rgb(52, 152, 219));
            progressBar.setUnreachedBarColor(Color.rgb(34, 34, 34));
            progressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Visible);
            // Progress comes back through onFindFile and progress, and the result through
            // onComplete, onFail or onDNSError.
            versionUtil.downLoadAPK();
        }

    }

    private void handleItemClick(KeyValueItem item) {
        switch (item.getItemId()) {
            case R.string.about_web:
                // Tips holds the about_url string that getAllItemList placed on this row.
                String uri = item.getTips();
                Intent intentWeb = new Intent();
                intentWeb.setAction(Intent.ACTION_VIEW);
                Uri contentWebUrl = Uri.parse(uri);
                intentWeb.setData(contentWebUrl);
                startActivity(intentWeb);
                break;
            case R.string.about_phone:
                // Runtime permission is only needed from Android M; when it is missing, only the
                // request is made here and no dial starts in this branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    } else
                        callPhone();
                } else
                    callPhone();
                break;
            case R.string.about_feedback:
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.string.about_share:
                // Replaces this activity as check listener with one that shares a link: a fixed
                // fallback on error, the reported download URL otherwise. It stays in place until
                // the version row sets this activity back.
                versionUtil.setOnCheckAppVersionListener(new AppVersionUtil.OnCheckAppVersionListener() {
                    @Override
                    public void onError() {
                        try {
                            // The link is percent-encoded before it goes into the share text, so
                            // for example ':' becomes %3A and '/' becomes %2F.
                            String shareUrl = URLEncoder.encode("http://download.example/market/app/latest.apk", "UTF-8");
                            shareApp(shareUrl);
                        } catch (UnsupportedEncodingException e) {
                            DebugUtil.d(e.toString(), e);
                        }
                    }

                    @Override
                    public void onNormal() {
                        try {
                            String shareUrl = URLEncoder.encode(versionUtil.getUpdateDownloadUrl(), "UTF-8");
                            shareApp(shareUrl);
                        } catch (UnsupportedEncodingException e) {
                            DebugUtil.d(e.toString(), e);
                        }
                    }

                    @Override
                    public void onUpdate() {
                        try {
                            String shareUrl = URLEncoder.encode(versionUtil.getUpdateDownloadUrl(), "UTF-8");
                            shareApp(shareUrl);
                        } catch (UnsupportedEncodingException e) {
                            DebugUtil.d(e.toString(), e);
                        }
                    }
                });
                versionUtil.checkVersion();
                break;
            case R.string.about_version:
                // The timer dismisses the checking dialog with a timeout toast after 10000 ms if
                // it is still showing. When an answer arrives first, clearProgressDialog nulls the
                // field and the timer does nothing.
                progressDialog = DialogUtil.progressDialogBuilder(context);
                progressDialog.show();
                DialogUtil.startTimerListener(new DialogUtil.TimeOverListener() {
                    @Override
                    public void onTimeOver() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            ToastUtil.showToast(context, "检查新版本超时！");
                        }
                    }
                }, 10000);// 10 秒正在检查更新弹窗
                // Restores this activity as listener in case an earlier share tap replaced it.
                versionUtil.setOnCheckAppVersionListener(this);
                versionUtil.checkVersion();
                break;
        }
    }

    /**
     * 分享APP
     *
     * @param shareUrl 分享的地址
     */
    private void shareApp(String shareUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The %s is filled with the encoded download URL.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.CHINA, "出行导航：%s", shareUrl));
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "分享应用给我的朋友"));
    }

    private void callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + this.getString(R.string.about_phone_num));
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Each row's id is a string resource id, which handleItemClick switches on, and the fourth
     * argument carries the row's URL, phone number or version text. List order is display order.
     */
    private List<KeyValueItem> getAllItemList() {
        List<KeyValueItem> itemList = new ArrayList<>();
        itemList.add(new KeyValueItem(R.string.about_web, getString(R.string.about_web), "", getString(R.string.about_url)));
        itemList.add(new KeyValueItem(R.string.about_phone, getString(R.string.about_phone), "", getString(R.string.about_phone_num)));
        itemList.add(new KeyValueItem(R.string.about_version, getString(R.string.about_version), "", String.format(Locale.CHINA, "当前版本%s", AppVersionUtil.getVersionName())));
        itemList.add(new KeyValueItem(R.string.about_feedback, getString(R.string.about_feedback), "", ""));
        itemList.add(new KeyValueItem(R.string.about_share, getString(R.string.about_share), "", ""));
        return itemList;
    }

    /**
     * Carried in Message.obj from the callbacks to checkVersionHandler; statuses the handler has
     * no case for fall to its default branch.
     */
    private enum CHECK_STATUS {
        CHECK_ERROR,
        CHECK_NORMAL,
        CHECK_UPDATE,
        CHECK_UPDATE_FORCE,
        DOWNLOAD_FILE_LENGTH,
        DOWNLOAD_PROGRESS,
        DOWNLOAD_COMPLETE,
        DOWNLOAD_FAIL,
        DOWNLOAD_DNS_ERROR
    }

    /**
     * Bound to the main looper, so dialogs and toasts are handled on the UI thread whatever thread
     * the callbacks run on.
     */
    private Handler checkVersionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any answer first closes the checking dialog and clears the field, which stops the
            // timeout toast.
            clearProgressDialog();

            CHECK_STATUS status = (CHECK_STATUS) msg.obj;

            switch (status) {
                case CHECK_NORMAL:
                // A failed check is reported to the user the same way as being up to date.
                case CHECK_ERROR:
                    ToastUtil.showToast(context, "您当前已是最新版本了！");
                    break;
                case CHECK_UPDATE:
                    // A screen left before the answer came has no window for the dialog.
                    if (isFinishing() || isDestroyed()) {
                        break;
                    }
                    resetDialogModel();
                    // Not cancelable, so only its OK or cancel button closes it.
                    updateDialog = DialogUtil.buildViewDialog(context, "发现新版本！", updateDialogView, null, null);
                    updateDialog.setCancelable(false);
                    updateDialog.show();
                    break;
                // Both download errors toast and close the update dialog, so the version row can
                // be tapped again to retry.
                case DOWNLOAD_DNS_ERROR:
                case DOWNLOAD_FAIL:
                    ToastUtil.showToast(context, "下载失败！请稍候再试！");
                    if (updateDialog != null && updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onError() {
        // Each check callback posts a message rather than touching the UI itself.
        checkVersionHandler.sendMessage(buildMessage(CHECK_STATUS.CHECK_ERROR));
    }

    @Override
    public void onNormal() {
        checkVersionHandler.sendMessage(buildMessage(CHECK_STATUS.CHECK_NORMAL));
    }

    @Override
    public void onUpdate() {
        checkVersionHandler.sendMessage(buildMessage(CHECK_STATUS.CHECK_UPDATE));
    }

    @Override
    public void onFindFile(long totalSize) {
        // A maximum of 100 makes the bar value a percentage.
        progressBar.setMax(100);
        totalData = totalSize;
        curData = 0;
    }

    @Override
    public void progress(long size) {
        // A zero total would divide by zero below, so the bar jumps straight to full.
        if (totalData == 0) {
            progressBar.setProgress(100);
            return;
        }

        // Example: with totalData 2,000,000 and chunks of 500,000, the first call gives
        // 500,000*100/2,000,000 = 25. Multiplying in long before dividing keeps the percentage
        // from truncating to 0.
        curData += size;
        int progress = (int) (curData * 100 / totalData);
        progressBar.setProgress(progress);
    }

    @Override
    public void onComplete(String filePath) {
        // Stays false unless the file's MD5 is non-null and equals getUpdateMD5. An exception
        // leaves it at whatever value it had reached.
        boolean verified = false;
        try {
            File apkFile = new File(filePath);
            String md5 = versionUtil.getFileMD5(apkFile);
            verified = md5 != null && md5.equals(versionUtil.getUpdateMD5());
            // A successful install closes the about screen.
            if (verified && versionUtil.installApk(filePath)) {
                finish();
                return;
            }
        } catch (Exception e) {
            DebugUtil.d(e.toString(), e);
        }
        // After verification passed, installation is tried once more. An unverified file, or one
        // the installer still does not take, is reported as a failed download.
        if (!verified || !versionUtil.installApk(filePath)) {
            // Sent through the handler so the failure toast and dialog dismissal run on the main
            // thread.
            checkVersionHandler.sendMessage(buildMessage(CHECK_STATUS.DOWNLOAD_FAIL));
        }
    }

    @Override
    public void onFail() {
        checkVersionHandler.sendMessage(buildMessage(CHECK_STATUS.DOWNLOAD_FAIL));
    }

    @Override
    public void onDNSError() {
        checkVersionHandler.sendMessage(buildMessage(CHECK_STATUS.DOWNLOAD_DNS_ERROR));
    }

    /**
     * Nulling the field lets the checking timeout see that the dialog is already gone.
     */
    private void clearProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private Message buildMessage(CHECK_STATUS status) {
        // Only obj is set, and it carries the status the handler switches on.
        Message message = new Message();
        message.obj = status;
        return message;
    }
}
