package com.evnotor.android.pillid;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher screen opens with both of its buttons. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashOpensWithBothButtons() {
        String screen = AppDriver.screen(AppDriver.launchSplash());
        assertTrue(screen, screen.startsWith("== Splash\n[Scan NDC]\n[Enter NDC]\n"));
    }
}
