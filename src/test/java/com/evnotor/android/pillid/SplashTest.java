package com.evnotor.android.pillid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensWithBothButtons() {
        Splash splash = AppDriver.launchSplash();
        assertEquals(View.VISIBLE, splash.scanButton.getVisibility());
        assertEquals(View.VISIBLE, splash.enterNdcButton.getVisibility());
        assertTrue(splash.enterNdcButton.isClickable());
    }
}
