package com.evnotor.android.pillid;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The application Robolectric builds for each test: the image loader is a static singleton that
 * outlives a test's app, so each app starts with it unset, as a new process would.
 */
public class TestApplicationContextProvider extends ApplicationContextProvider {
    @Override
    public void onCreate() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        super.onCreate();
    }
}
