/*
 * Drives the app without a device under Robolectric. run prepares the environment and launches the
 * first screen through show. It then polls in steps of 20 ms real sleep and 100 ms of main-looper
 * time, picking up started activities, new dialogs, toasts and the speech log. The loop ends after
 * 300 steps, or after 50 steps in a row with no new screen or dialog; toasts and speech do not
 * reset that count. show builds in-app activities through their lifecycle and only prints intents
 * for other packages, and printTexts walks the visible view tree.
 */
package com.dm.dmmapnavigation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dm.dmmapnavigation.activity.WelcomeActivity;
import com.elvator.SpeakServiceForApp;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (scripts/start.sh): starts the app the way its host, here Robolectric, starts
 * it. It grants the permissions the app asks for, turns GPS on, puts the screen in touch mode,
 * starts the launcher WelcomeActivity with the command extras given as start.type, start.key1 and
 * start.key2, lets the main looper run through whatever the app does, starts each screen that the
 * app starts, and prints each screen's title, visible texts and content descriptions, its dialogs
 * and toasts, and what the app speaks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * 50 quiet steps are 5 s of looper time, and 300 steps are at most 30 s.
     */
    private static final int QUIET_STEPS = 50;
    private static final int MAX_STEPS = 300;

    @Test
    public void start() throws Exception {
        // Without start.type the type extra is -1, and missing keys are put as null extras.
        run(Integer.parseInt(System.getProperty("start.type", "-1")),
                System.getProperty("start.key1"), System.getProperty("start.key2"));
    }

    /**
     * Returns the last screen the app showed.
     */
    public static Activity run(int type, String key1, String key2) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer.start();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Grants exactly the permissions the app's manifest requests, so its permission checks
        // pass without any prompt.
        shadowOf(app).grantPermissions(permissions);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // as on a phone's touch screen, where the route plan's text boxes take no focus at start
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);

        Intent intent = new Intent(app, WelcomeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("key1", key1);
        intent.putExtra("key2", key2);
        Activity screen = show(intent);
        Dialog dialog = null;
        CharSequence toast = null;
        int spoken = 0;
        // quiet counts the steps since the last new screen or dialog; both counters advance on
        // every pass.
        for (int step = 0, quiet = 0; step < MAX_STEPS && quiet < QUIET_STEPS; step++, quiet++) {
            Thread.sleep(20);
            // The real sleep gives other threads, such as the speech engine's, time to run between
            // looper slices.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only one started activity is taken per step; any further ones are taken on the
            // following steps.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                screen = show(next);
                quiet = 0;
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // The reference comparison prints each dialog object once and skips a dismissed one.
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView());
                quiet = 0;
            }
            // Compares by reference, so a new toast with the same text still prints, while one
            // toast never prints twice.
            if (ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + toast);
            }
            List<ShadowLog.LogItem> speech = ShadowLog.getLogsForTag(SpeakServiceForApp.TAG);
            // spoken keeps how many lines have already been printed, so each text logged by
            // SpeakServiceForApp.speak prints once and in order.
            for (; spoken < speech.size(); spoken++) {
                System.out.println("speaks: " + speech.get(spoken).msg);
            }
        }
        // screen is null when the last started intent left the app, and then nothing more is
        // printed.
        if (screen != null) {
            System.out.println("screen " + screen.getClass().getSimpleName() + " at the end: " + screen.getTitle());
            printTexts(screen.getWindow().getDecorView());
        }
        return screen;
    }

    private static Activity show(Intent intent) throws Exception {
        // Intents without an explicit component, or aimed at another package, are only printed,
        // never started.
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("starts: " + intent);
            return null;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the printed views are
        // attached as on a screen.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen " + cls.getSimpleName() + ": " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE skips its whole subtree, since nothing inside it can be seen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and one view may print both its text and its content
        // description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            System.out.println("  description: " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
