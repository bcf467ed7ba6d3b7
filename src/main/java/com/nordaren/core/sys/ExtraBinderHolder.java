/*
 * Forwards every IXmBinderManager call unchanged to one BinderManagerImpl. Inside that binder,
 * beginWork or beginLanWork first ends any earlier work. The exit calls set flags that the running
 * work checks on its next 200 ms loop.
 */
package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.OnXmBindListener;

/**
 * The binder manager that XmSystem hands out, over BinderManagerImpl.
 */
class ExtraBinderHolder implements IXmBinderManager {
    final BinderManagerImpl binder;

    ExtraBinderHolder(BinderManagerImpl binder) {
        this.binder = binder;
    }

    @Override
    public void setOnBindListener(OnXmBindListener listener) {
        // The binder reads the listener only when a camera turns up, so one set after beginWork
        // still gets that result.
        binder.setOnBindListener(listener);
    }

    @Override
    public void beginWork(Context context, String ssid, String password) {
        binder.beginWork(context, ssid, password);
    }

    @Override
    public void beginLanWork(Context context, String uuid, String ipcIp) {
        binder.beginLanWork(context, uuid, ipcIp);
    }

    @Override
    public void exitSendWork() {
        binder.exitSendWork();
    }

    @Override
    public void exitSearchWork() {
        binder.exitSearchWork();
    }

    @Override
    public void exitAllWork() {
        binder.exitAllWork();
    }
}
