/*
 * Connects to the manager server at the address given in an XmMgrBaseConnect and reports the
 * outcome. Success sets mgrConnected and notifies every registered state listener under
 * mgrListenersLock before calling onSuc. Failure reports a fixed error. No task field on the
 * system is cleared.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.log.XmLog;

class SetMgrConnectTask implements Runnable {

    final XmSystem system;
    final XmMgrBaseConnect connect;
    /**
     * Called on both outcomes without a null check, so it must be non-null.
     */
    final OnXmSimpleListener listener;

    SetMgrConnectTask(XmSystem system, XmMgrBaseConnect connect, OnXmSimpleListener listener) {
        this.system = system;
        this.connect = connect;
        this.listener = listener;
    }

    @Override
    public void run() {
        system.logger.log("@xmSetMgrConnect  begin");
        XmLog.debug("XmMgrBaseConnect", "conn ip:" + connect.getIp() + " port:" + connect.getPort() + " type:" + connect.getType());
        boolean r = system.api.native_SetMgrConnect(connect);
        system.logger.log("XmSystem xmSetMgrConnect;conn ip:" + connect.getIp() + " port:" + connect.getPort() + " type:" + connect.getType());
        if (r) {
            system.mgrConnected = true;
            synchronized (system.mgrListenersLock) {
                for (OnXmMgrConnectStateChangeListener l : system.mgrListeners) {
                    l.onChange(system.mgrConnected);
                }
            }
            this.listener.onSuc();
            return;
        }
        // This error is built here with code 1 and a fixed message, not read from xmGetErrInfo.
        this.listener.onErr(new XmErrInfo(0, 1, "native_SetMgrConnect ERROR!"));
    }
}
