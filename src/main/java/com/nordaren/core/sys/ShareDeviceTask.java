/*
 * Converts the target user to the platform uid form and asks the native layer to share the camera.
 * A positive user id counts as success; zero or a negative id reports the system's error info.
 * system.shareTask is cleared after either callback.
 */
package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.util.PlatformUidUtil;
import com.nordaren.util.ThreadUtil;

/**
 * Shares a camera (by id and uuid) with another user and reports that user's id.
 */
class ShareDeviceTask implements Runnable {
    final XmSystem system;
    final String uuid;
    final String shareTo;
    final int cameraId;
    final OnXmListener listener;

    ShareDeviceTask(XmSystem system, String uuid, String shareTo, int cameraId, OnXmListener listener) {
        this.system = system;
        this.uuid = uuid;
        this.shareTo = shareTo;
        this.cameraId = cameraId;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmShareDevice thread");
        int userId = system.api.native_xmShareDevice(cameraId, uuid, PlatformUidUtil.toPlatformUid(shareTo));
        if (userId > 0) {
            listener.onSuc(userId);
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        system.shareTask = null;
    }
}
