/*
 * Handles a manager sign-in result during a brief refresh: success sets mgrConnected and, only
 * when IoT is already marked connected, signs in to IoT again.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

class BriefRefreshSignInListener implements OnXmSimpleListener {

    final XmSystem system;

    BriefRefreshSignInListener(XmSystem system) {
        this.system = system;
    }

    @Override
    public void onSuc() {
        system.mgrConnected = true;
        if (system.iotState.iotConnected) {
            system.xmIotMgrSignIn(new BriefRefreshIotSignInCallback(this));
        }
    }

    @Override
    public void onErr(XmErrInfo errInfo) {
    }
}
