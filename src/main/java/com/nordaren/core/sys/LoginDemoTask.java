/*
 * Runs the demo-account login on a worker thread. A non-null account is stored in loginedAccount
 * and passed to loadDevicesAfterLogin; otherwise the error is reported. Unlike LoginTask, it does
 * not acquire relocateSemaphore itself.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

/**
 * Logs in to the demo account. It releases relocateSemaphore itself only on failure or exception,
 * and tells the listener of both.
 */
class LoginDemoTask implements Runnable {

    final XmSystem system;
    final OnXmListener listener;

    LoginDemoTask(XmSystem system, OnXmListener listener) {
        this.system = system;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmLoginDemo thread");
        try {
            system.logger.log("@xmLoginDemo begin login");
            // The account is stored on the system before the null check, so a failed login leaves
            // loginedAccount null.
            system.loginedAccount = system.api.native_xmLoginDemoAccount(1);
            if (system.loginedAccount != null) {
                system.loadDevicesAfterLogin(listener, system.loginedAccount);
            } else {
                XmErrInfo errInfo = system.xmGetErrInfo();
                listener.onErr(errInfo);
                system.relocateSemaphore.release();
                system.logger.log("@xmLoginDemo xmLoginDemo err id:{} code:{} describe:{}", errInfo.errId, errInfo.errCode, errInfo.discribe);
            }
        } catch (Exception e) {
            system.logger.log("@xmLoginDemo exception");
            system.relocateSemaphore.release();
            listener.onErr(system.xmGetErrInfo());
        }
        // Clears the system's handle to this task after success, failure or a caught exception.
        system.demoLoginTask = null;
    }
}
