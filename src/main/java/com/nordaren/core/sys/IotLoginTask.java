/*
 * Logs in to the IoT platform with a name plus a password or token. It builds an XmLoginInfo,
 * converting the name to the platform uid form, sends it to the native login, and stores the
 * returned account in iotState. The account's username is converted back with fromPlatformUid
 * before the callback sees it. A failure, whether a null return or an exception, reports the last
 * error info, and connectTask is cleared after every attempt.
 */
package com.nordaren.core.sys;

import com.xm.logger_lib.LogAction;
import com.xm.logger_lib.LogArg;
import com.xm.logger_lib.XmLogger;
import com.nordaren.util.TraceLog;
import com.nordaren.core.config.OsTypeConfig;
import com.nordaren.core.util.PlatformUidUtil;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.sysInterface.OnXmListener;

class IotLoginTask implements Runnable {
    XmSystem system;
    String userName;
    String password;
    String token;
    OnXmListener callback;
    int tokenType;

    IotLoginTask(XmSystem sysMan, String name, String psw, int tokentype, String token, OnXmListener listener) {
        system = sysMan;
        userName = name;
        password = psw;
        tokenType = tokentype;
        this.token = token;
        callback = listener;
    }

    @Override
    public void run() {
        TraceLog.logThread("xmIotLogin thread");
        try {
            XmSysDataDef.XmLoginInfo info = new XmSysDataDef.XmLoginInfo();
            // The name is converted here, and the returned account's username is converted back
            // below, so callers only see the form they passed in.
            info.username = PlatformUidUtil.toPlatformUid(userName);
            info.psw = password;
            info.localeLang = PlatformUidUtil.getLocaleLang(system.appContext);
            info.platformType = OsTypeConfig.platformType;
            // usertype is fixed at 1 for every login made by this task.
            info.usertype = 1;
            info.mTokenType = tokenType;
            info.token = token;
            // iotState.iotAccount is overwritten on each attempt, so a null return leaves it null.
            system.iotState.iotAccount = system.api.native_xmIotLogin(info);
            if(system.iotState.iotAccount != null) {
                system.iotState.iotAccount.setmUsername(PlatformUidUtil.fromPlatformUid(system.iotState.iotAccount.getmUsername()));
                callback.onSuc(system.iotState.iotAccount);

            } else {
                XmErrInfo err = system.xmGetErrInfo();
                // Only timeouts are also logged as a processing event; every failure still reaches
                // onErr.
                if(err.errCode == XmErrInfo.ERR_NO_TIMEOUT) {
                    XmLogger.logProcessing(LogAction.Login, new LogArg[]{new LogArg("errcode", "" + err.errCode)});
                }

                callback.onErr(err);
            }
        } catch (Exception e) {
            // An exception from any step above, the callback included, ends in onErr with the last
            // error info.
            e.printStackTrace();
            callback.onErr(system.xmGetErrInfo());
        }

        system.iotState.connectTask = null;
    }
}
