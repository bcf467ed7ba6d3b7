/*
 * Holds a camera id, time range and callback for a remote recording list request. On its thread it
 * starts a camera version query, and that query's callback, GetRemoteDeviceListCallback, performs
 * the actual list fetch.
 */
package com.nordaren.core.sys;

import android.text.format.Time;

import com.nordaren.util.TraceLog;
import com.nordaren.core.sysInterface.OnXmListener;

class GetRemoteDeviceListTask implements Runnable {
    XmSystem system;
    int cameraId;
    Time startTime;
    Time endTime;
    OnXmListener callback;

    GetRemoteDeviceListTask(XmSystem sysman, int cameraId, Time startTime, Time endTime, OnXmListener listener) {
        system = sysman;
        this.cameraId = cameraId;
        this.startTime = startTime;
        this.endTime = endTime;
        callback = listener;
    }

    @Override
    public void run() {
        TraceLog.logThread("xmGetRemoteDeviceListFromNet thread");
        // The callback reads the system, camera id, times and outer callback back from this task,
        // so these fields must be set before run.
        system.xmGetInfoManager(cameraId).xmGetCameraVersion(new GetRemoteDeviceListCallback(this));
        // Cleared once xmGetCameraVersion returns.
        system.remoteFileTask = null;
    }
}
