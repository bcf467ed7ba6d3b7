package com.hichip;

import com.elnodor.base.CrashApplication;

/**
 * The app's own application for tests: Robolectric keeps static fields from one test to the next,
 * so the SDK singletons that an earlier test left are forgotten before the app's start runs.
 */
public class TestApplication extends CrashApplication {
    @Override
    public void onCreate() {
        try {
            AppStart.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
