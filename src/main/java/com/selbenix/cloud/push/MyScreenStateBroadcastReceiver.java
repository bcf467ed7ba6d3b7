/*
 * Reads the device model saved by the latest push notification and forwards the broadcast to
 * WSD05PushUtils.onScreenOpen under a model name. KR-NSD05 is handled as KR-WSD05, and unlisted
 * models do nothing.
 */
package com.selbenix.cloud.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selbenix.sdk.util.ui.SettingManager;

/**
 * 开屏幕的广播接收
 */
public class MyScreenStateBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String devType = SettingManager.getInstance(context).getCustomStringKeyValue(MyAliPushBroadcastReceiver.NOTIFICATION_DEV_TYPE);
        switch (devType) {
            case "KR-WSD05":
            case "KR-NSD05":
                WSD05PushUtils.onScreenOpen(context, intent, "KR-WSD05");
                break;
            case "KR-NGD33":
                WSD05PushUtils.onScreenOpen(context, intent, "KR-NGD33");
                break;
            case "KR-WGD161":
                WSD05PushUtils.onScreenOpen(context, intent, "KR-WGD161");
                break;
        }
    }
}
