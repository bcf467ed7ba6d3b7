/*
 * Handles push callbacks. onNotification saves the model from the "devtype" extra for later use by
 * the screen-state receiver. Four models are delegated to WSD05PushUtils, and any other model
 * starts a custom sound from "ekey". When a notification is opened, devtype is read from the JSON
 * extras string: the four models are delegated again, and all others clear notifications, pause
 * the sound and open the main screen. Removing a notification or clicking one with no action
 * resets the WSD05 sound timer and pauses the custom sound. The remaining callbacks only log.
 */
package com.selbenix.cloud.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SettingManager;
import com.elnodor.base.CrashApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里推送的广播接收器
 */
public class MyAliPushBroadcastReceiver extends MessageReceiver {
    private static final String TAG = "TAG_AliPush_广播接收器";
    /**
     * Used both as the notification extras key and as the settings key that
     * MyScreenStateBroadcastReceiver reads.
     */
    public final static String NOTIFICATION_DEV_TYPE = "devtype";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        //收到通知的回调
        String devType = extraMap.get(NOTIFICATION_DEV_TYPE);
        // Overwritten on every notification, so the screen-state receiver always acts on the model
        // of the latest one.
        SettingManager.getInstance(context).setCustomStringKeyValue(NOTIFICATION_DEV_TYPE, devType);
        // These four models are handled by WSD05PushUtils. Every other type, or none, plays a
        // custom sound from ekey.
        switch (devType == null ? "" : devType) {
            case "KR-WSD05":
            case "KR-NSD05":
            case "KR-WGD161":
            case "KR-NGD33":
                WSD05PushUtils.onNotification(context, title, summary, extraMap);
                break;

            default:
                receivingNotification(title, summary, extraMap);
                break;
        }
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtils.e(TAG,
                "onMessage, messageId: " + cPushMessage.getMessageId() +
                        "\n title: " + cPushMessage.getTitle() +
                        "\n content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        //处理推送通知
        LogUtils.e(TAG,
                "onNotificationOpened, title: " + title +
                        "\n summary: " + summary +
                        "\n extraMap:" + extraMap);
        // Here the extras arrive as a JSON string, not a map. A string that is not JSON, or one
        // without devtype, throws JSONException, and the catch runs the same steps as the default
        // branch.
        try {
            String devType = new JSONObject(extraMap).getString(NOTIFICATION_DEV_TYPE);
            switch (devType) {
                case "KR-WSD05":
                case "KR-NSD05":
                case "KR-WGD161":
                case "KR-NGD33":
                    WSD05PushUtils.openNotification(context, extraMap);
                    break;

                default:
                    PushServiceFactory.getCloudPushService().clearNotifications();    //清除通知
                    CrashApplication.sSelbenixWifiSDK.pausePlayCustomSound();
                    openNotification(context, extraMap);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PushServiceFactory.getCloudPushService().clearNotifications();    //清除通知
            CrashApplication.sSelbenixWifiSDK.pausePlayCustomSound();
            openNotification(context, extraMap);
        }
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        LogUtils.e(TAG,
                "onNotificationReceivedInApp, title: " + title +
                        "\n summary: " + summary +
                        "\n extraMap:" + extraMap +
                        "\n openType:" + openType +
                        "\n openActivity:" + openActivity +
                        "\n openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        LogUtils.e(TAG, "onNotificationRemoved");
        // Both sound paths are stopped: the WSD05 sound pool timer and the SDK custom sound.
        WSD05SoundPoolUtlis.getInstance().resetPlayCompleteTime();
        CrashApplication.sSelbenixWifiSDK.pausePlayCustomSound();    //暂停播放自定义声音
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        LogUtils.e(TAG,
                "onNotificationClickedWithNoAction, title: " + title +
                        "\n summary: " + summary +
                        "\n extraMap:" + extraMap);
        WSD05SoundPoolUtlis.getInstance().resetPlayCompleteTime();
        CrashApplication.sSelbenixWifiSDK.pausePlayCustomSound();    //暂停播放自定义声音
    }


    /**
     * 接收阿里推送
     */
    private void receivingNotification(String title, String summary, Map<String, String> extraMap) {
        try {
            LogUtils.i(TAG, " 服务器推送下来的通知 : " + "\n" + title + "\n" + summary + "\n" + extraMap);
            String ekey = extraMap.get("ekey");
            // Uses the same count_file_interval format as the popup. A null ekey or one without
            // '_' plays nothing, and parse errors are only logged.
            if (ekey != null && ekey.contains("_")) {
                String[] strings = ekey.split("_");
                int playCount = Integer.parseInt(strings[0]);
                int playFileIndex = Integer.parseInt(strings[1]);
                int playIntervalTimeIndex = Integer.parseInt(strings[2]);
                CrashApplication.sSelbenixWifiSDK.playCustomSound(playCount, playFileIndex, playIntervalTimeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start the
     * screen. pageIndex 1 opens the second page, where the popup's route uses page 0.
     */
    private void openNotification(Context context, String extraMap) {
        Intent intent = new Intent(context, MainActivity_GIZ.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pageIndex", 1);
        intent.putExtra("AutoLogin", true);
        context.startActivity(intent);
    }


}
