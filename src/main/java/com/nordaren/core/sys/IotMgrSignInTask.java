/*
 * Signs in to the IoT manager through the native layer. On success it marks iotState as connected,
 * tells each registered connection-state listener, notifies iotWatcher when one is set, and then
 * calls the callback. On failure only the callback hears of it, with the last error info.
 * signInTask is cleared after either outcome.
 */
package com.nordaren.core.sys;

import com.nordaren.util.TraceLog;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

class IotMgrSignInTask implements Runnable{

    XmSystem system;
    OnXmSimpleListener callback;

    IotMgrSignInTask(XmSystem sysman,OnXmSimpleListener listener){
        system=sysman;
        callback=listener;
    }

    @Override
    public void run() {
        TraceLog.logThread("xmIotMgrSignIn thread");
        boolean bres = system.api.native_xmIotMgrSignIn();
        // A null callback is only left untold; iotConnected, the listeners and signInTask are
        // handled all the same.
        if(bres) {
            // Set before the listeners run, so each onChange receives true.
            system.iotState.iotConnected = true;
            // The listener collection is only walked while holding iotListenersLock.
            synchronized (system.iotState.iotListenersLock) {
                for (OnXmMgrConnectStateChangeListener listener : system.iotState.iotListeners) {
                    listener.onChange(system.iotState.iotConnected);
                }
            }

            if (system.iotWatcher != null) {
                // iotWatcher hears of the sign-in before the callback's onSuc.
                system.iotWatcher.onMgrSignIn();
            }

            if(callback != null) {
                callback.onSuc();
            }
        } else if(callback != null) {
            // iotConnected is not set to false here; it keeps whatever value it had.
            callback.onErr(system.xmGetErrInfo());
        }

        system.iotState.signInTask = null;
    }

}
