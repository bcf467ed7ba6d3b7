/*
 * Logs in with a username and password, or a token, on a worker thread while holding
 * relocateSemaphore. The username is converted to a platform uid before the native call. A
 * non-null account goes on to loadDevicesAfterLogin with the permit still held. A null account or
 * an exception is reported to the listener, and the permit is released here.
 */
package com.nordaren.core.sys;

import com.xm.logger_lib.LogAction;
import com.xm.logger_lib.LogArg;
import com.xm.logger_lib.XmLogger;
import com.nordaren.core.config.OsTypeConfig;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.util.PlatformUidUtil;
import com.nordaren.util.ThreadUtil;
import com.nordaren.util.log.XmLog;

class LoginTask implements Runnable {

    final XmSystem system;
    final String username;
    final String password;
    final int tokenType;
    final String token;
    final OnXmListener listener;

    LoginTask(XmSystem system, String username, String password, int tokenType, String token, OnXmListener listener) {
        this.system = system;
        this.username = username;
        this.password = password;
        this.tokenType = tokenType;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmLogin thread");
        system.logger.log("@xmLogin begin login exec");
        try {
            // Blocks until the permit is free. If the wait is interrupted, the exception is only
            // printed and the login runs without a permit.
            system.relocateSemaphore.acquire();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        system.logger.log("@xmLogin mRelocateSem.acquired");
        try {
            system.logger.log("@xmLogin begin login");
            XmSysDataDef.XmLoginInfo loginInfo = new XmSysDataDef.XmLoginInfo();
            loginInfo.username = PlatformUidUtil.toPlatformUid(username);
            XmLog.debug("ToPlatform", "=========username " + loginInfo.username);
            loginInfo.psw = password;
            loginInfo.localeLang = PlatformUidUtil.getLocaleLang(system.appContext);
            loginInfo.platformType = OsTypeConfig.platformType;
            loginInfo.usertype = 1;
            // Token type and token are passed through unchanged; LoginThirdTask leaves both at the
            // XmLoginInfo defaults.
            loginInfo.mTokenType = tokenType;
            loginInfo.token = token;
            system.logger.log("@xmLogin tokentype:" + loginInfo.mTokenType);
            // Assigned before the check, so a failed call replaces any earlier account with null.
            system.loginedAccount = system.api.native_xmLogin(loginInfo);
            XmLogger.logProcessing(LogAction.Login, new LogArg("log", "#native_xmLogin suc!"), new LogArg("countrycode", system.userLoginCountry), new LogArg("servercode", system.serverCode));
            if (system.loginedAccount != null) {
                // fromPlatformUid is applied to the returned name, mirroring the toPlatformUid
                // applied to the username that was sent.
                system.loginedAccount.setmUsername(PlatformUidUtil.fromPlatformUid(system.loginedAccount.getmUsername()));
                system.loadDevicesAfterLogin(this.listener, system.loginedAccount);
                system.logger.log("@xmLogin login suc:" + loginInfo.username);
            } else {
                XmErrInfo errInfo = system.xmGetErrInfo();
                // A timeout adds one more login-process log entry carrying the error code; every
                // error is still reported to the listener.
                if (errInfo.errCode == XmErrInfo.ERR_NO_TIMEOUT) {
                    XmLogger.logProcessing(LogAction.Login, new LogArg("errcode", "" + errInfo.errCode));
                }
                this.listener.onErr(errInfo);
                system.relocateSemaphore.release();
                system.logger.log("@xmLogin login err username:{} id:{} code:{} describe:{}", loginInfo.username, errInfo.errId, errInfo.errCode, errInfo.discribe);
            }
        } catch (Exception e) {
            e.printStackTrace();
            system.logger.log("@xmLogin exception " + e.getMessage());
            XmLogger.logProcessing(LogAction.Login, new LogArg("log", "#native_xmLogin Exception:" + e.getMessage()), new LogArg("errcode", "-1"));
            // Here the permit is released before the listener is told, while the failure branch
            // above tells the listener first.
            system.relocateSemaphore.release();
            this.listener.onErr(system.xmGetErrInfo());
        }
        // Cleared after both outcomes; LoginThirdTask clears the same field.
        system.loginTask = null;
    }
}
