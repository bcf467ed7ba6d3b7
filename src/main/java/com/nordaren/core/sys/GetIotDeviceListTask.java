/*
 * Fetches the IoT camera list from the native layer, flags each device as an IoT device, stores
 * the list in iotState and passes the result of copyDeviceList to the callback. A null list
 * reports the last error info instead.
 */
package com.nordaren.core.sys;

import com.nordaren.util.TraceLog;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.OnXmListener;

import java.util.List;

class GetIotDeviceListTask implements Runnable{
    XmSystem system;
    OnXmListener callback;

    GetIotDeviceListTask(XmSystem sysman,OnXmListener listener){
        system=sysman;
        callback=listener;
    }
    @Override
    public void run() {
        TraceLog.logThread("xmGetDeviceList thread");
        List<XmDevice> deviceList = system.api.native_xmIotGetCameraList();
        if(deviceList == null) {
            callback.onErr(system.xmGetErrInfo());

        }else {
            system.iotState.iotDevices = deviceList;
            // The flag is set on the same objects that iotState now holds, so the stored list is
            // marked as well.
            for(int i = 0; i < deviceList.size(); ++i) {
                deviceList.get(i).setIsIotDevice(true);
            }

            callback.onSuc(system.copyDeviceList(deviceList));
        }
        // Cleared on both paths, after the callback returns.
        system.iotState.deviceListTask = null;
    }
}
