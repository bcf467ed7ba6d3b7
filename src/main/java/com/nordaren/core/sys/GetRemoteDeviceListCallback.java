/*
 * Receives the result of the camera version query started by GetRemoteDeviceListTask. Whichever
 * way that query ends, it fetches the remote recording list for the task's camera and time range
 * from the native layer. The list, or the last error info, then goes to the task's callback.
 * Success and error run the same fetch, and the version result does not feed into it.
 */
package com.nordaren.core.sys;

import android.util.Log;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.sysInterface.OnXmListener;

import java.util.List;

class GetRemoteDeviceListCallback implements OnXmListener {

    /**
     * Gives access to the system, camera id, time range and outer callback that the task captured.
     */
    private final GetRemoteDeviceListTask task;

    GetRemoteDeviceListCallback(GetRemoteDeviceListTask task) {
        this.task = task;
    }

    @Override
    public void onSuc(Object result) {
        this.handleSuccess((String) result);
    }

    @Override
    public void onErr(XmErrInfo errinfo) {
        // A failed version query is not passed on. The file list is still fetched, so the outer
        // callback sees only the result of the file query.
        List<XmRemoteFile> remoteFiles = task.system.api.native_xmGetRemoteFiles(task.cameraId, task.startTime, task.endTime, false);
        // With no outer callback, the native query still runs but its result is dropped.
        if (task.callback == null) {
            return;
        } else {
            if (remoteFiles == null) {
                task.callback.onErr(task.system.xmGetErrInfo());
            } else {
                task.callback.onSuc(remoteFiles);
            }

        }
    }

    public void handleSuccess(String result) {
        Log.d("XmTimeLineFragment ", "xmGetWifi onSuc: cameraId:" + task.cameraId + ":startTime:" + task.startTime + ":endTime:" + task.endTime);
        // Same fetch and reporting as onErr, so either outcome of the version query yields the
        // same answer for the same range.
        List<XmRemoteFile> remoteFiles = task.system.api.native_xmGetRemoteFiles(task.cameraId, task.startTime, task.endTime, false);
        Log.d("XmTimeLineFragment ", "xmGetWifi onSuc:=========2XmRemoteFile: " + remoteFiles);
        if (task.callback == null) {
            return;
        } else {
            if (remoteFiles == null) {
                task.callback.onErr(task.system.xmGetErrInfo());
            } else {
                task.callback.onSuc(remoteFiles);
            }

        }
    }
}
