package com.nordaren.core.play;

import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmPTZPlayCtrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a pan-tilt camera; it works against the system it was last attached to.
 */
public class XmPTZPlayController implements IXmPTZPlayCtrl {
    XmSystem system;
    /** Camera id to the security password entered for it. */
    final Map<Integer, String> securityPsw = new HashMap<>();

    public void attach(XmSystem system) {
        this.system = system;
    }

    @Override
    public synchronized void clearSecurityPsw() {
        securityPsw.clear();
    }
}
