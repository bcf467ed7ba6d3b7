// Stands in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push): the push service, here
// the list of notices that came in (MessageReceiver) and are still in the tray.
package com.alibaba.sdk.android.push;

import java.util.ArrayList;
import java.util.List;

public class CloudPushService {

    /** The message ids of the notices in the tray. */
    final List<String> notices = new ArrayList<>();

    public synchronized void clearNotifications() {
        notices.clear();
    }

    synchronized void onNotice(String messageId, boolean shown) {
        notices.remove(messageId);
        if (shown) {
            notices.add(messageId);
        }
    }
}
