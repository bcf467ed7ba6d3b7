/*
 * Collects devices found by LAN search into the system's localDevices list, keyed by uuid. A
 * device already present is updated in place, and a new one is appended.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.util.log.XmLog;

class LanSearchListener implements IXmOnLanSearchDevListener {

    final XmSystem system;

    LanSearchListener(XmSystem system) {
        this.system = system;
    }

    @Override
    public void onSearchedLanDev(XmDevice device) {
        // Holding the list's lock over both the scan and the add means two threads reporting the
        // same uuid cannot both append it.
        synchronized (system.localDevices) {
            for (XmDevice localDevice : system.localDevices) {
                // A match keeps the stored object and its other fields, such as the name, and
                // copies only the six network and type fields below. A stored device with a null
                // uuid would throw here.
                if (localDevice.getmUuid().equals(device.getmUuid())) {
                    localDevice.setmDevType(device.getmDevType());
                    localDevice.setmIpcTcpPort(device.getmIpcTcpPort());
                    localDevice.setmIpcGateWay(device.getmIpcGateWay());
                    localDevice.setmIpcIp(device.getmIpcIp());
                    localDevice.setmCameraId(device.getmCameraId());
                    localDevice.setmOwnerType(device.getmOwnerType());
                    return;
                }
            }
            XmLog.debug("onSearchedLanDev", "lan add XmDevice ip:" + device.getmIpcIp() + " uuid " + device.getmUuid() + " cameraid:" + device.getmCameraId());
            system.localDevices.add(device);
        }
    }
}
