/*
 * Runs on a worker thread and asks the native layer to end one user's share of a camera. It
 * reports success, or the system's last error, to the listener, then empties the system's
 * deleteShareTask field.
 */
package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.ThreadUtil;

/**
 * Ends a camera's share with one user.
 */
class DeleteShareDeviceTask implements Runnable {
    final XmSystem system;
    final int cameraId;
    final int userId;
    final OnXmSimpleListener listener;

    DeleteShareDeviceTask(XmSystem system, int cameraId, int userId, OnXmSimpleListener listener) {
        this.system = system;
        this.cameraId = cameraId;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmDeleteShareDevice thread");
        if (system.api.native_xmDeleteShareDevice(cameraId, userId)) {
            // The listener is called without a null check, so it must be non-null; a throw here
            // would also skip clearing deleteShareTask.
            listener.onSuc();
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        // Runs only after the listener returns, so while the callback runs the field still holds a
        // task.
        system.deleteShareTask = null;
    }
}
