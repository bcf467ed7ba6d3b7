/*
 * Runs on a worker thread and asks the native layer to remove the camera. It reports success, or
 * the system's last error, to the listener, then empties the system's deleteDeviceTask field.
 */
package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.ThreadUtil;

/**
 * Removes a camera (by id and uuid) from its owner's account.
 */
class DeleteDeviceTask implements Runnable {
    final XmSystem system;
    final int cameraId;
    final String uuid;
    final OnXmSimpleListener listener;

    DeleteDeviceTask(XmSystem system, int cameraId, String uuid, OnXmSimpleListener listener) {
        this.system = system;
        this.cameraId = cameraId;
        this.uuid = uuid;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmDeleteDevice thread");
        if (system.api.native_xmDeleteDevice(cameraId, uuid)) {
            // The listener is called without a null check, so it must be non-null; a throw here
            // would also skip clearing deleteDeviceTask.
            listener.onSuc();
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        // Runs only after the listener returns, so while the callback runs the field still holds a
        // task.
        system.deleteDeviceTask = null;
    }
}
