/*
 * Runs one device-list fetch on a worker thread: network devices plus IoT cameras when iotEnabled
 * is set, merged, cached on the system and reported to the listener.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

import java.util.List;

class GetDeviceListTask implements Runnable {

    final XmSystem system;
    final OnXmListener listener;

    GetDeviceListTask(XmSystem system, OnXmListener listener) {
        this.system = system;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmGetDeviceList thread");
        List<XmDevice> devs = system.api.native_xmGetDeviceListFromNet();
        List<XmDevice> iotDevs = system.iotEnabled ? system.api.native_xmIotGetCameraList() : null;
        List<XmDevice> merged = system.mergeDevices(devs, iotDevs);

        if (merged == null) {
            system.logger.log("@xmGetDeviceList native_xmGetDeviceListFromNet devs == null errcode:" + system.xmGetErrInfo().errCode);
            listener.onErr(system.xmGetErrInfo());
        } else {
            system.logger.log("@xmGetDeviceList native_xmGetDeviceListFromNet size:" + merged.size());
            // The cache keeps merged itself, while the listener is handed copyDeviceList's result.
            system.cachedDevices = merged;
            listener.onSuc(system.copyDeviceList(merged));
        }
        // Cleared after either outcome so the system no longer holds this task; not reached if a
        // listener call throws.
        system.deviceListFetchTask = null;
    }
}
