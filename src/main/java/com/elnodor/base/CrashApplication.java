package com.elnodor.base;

import android.app.Application;

import com.calviza.base.PuweiSDK;
import com.selbenix.sdk.SelbenixWifiSDK;

/**
 * The application: holds the SDKs that every screen talks to.
 */
public class CrashApplication extends Application {

    public static PuweiSDK sPuweiSDK;
    public static SelbenixWifiSDK sSelbenixWifiSDK;

    @Override
    public void onCreate() {
        super.onCreate();
        sPuweiSDK = PuweiSDK.getInstance(this);
        sSelbenixWifiSDK = new SelbenixWifiSDK(this);
        // the screen-on broadcast reaches only receivers registered in code
        registerReceiver(new com.selbenix.cloud.push.MyScreenStateBroadcastReceiver(), new android.content.IntentFilter(android.content.Intent.ACTION_SCREEN_ON));
    }
}
