package com.elnodor.base;

import android.app.Application;

import com.selbenix.sdk.SelbenixWifiSDK;

/**
 * The application: holds the SDKs that every screen talks to.
 */
public class CrashApplication extends Application {

    public static SelbenixWifiSDK sSelbenixWifiSDK;

    @Override
    public void onCreate() {
        super.onCreate();
        sSelbenixWifiSDK = new SelbenixWifiSDK(this);
    }
}
