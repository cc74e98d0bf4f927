/*
 * Starts the app through AppStart.run and checks that it ends on a MainActivity whose location,
 * nearby and settings tab buttons are all on screen.
 */
package com.dm.dmmapnavigation;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Runs after every test, so the static LocalServer is stopped whatever the test did or however
     * it failed.
     */
    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void startReachesTheMainScreenWithItsThreeTabs() throws Exception {
        Activity screen = AppStart.run(-1, null, null);

        assertTrue(screen instanceof MainActivity);
        MainActivity main = (MainActivity) screen;
        assertTrue(main.btnLocation.isShown());
        assertTrue(main.btnNearby.isShown());
        assertTrue(main.btnSettings.isShown());
    }
}
