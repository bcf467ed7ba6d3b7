package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.TraceLog;

/**
 * Sets up the native IoT layer against the IoT server and releases iotInitSemaphore before the
 * listener is told.
 */
class IotInitTask implements Runnable {
    final XmSystem system;
    final String ip;
    final OnXmSimpleListener listener;

    IotInitTask(XmSystem system, String ip, OnXmSimpleListener listener) {
        this.system = system;
        this.ip = ip;
        this.listener = listener;
    }

    @Override
    public void run() {
        TraceLog.logThread("xmIotInit thread");
        boolean ok = system.api.native_xmIotInit(ip);
        system.iotReady = ok;
        system.iotInitSemaphore.release();
        system.iotState.initTask = null;
        if (listener != null) {
            if (ok) {
                listener.onSuc();
            } else {
                listener.onErr(system.xmGetErrInfo());
            }
        }
    }
}
