/*
 * Robolectric tests for the settings tab's about, share and background-protection rows.
 * settingsTab opens MainActivity with the first-start check already passed, switches to the
 * settings fragment and returns its list. The tests then tap rows and check the intents or dialogs
 * that come out. Row positions depend on the device: by default row 7 shares the app, while a
 * recognised manufacturer or system property puts the background-protection row at that position.
 * LocalServer answers the network calls, and @After stops it.
 */
package com.dm.dmmapnavigation.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dm.dmmapnavigation.MainActivity;
import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.ui.activity.AppAboutActivity;
import com.dm.dmmapnavigation.ui.fragment.SettingFragment;
import com.dm.dmmapnavigation.ui.tool.FirstCheckUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import server.LocalServer;

import static com.dm.dmmapnavigation.ui.SettingsTest.idle;
import static com.dm.dmmapnavigation.ui.SettingsTest.row;
import static com.dm.dmmapnavigation.ui.SettingsTest.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAndShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private RecyclerView settingsTab() {
        // Marks the START_APP check as done first so no first-start alert covers the main screen.
        FirstCheckUtil.getInstance().afterCheck(FirstCheckUtil.FIRST_CHECK_KEY.START_APP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_settings).performClick();
        idle();
        return SettingsTest.fragment(main, SettingFragment.FRAGMENT_TAG).findViewById(R.id.recycler_content);
    }

    /**
     * Unwraps a share chooser and checks that it carries a plain-text ACTION_SEND, which the
     * caller then reads EXTRA_TEXT from.
     */
    private Intent sentText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send;
    }

    @Test
    public void aboutRowsOpenWebPageDialerAndShareTheCheckedDownload() throws Exception {
        // The local server has to be up before the about screen opens, since its version check and
        // share row depend on it.
        LocalServer.start();
        row(settingsTab(), 8).performClick();
        idle();
        AppAboutActivity about = SettingsTest.open(AppAboutActivity.class);
        RecyclerView rows = about.findViewById(R.id.recycler_content);
        // Row 2 exposes the version check and the current version as one string.
        assertEquals("版本检测当前版本1.0.3195", said(rows, 2));

        row(rows, 0).performClick();
        idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com/", web.getDataString());

        row(rows, 1).performClick();
        idle();
        // The first tap on row 1 only asks for CALL_PHONE; the dial intent comes only after the
        // permission is granted and the row is tapped again.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        row(rows, 1).performClick();
        idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        row(rows, 4).performClick();
        // The share from the about screen appears only after a background step, so the test waits
        // until an activity has been started.
        assertTrue(SettingsTest.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        String text = sentText(shadowOf(app).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT);
        // The download link in this share text is URL-encoded, unlike the plain link sent by the
        // settings share row.
        assertTrue(text, text.startsWith("出行导航：http%3A%2F%2Fmarket.example%2Fmarket%2Fapk%2F"));
    }

    @Test
    public void shareRowOffersTheDownloadAddress() {
        row(settingsTab(), 7).performClick();
        idle();
        Intent send = sentText(shadowOf(app).getNextStartedActivity());
        assertEquals("点明出行下载地址：http://download.example/market/app-release.apk", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backgroundProtectionOnHuaweiOpensItsStartupManager() {
        // The manufacturer is set and the system manager package installed before the tab is
        // built, because the rows are chosen when the list is created.
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo manager = new PackageInfo();
        manager.packageName = "com.huawei.systemmanager";
        manager.versionCode = 90000000;
        shadowOf(app.getPackageManager()).installPackage(manager);
        RecyclerView settings = settingsTab();
        assertTrue(said(settings, 7).startsWith("后台保护设置"));

        row(settings, 7).performClick();
        idle();
        assertEquals("com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backgroundProtectionOnMiuiExplainsWhatToSet() {
        // With this system property set, the row shows a dialog of instructions in place of
        // opening another app.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        row(settingsTab(), 7).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.radio_item_content)).getText().toString();
        assertTrue(text, text.contains("省电策略，设置成无限制"));
    }
}
