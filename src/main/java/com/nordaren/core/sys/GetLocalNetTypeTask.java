/*
 * Asks the native layer for the local network type on the thread that runs the task, and passes
 * the result to the listener, or the system's error info when the native call returns null.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmNetTypeInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

class GetLocalNetTypeTask implements Runnable {
    final XmSystem system;
    final OnXmListener listener;

    GetLocalNetTypeTask(XmSystem system, OnXmListener listener) {
        this.system = system;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmGetLocalNetType thread");
        XmNetTypeInfo info = system.api.native_xmGetLocalNetType();
        if (info != null) {
            listener.onSuc(info);
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
    }
}
