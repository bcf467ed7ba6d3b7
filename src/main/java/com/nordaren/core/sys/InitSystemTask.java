/*
 * Runs one init attempt on a worker thread. It picks a server code, looks up its IP through
 * netConfigManager and calls native_xmInit. On success it stores the code, IP, config type and
 * country on the system, then loads panoramas. Any failure, including a thrown exception, becomes
 * an XmErrInfo, and the semaphore release and the initTask clear happen on both outcomes.
 */
package com.nordaren.core.sys;

import android.content.Context;
import android.text.TextUtils;

import com.nordaren.core.config.OsTypeConfig;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.TraceLog;

/**
 * Resolves the login server (from the country, or the given server code), sets up the native
 * layer against it and marks the system initialized. initSemaphore is released on every path
 * before the listener is told, so a listener may log in at once.
 */
class InitSystemTask implements Runnable {
    final XmSystem system;
    final Context context;
    final String countryCode;
    final String serverCode;
    final boolean byInit;
    final OnXmSimpleListener listener;

    InitSystemTask(XmSystem system, Context context, String countryCode, String serverCode, boolean byInit, OnXmSimpleListener listener) {
        this.system = system;
        this.context = context;
        this.countryCode = countryCode;
        this.serverCode = serverCode;
        this.byInit = byInit;
        this.listener = listener;
    }

    @Override
    public void run() {
        TraceLog.logThread("xmInit thread");
        XmErrInfo err = null;
        try {
            String code = serverCode;
            // With byInit, the country code updates netConfigManager and the code comes from it,
            // so serverCode is ignored; otherwise serverCode is used as given.
            if (byInit) {
                system.netConfigManager.updateContext(context, countryCode);
                code = system.netConfigManager.getServerCode();
            }
            // An empty code skips the lookup. A null or empty IP from either path gives the
            // parse-IP error without calling the native layer.
            String mgrIp = TextUtils.isEmpty(code) ? null : system.netConfigManager.getServerIp(code);
            if (TextUtils.isEmpty(mgrIp)) {
                err = new XmErrInfo(XmErrInfo.ERR_ID_INIT, XmErrInfo.ERR_NO_INIT_PARSEIP, "xmInit parse login ip err");
            } else if (!system.api.native_xmInit(mgrIp, OsTypeConfig.osTypeId)) {
                err = system.xmGetErrInfo();
            } else {
                system.serverCode = code;
                system.serverCodeConfigType = byInit ? XmSystem.ServerCodeConfigByInit : XmSystem.ServerCodeConfigByDev;
                system.mgrIp = mgrIp;
                system.userLoginCountry = countryCode;
                // Set only after native init succeeded and the server fields are stored, so a
                // reader that sees it true also sees them.
                system.initialized = true;
                system.getPanoramas();
                system.logger.log("@xmInit suc servercode:{} mgrip:{}", code, mgrIp);
            }
        } catch (Exception e) {
            system.logger.log("@xmInit Exception " + e);
            err = system.xmGetErrInfo();
        }
        system.initSemaphore.release();
        system.initTask = null;
        // listener may be null; then only the semaphore and initTask are updated.
        if (listener != null) {
            if (err == null) {
                listener.onSuc();
            } else {
                listener.onErr(err);
            }
        }
    }
}
