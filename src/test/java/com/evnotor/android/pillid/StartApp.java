package com.evnotor.android.pillid;

import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import site.PillImprintSite;

/**
 * The README's start: launches the app as Android does and prints what its screens show. With
 * -Dndc=CODE it also types CODE into the Enter NDC screen, submits it and prints the result with
 * its picture addresses, fetched from the stand-in site (stubs/site) through the proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PillImprintSite site = PillImprintSite.start();
        site.useAsProxy();
        try {
            start(System.getProperty("ndc", ""));
        } finally {
            site.stop();
        }
    }

    private void start(String code) {
        Splash splash = AppDriver.launchSplash();
        System.out.println(AppDriver.screen(splash));
        if (code.isEmpty()) {
            return;
        }
        splash.enterNdcButton.performClick();
        EnterNDCActivity enter = AppDriver.follow(splash, EnterNDCActivity.class);
        AppDriver.settle(() -> enter.loadTask == null);
        enter.ndcEditText.setText(code);
        enter.ndcEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println(AppDriver.screen(enter) + "toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Scan2IDActivity result = AppDriver.follow(enter, Scan2IDActivity.class);
        AppDriver.awaitPictures(result);
        System.out.println(AppDriver.screen(result) + "pictures: "
                + (result.pill == null ? null : result.pill.getImageUrls()) + "\ntoast: " + ShadowToast.getTextOfLatestToast());
    }
}
