/*
 * Connects to the manager server with a default XmMgrBaseConnect on a worker thread and, when a
 * listener is given, publishes the result. Success sets mgrConnected, notifies every registered
 * state listener under mgrListenersLock, then calls the listener. A camera-session error is sent
 * as an app-wide broadcast intent instead of reaching the listener.
 */
package com.nordaren.core.sys;

import android.content.Intent;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.ThreadUtil;

class MgrSigninTask implements Runnable {

    final XmSystem system;
    final OnXmSimpleListener listener;

    MgrSigninTask(XmSystem system, OnXmSimpleListener listener) {
        this.system = system;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmMgrSignin thread");
        boolean bres = system.api.native_SetMgrConnect(new XmMgrBaseConnect());
        system.logger.log("@xmMgrSignin==bres:" + bres);
        // With no listener, it returns right after the connect. mgrConnected, the state listeners
        // and mgrSignInTask are all left unchanged.
        if (listener == null) {
            return;
        }

        system.logger.log("XmSystem xmMgrSigninOld:" + bres);
        if (bres) {
            system.mgrConnected = true;
            // The lock is held for the whole loop, keeping the listener set stable while the
            // callbacks run.
            synchronized (system.mgrListenersLock) {
                for (OnXmMgrConnectStateChangeListener l : system.mgrListeners) {
                    l.onChange(system.mgrConnected);
                }
            }
            this.listener.onSuc();
        } else if (system.xmGetErrInfo().errCode == XmErrInfo.ERR_NO_CAMERA_SESSION_ERROR) {
            system.appContext.sendBroadcast(new Intent("com.showmo.mgr.connect.outtime"));
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        system.mgrSignInTask = null;
    }
}
