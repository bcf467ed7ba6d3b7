/*
 * Fetches the account's device list from the network and, when IoT is enabled, the IoT camera
 * list. It merges the two, caches the result on the system and reports it. Unlike
 * GetDeviceListTask, it clears no task field when it finishes.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

import java.util.List;

class GetDeviceListParallelTask implements Runnable {

    final XmSystem system;
    final OnXmListener listener;

    GetDeviceListParallelTask(XmSystem system, OnXmListener listener) {
        this.system = system;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmGetDeviceList thread");
        List<XmDevice> devs = system.api.native_xmGetDeviceListFromNet();
        List<XmDevice> iotDevs = system.iotEnabled ? system.api.native_xmIotGetCameraList() : null;
        // A null from mergeDevices is reported as an error, with the details taken from
        // xmGetErrInfo.
        List<XmDevice> merged = system.mergeDevices(devs, iotDevs);

        if (merged == null) {
            system.logger.log("@xmGetDeviceListParall native_xmGetDeviceListFromNet devs == null errcode:" + system.xmGetErrInfo().errCode);
            listener.onErr(system.xmGetErrInfo());
        } else {
            system.logger.log("@xmGetDeviceList native_xmGetDeviceListFromNet size:" + merged.size());
            system.cachedDevices = merged;
            listener.onSuc(system.copyDeviceList(merged));
        }
    }
}
