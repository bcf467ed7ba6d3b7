/*
 * Re-fetches the network device list, adds IoT cameras when iotEnabled is set, then merges, caches
 * and reports them before clearing refreshDeviceListTask. Its steps match GetDeviceListTask apart
 * from the log text and the task field it clears.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

import java.util.List;

class RefreshDeviceListTask implements Runnable {

    final XmSystem system;
    final OnXmListener listener;

    RefreshDeviceListTask(XmSystem system, OnXmListener listener) {
        this.system = system;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmRefreshDeviceList thread");
        List<XmDevice> devs = system.api.native_xmGetDeviceListFromNet();
        List<XmDevice> iotDevs = system.iotEnabled ? system.api.native_xmIotGetCameraList() : null;
        List<XmDevice> merged = system.mergeDevices(devs, iotDevs);

        if (merged == null) {
            system.logger.log("@xmRefreshDeviceList native_xmGetDeviceListFromNet devs == null errcode:" + system.xmGetErrInfo().errCode);
            system.logger.log("===AAAAA=== xmRefreshDeviceList ONERR!");
            listener.onErr(system.xmGetErrInfo());
        } else {
            system.logger.log("@xmRefreshDeviceList native_xmGetDeviceListFromNet size:" + merged.size());
            // The merged list becomes the system cache, while the listener receives
            // copyDeviceList's result instead of that list.
            system.cachedDevices = merged;
            listener.onSuc(system.copyDeviceList(merged));
        }
        // Not reached if a listener call throws.
        system.refreshDeviceListTask = null;
    }
}
