/*
 * Receives the device list loaded after a login and finishes that login. Success notifies the
 * account watcher and hands the account to the caller's listener; failure logs the session out and
 * reports the error. Both outcomes end by releasing relocateSemaphore, and listener exceptions are
 * caught so that release is always reached.
 */
package com.nordaren.core.sys;

import com.xm.logger_lib.LogAction;
import com.xm.logger_lib.LogArg;
import com.xm.logger_lib.XmLogger;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;

import java.util.List;

class LoginDeviceListCallback implements OnXmListener {

    final XmSystem system;
    final OnXmListener listener;
    final XmAccount account;

    LoginDeviceListCallback(XmSystem system, OnXmListener listener, XmAccount account) {
        this.system = system;
        this.listener = listener;
        this.account = account;
    }

    @Override
    public void onSuc(Object obj) {
        // The result is cast unchecked to List<XmDevice>, so any other object type throws
        // ClassCastException here.
        onDeviceListLoaded((List<XmDevice>) obj);
    }

    @Override
    public void onErr(XmErrInfo errInfo) {
        // A still-logged-in session is logged out and loginedAccount is cleared.
        if (system.loginedAccount != null) {
            system.api.native_xmLogout();
            system.loginedAccount = null;
        }
        // The reported error is re-read from xmGetErrInfo rather than taken from the errInfo
        // argument.
        XmErrInfo err = system.xmGetErrInfo();
        XmLogger.logProcessing(LogAction.Login, new LogArg("log", "#xmGetDeviceList err errcode:" + err.errCode), new LogArg("errcode", "" + err.errCode));
        try {
            listener.onErr(err);
        } catch (Exception e) {
            e.printStackTrace();
        }
        system.relocateSemaphore.release();
        system.logger.log("@xmLogin login error getDevice id:{} code:{} describe:{}", err.errId, err.errCode, err.discribe);
    }

    public void onDeviceListLoaded(List<XmDevice> deviceList) {
        system.logger.log("@xmLogin login getDeviceAfterLoginSucceed suc");
        for (XmDevice xmDevice : deviceList) {
            system.logger.log("获取到的设备 cameraId" + xmDevice.getmCameraId() + " mac " + xmDevice.getmUuid() + " name " + xmDevice.getmName());
        }
        XmLogger.logProcessing(LogAction.Login, new LogArg("log", "#xmGetDeviceList suc"));
        if (system.accountWatcher != null) {
            system.accountWatcher.onLoginFinished();
        }
        try {
            // The caller receives the account captured at construction, not the device list.
            listener.onSuc(this.account);
        } catch (Exception e) {
            e.printStackTrace();
        }
        system.relocateSemaphore.release();
    }
}
