/*
 * Tests the start screen's network check. start sets the shadow ConnectivityManager's active
 * network before WelcomeActivity is created, because the check runs during startup, and then runs
 * 500 ms of main-thread work. With no network (null), the error dialog appears, its cancel button
 * finishes the activity, and no permission is ever requested. With a connected mobile network, no
 * dialog appears and the start goes on to request permissions.
 */
package com.dm.dmmapnavigation.ui.tool;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dm.dmmapnavigation.R;
import com.dm.dmmapnavigation.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private WelcomeActivity start(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return welcome;
    }

    @Test
    public void withoutANetworkTheStartScreenSaysSoAndItsButtonClosesTheApp() {
        WelcomeActivity welcome = start(null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_content_error_net), ((TextView) dialog.findViewById(R.id.radio_item_content)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(welcome.isFinishing());
        // A null last requested permission shows that the check stopped the start before the
        // permission step.
        assertNull(shadowOf(welcome).getLastRequestedPermission());
    }

    @Test
    public void withAConnectedNetworkTheStartGoesOnToAskForThePermissions() {
        // Arguments are detailed state, type, subtype 0, available, and state: a connected,
        // available mobile network.
        WelcomeActivity welcome = start(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // No dialog at all may appear on this path, not just no error dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(welcome).getLastRequestedPermission());
    }
}
