/*
 * Robolectric tests of the app-update path: before each test LocalServer is started and publishes
 * 3200 with the name "1.0.3200", and after each test it is stopped. The tests drive
 * WelcomeActivity, AppAboutActivity and FileDownloadDialog, then poll until the expected dialog or
 * activity start appears, because the version check and the download finish off the main thread.
 * await, awaitDialog and aboutWithUpdateDialog share that polling. Download tests must call
 * readyDownloads before the download starts, so that storage and the download library's provider
 * are in place.
 */
package com.dm.dmmapnavigation.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.activity.WelcomeActivity;
import com.dm.dmmapnavigation.ui.activity.AppAboutActivity;
import com.dm.dmmapnavigation.ui.dialog.FileDownloadDialog;
import com.dm.dmmapnavigation.ui.tool.AppVersionUtil;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Runs before every test, so each test starts with "1.0.3200" on offer; the assertion on
        // getUpdateVersionName depends on that name.
        LocalServer.start().publish(3200, "1.0.3200");
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * Polls done every 10 ms for at most 20 s (20_000_000_000 ns), idling the paused main looper
     * on each round so that results posted to the main thread actually run. The condition is
     * checked once more after the loop, so the test fails here only if it never became true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 20_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * ShadowStatFs.registerStats("/", 100, 100, 100) gives the root 100 blocks, all free and
     * available, so free-space queries on it do not report an empty disk.
     */
    private static void readyDownloads() throws Exception {
        ShadowStatFs.registerStats("/", 100, 100, 100);
        // AppVersionUtil keeps the storage root of the first test in this JVM; each test has its own
        Field root = AppVersionUtil.class.getDeclaredField("rootDir");
        // setAccessible lets the reflective read work whatever access the field declares;
        // get(null) works because rootDir is static, and its value is used as a path String.
        root.setAccessible(true);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get((String) root.get(null)));
        // Robolectric does not create manifest providers on its own, so the download library's
        // provider is created here under its authority before any download starts.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.dm.dmmapnavigation.com.liulishuo.okdownload");
    }

    /**
     * Only the latest dialog counts: it must be showing and its textId view must hold exactly
     * text, so an older dialog with the same text never satisfies the wait.
     */
    static Dialog awaitDialog(int textId, String text) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(textId) != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(textId)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startScreenOffersTheNewerVersionAndAsksBeforeDownloadingWithoutWifi() throws Exception {
        // Every permission the start screen checks is granted up front, so the start does not stop
        // to request one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.FOREGROUND_SERVICE);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Runs main-thread work that was posted with a delay of up to 500 ms, such as a delayed
        // start step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Dialog update = awaitDialog(R.id.radio_item_content, "发现新版本，确定现在升级吗？");
        assertEquals("1.0.3200", AppVersionUtil.getInstance().getUpdateVersionName());
        // Confirming the prompt must close it and lead to the no-Wi-Fi confirmation, because the
        // shadow's active network is not Wi-Fi.
        update.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(update.isShowing());
        awaitDialog(R.id.radio_item_content, app.getString(R.string.alert_content_download_with_no_wifi));
    }

    @Test
    public void startScreenGoesOnWhenTheVersionCheckGetsAPageItCannotRead() throws Exception {
        // Port 0 binds a free loopback port, and every path is answered with 200 and an HTML page
        // rather than readable version data.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "<html>请先登录</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        // The portal's port goes into http.proxyPort, so requests made through the configured HTTP
        // proxy get the login page.
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.FOREGROUND_SERVICE);
        // GPS is switched on in the shadow location manager, so location is not what holds the
        // start screen back.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // peekNextStartedActivity leaves the queued intent in place; getNextStartedActivity
            // then takes it to check that the start still reached MainActivity.
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, stopping the portal at once (delay 0).
            portal.stop(0);
        }
    }

    /**
     * Opens About and taps the row at adapter position 2, which starts the check. A dialog must be
     * showing right after the tap, and the helper then waits for the prompt in update_content. It
     * returns the activity so that callers can watch it finish.
     */
    private AppAboutActivity aboutWithUpdateDialog() throws InterruptedException {
        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = about.findViewById(R.id.recycler_content);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitDialog(R.id.update_content, "发现新版本，确定现在升级吗？");
        return about;
    }

    @Test
    public void aboutScreenCheckShowsTheUpdateDialog() throws Exception {
        aboutWithUpdateDialog();

        // The cancel button must be visible, and exactly one shown dialog may still be showing, so
        // the prompt never sits on top of another open dialog.
        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content).findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void aboutScreenLeftDuringTheCheckShowsNoUpdateDialog() throws Exception {
        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = about.findViewById(R.id.recycler_content);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The activity is finished before the looper runs, so the check result arrives for a
        // finishing screen, and no showing dialog may remain.
        about.finish();
        shadowOf(Looper.getMainLooper()).idle();

        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downloadShowsProgressThenStartsTheInstallerThroughTheFileProvider() throws Exception {
        readyDownloads();
        AppAboutActivity about = aboutWithUpdateDialog();
        View dialogView = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        // Confirming starts the download: the progress bar becomes visible and OK is disabled so
        // the download cannot be started twice.
        dialogView.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberProgressBar bar = dialogView.findViewById(R.id.number_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(dialogView.findViewById(R.id.btn_ok).isEnabled());

        // The About screen finishing marks the end of the download; the progress must then read
        // 100.
        await(about::isFinishing);
        assertEquals(100, bar.getProgress());
        // The installer intent is a VIEW of an APK MIME type with a content URI from the
        // FileProvider authority; the read grant flag lets the installer open that URI.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dm.dmmapnavigation.fileProvider", install.getData().getAuthority());
        assertEquals("/download/点明出行.apk", install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installerThatCannotStartClosesTheUpdateDialog() throws Exception {
        readyDownloads();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves, so starting the installer fails and the update dialog must
        // then close.
        shadowOf(app).checkActivities(true);
        aboutWithUpdateDialog();
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.dialog_content).findViewById(R.id.btn_ok).performClick();

        await(() -> !update.isShowing());
    }

    @Test
    public void downloadDialogShowsItsConfirmButton() {
        // Built directly on a set-up About screen with the AppVersionUtil singleton, so that the
        // positive button's label and visibility can be checked without any check or download.
        FileDownloadDialog dialog = new FileDownloadDialog(Robolectric.buildActivity(AppAboutActivity.class).setup().get(), AppVersionUtil.getInstance());
        dialog.show();
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
    }

    @Test
    public void md5OfAFileWhoseDigestStartsWithZeroKeepsAllDigits() throws Exception {
        File file = new File(app.getCacheDir(), "update.apk");
        Files.write(file.toPath(), "27".getBytes());

        // The expected digest of the two bytes "27" begins with 0, so only the full 32-digit
        // string with its leading zero passes.
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", AppVersionUtil.getInstance().getFileMD5(file));
    }
}
