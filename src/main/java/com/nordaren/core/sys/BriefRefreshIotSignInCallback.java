/*
 * Handles the result of the IoT sign-in started by BriefRefreshSignInListener, marking the shared
 * iotState as connected when it succeeds.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

class BriefRefreshIotSignInCallback implements OnXmSimpleListener {

    final BriefRefreshSignInListener parent;

    BriefRefreshIotSignInCallback(BriefRefreshSignInListener parent) {
        this.parent = parent;
    }

    @Override
    public void onErr(XmErrInfo errInfo) {
        if (errInfo.errCode == XmErrInfo.ERR_NO_IOT_SESSION_ERROR) {
            return;
        }
    }

    @Override
    public void onSuc() {
        parent.system.iotState.iotConnected = true;
    }
}
