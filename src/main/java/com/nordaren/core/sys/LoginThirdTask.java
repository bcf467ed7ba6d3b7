/*
 * Runs a third-party login on a worker thread under relocateSemaphore. It follows the same steps
 * as LoginTask, except that no token is supplied and the native third-party login call is used. A
 * non-null account continues to loadDevicesAfterLogin with the permit held. A null account or an
 * exception releases the permit and reports the error.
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

class LoginThirdTask implements Runnable {

    final XmSystem system;
    final String username;
    final String password;
    final OnXmListener listener;

    LoginThirdTask(XmSystem system, String username, String password, OnXmListener listener) {
        this.system = system;
        this.username = username;
        this.password = password;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmLogin thread");
        system.logger.log("@xmLoginThird begin login exec");
        try {
            // An interrupted wait is printed and ignored, so the login then proceeds without
            // holding the permit.
            system.relocateSemaphore.acquire();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        system.logger.log("@xmLogin mRelocateSem.acquired");
        try {
            system.logger.log("@xmLogin begin login");
            XmSysDataDef.XmLoginInfo loginInfo = new XmSysDataDef.XmLoginInfo();
            loginInfo.username = PlatformUidUtil.toPlatformUid(username);
            loginInfo.psw = password;
            loginInfo.localeLang = PlatformUidUtil.getLocaleLang(system.appContext);
            loginInfo.platformType = OsTypeConfig.platformType;
            // mTokenType and token are never set in this task, so the log line below prints the
            // XmLoginInfo defaults.
            loginInfo.usertype = 1;
            system.logger.log("@xmLogin tokentype:" + loginInfo.mTokenType + "---token:" + loginInfo.token);
            // loginedAccount is overwritten before the check, so on failure it becomes null.
            system.loginedAccount = system.api.native_xmLoginThird(loginInfo);
            XmLogger.logProcessing(LogAction.Login, new LogArg("log", "#native_xmLogin suc!"), new LogArg("countrycode", system.userLoginCountry), new LogArg("servercode", system.serverCode));
            if (system.loginedAccount != null) {
                // The returned username is mapped back with fromPlatformUid, the reverse of the
                // conversion applied to the input name.
                system.loginedAccount.setmUsername(PlatformUidUtil.fromPlatformUid(system.loginedAccount.getmUsername()));
                system.loadDevicesAfterLogin(listener, system.loginedAccount);
                system.logger.log("@xmLogin login suc:" + loginInfo.username);
            } else {
                XmErrInfo errInfo = system.xmGetErrInfo();
                // Only a timeout writes the extra error-code entry to the login log.
                if (errInfo.errCode == XmErrInfo.ERR_NO_TIMEOUT) {
                    XmLogger.logProcessing(LogAction.Login, new LogArg("errcode", "" + errInfo.errCode));
                }
                listener.onErr(errInfo);
                system.relocateSemaphore.release();
                system.logger.log("@xmLogin login err username:{} id:{} code:{} describe:{}", loginInfo.username, errInfo.errId, errInfo.errCode, errInfo.discribe);
            }
        } catch (Exception e) {
            e.printStackTrace();
            system.logger.log("@xmLogin exception " + e.getMessage());
            XmLogger.logProcessing(LogAction.Login, new LogArg("log", "#native_xmLogin Exception:" + e.getMessage()), new LogArg("errcode", "-1"));
            // The permit is released before the listener hears of the exception.
            system.relocateSemaphore.release();
            listener.onErr(system.xmGetErrInfo());
        }
        // Shares the loginTask field with LoginTask and clears it after either outcome.
        system.loginTask = null;
    }
}
