/*
 * Handles a manager sign-in result during refresh: success sets mgrConnected and, only when IoT is
 * already marked connected, signs in to IoT again. Errors are ignored.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

class RefreshSignInListener implements OnXmSimpleListener {

    final XmSystem system;

    RefreshSignInListener(XmSystem system) {
        this.system = system;
    }

    @Override
    public void onSuc() {
        system.mgrConnected = true;
        if (system.iotState.iotConnected) {
            system.xmIotMgrSignIn(new RefreshIotSignInCallback(this));
        }
    }

    @Override
    public void onErr(XmErrInfo errInfo) {
    }
}
