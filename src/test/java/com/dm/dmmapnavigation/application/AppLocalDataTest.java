/*
 * Checks that values written through AppLocalData's setters are read back by its typed getters: an
 * int for the map engine and a boolean for direction speech.
 */
package com.dm.dmmapnavigation.application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AppLocalDataTest {
    @Test
    public void settingSavedIsReadBackAfterTheAppInitialisedTheStore() {
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal());
        AppLocalData.setAppLocationData(AppLocalData.SETTING.DIRECTION_ENABLE, false);

        // The engine is stored as its enum ordinal, so the comparison is between ints.
        assertEquals(AppLocalData.MAP_ENGINE_VALUE.BAIDU.ordinal(), AppLocalData.getIntegerSetting(AppLocalData.SETTING.MAP_ENGINE));
        assertFalse(AppLocalData.getBooleanSetting(AppLocalData.SETTING.DIRECTION_ENABLE));
    }
}
