// Stands in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push): the receiver of the push
// broadcasts, which hands each one to the callback its action names.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A broadcast carries the extras "title", "summary" (a message's "content"), "messageId" and, for a
 * notice shown in the app, "openType", "openActivity" and "openUrl"; every other string extra is the
 * notice's extras map.
 */
public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION = "com.alibaba.push.NOTIFICATION";
    public static final String ACTION_MESSAGE = "com.alibaba.push.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push.NOTIFICATION_REMOVED";
    public static final String ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION = "com.alibaba.push.NOTIFICATION_CLICKED_WITH_NO_ACTION";
    public static final String ACTION_NOTIFICATION_IN_APP = "com.alibaba.push.NOTIFICATION_IN_APP";

    private static final List<String> FIELDS = Arrays.asList("title", "summary", "content", "messageId",
            "openType", "openActivity", "openUrl");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String messageId = intent.getStringExtra("messageId");
        Map<String, String> extraMap = extraMap(intent);
        String extras = new JSONObject(extraMap).toString();
        CloudPushService service = PushServiceFactory.getCloudPushService();
        if (ACTION_NOTIFICATION.equals(action)) {
            service.onNotice(messageId, true);
            onNotification(context, title, summary, extraMap);
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, new CPushMessage(messageId, title, intent.getStringExtra("content")));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            service.onNotice(messageId, false);
            onNotificationOpened(context, title, summary, extras);
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            service.onNotice(messageId, false);
            onNotificationRemoved(context, messageId);
        } else if (ACTION_NOTIFICATION_CLICKED_WITH_NO_ACTION.equals(action)) {
            service.onNotice(messageId, false);
            onNotificationClickedWithNoAction(context, title, summary, extras);
        } else if (ACTION_NOTIFICATION_IN_APP.equals(action)) {
            onNotificationReceivedInApp(context, title, summary, extraMap, intent.getIntExtra("openType", 0),
                    intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
        }
    }

    static Map<String, String> extraMap(Intent intent) {
        Map<String, String> map = new HashMap<>();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !FIELDS.contains(key)) {
                    map.put(key, (String) value);
                }
            }
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    /** The extras arrive here as a JSON object's text. */
    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);
}
