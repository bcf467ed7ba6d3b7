/*
 * Looks up one camera by id and channel through the native API on a worker thread and reports it
 * to the listener as an XmDevice. Fields of the returned NordaRenInfo are copied one by one, the
 * device type is resolved from the device params, and the system's task field is cleared at the
 * end.
 */
package com.nordaren.core.sys;

import com.nordaren.core.httpServer.NetConfigFactory;
import com.nordaren.core.model.NordaRenInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.log.XmLog;

class GetDeviceByTypeTask implements Runnable {

    final XmSystem system;
    final int cameraId;
    final int channel;
    final OnXmListener listener;

    GetDeviceByTypeTask(XmSystem system, int cameraId, int channel, OnXmListener listener) {
        this.system = system;
        this.cameraId = cameraId;
        this.channel = channel;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null result means the native lookup failed, and the error details are then read from
        // xmGetErrInfo.
        NordaRenInfo cameraInfo = system.api.native_xmGetCameraInfo(cameraId, channel);
        if (cameraInfo != null) {
            XmDevice xmDevice = new XmDevice();
            xmDevice.setmCameraId(cameraInfo.getDevice_id());
            xmDevice.setmUuid(cameraInfo.getDevice_sn());
            xmDevice.setmDevPara(cameraInfo.getDevice_params());
            xmDevice.setmName(cameraInfo.getDevice_name());
            xmDevice.setmMgrIp(cameraInfo.getManage_server_ip());
            xmDevice.setmServerCode(cameraInfo.getLogin_server_code());
            xmDevice.setmOwnerType(cameraInfo.getDevice_type());
            // The device type is not copied from the native info but looked up in the net-config
            // type map using the params string.
            xmDevice.setmDevType(NetConfigFactory.getDevType(system.netConfigManager.getDevTypeMap(), cameraInfo.getDevice_params()));
            listener.onSuc(xmDevice);
            XmLog.info("XmSystemTAG", "xmGetDeviceByType :" + cameraInfo.toString());
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        // Reached after either outcome, unless a listener call throws.
        system.deviceByTypeTask = null;
    }
}
