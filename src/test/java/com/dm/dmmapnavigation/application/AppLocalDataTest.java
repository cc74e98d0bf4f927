package com.dm.dmmapnavigation.application;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLocalDataTest {
    @Test
    public void savesAndReadsBack() {
        AppLocalData.initialize(RuntimeEnvironment.getApplication());
        AppLocalData.setAppLocationData(AppLocalData.SETTING.MAP_ENGINE, 1);
        assertEquals(1, AppLocalData.getIntegerSetting(AppLocalData.SETTING.MAP_ENGINE));
    }
}
