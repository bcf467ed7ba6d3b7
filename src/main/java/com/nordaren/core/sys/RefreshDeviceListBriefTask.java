/*
 * Fetches brief device info from the network and, when IoT is enabled, from the IoT camera list,
 * using the same index for both. It reports the two lists joined into one, then clears the task
 * field on the system.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmDeviceBriefInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

class RefreshDeviceListBriefTask implements Runnable {

    final XmSystem system;
    final String index;
    final OnXmListener listener;

    RefreshDeviceListBriefTask(XmSystem system, String index, OnXmListener onXmListener) {
        this.system = system;
        this.index = index;
        this.listener = onXmListener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmRefreshDeviceListBrief thread");
        List<XmDeviceBriefInfo> netList = system.api.native_xmGetDeviceListFromNetBrief(index);
        List<XmDeviceBriefInfo> iotList = system.iotEnabled ? system.api.native_xmIotGetBriefCameraList(index) : null;
        // Stays null only when both sources return null. For example, a null network list and two
        // IoT entries give a list of two, and two empty lists give an empty success.
        List<XmDeviceBriefInfo> merged = null;
        if (netList != null) {
            merged = new ArrayList<>();
            merged.addAll(netList);
        }
        if (iotList != null) {
            if (merged == null) {
                merged = new ArrayList<>();
            }
            merged.addAll(iotList);
        }

        if (merged != null) {
            listener.onSuc(merged);
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        system.deviceBriefTask = null;
    }
}
