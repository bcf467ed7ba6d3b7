/*
 * Moves the SDK to the server region of a new country code. netConfigManager turns the country
 * into a server code and that code into a manager IP. Only when both are non-empty does the task
 * store them on XmSystem, drop the manager connection, log out the account, reconfigure the native
 * manager IP, log out of IoT, point IoT at a newly resolved IP, and report the new server code.
 * Each path, including exceptions, releases relocateSemaphore, the same permit that
 * ConnectToDevServerTask releases.
 */
package com.nordaren.core.sys;

import android.text.TextUtils;

import com.nordaren.util.TraceLog;
import com.nordaren.util.log.AppLog;
import com.nordaren.core.iot.ServerIpResolver;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmListener;

class ReLocateCountryTask implements Runnable {

    final XmSystem system;
    final OnXmListener listener;
    final String countryCode;

    ReLocateCountryTask(XmSystem xmSystem,String countryCode,OnXmListener listener){
        this.system=xmSystem;
        this.countryCode=countryCode;
        this.listener=listener;
    }

    @Override
    public void run() {
        String mgrip;
        TraceLog.logThread("xmReLocateCountry thread");
        try {
            system.netConfigManager.updateContext(this.system.appContext, countryCode);
            String servercode = system.netConfigManager.getServerCode();
            // An empty server code skips the IP lookup and falls through to the parse error below.
            if (!TextUtils.isEmpty(servercode)) {
                mgrip = system.netConfigManager.getServerIp(servercode);
                AppLog.info("xmsystem", "xmReLocateCountry mgrIp" + mgrip);
            } else {
                mgrip = null;
            }

            // Both values must be present; otherwise nothing on XmSystem is changed.
            if (!TextUtils.isEmpty(servercode) && !TextUtils.isEmpty(mgrip)) {
                system.logger.log("@xmReLocateCountry,the parsed servercode is:{},contrycode is:{},mgrip is:{},first login servercode is:{}", new Object[]{servercode, countryCode, mgrip, system.serverCode});
                system.serverCode = servercode;
                // Marks the server code as set by relocation rather than by a device.
                system.serverCodeConfigType = XmSystem.ServerCodeConfigByRelocate;
                system.mgrIp = mgrip;
                system.userLoginCountry = countryCode;
                AppLog.debug("MgrDisconn", "===native_xmReConfigMgrIp------==");
                // The order differs from ConnectToDevServerTask: here the manager is disconnected
                // before the account logout, and the native IP is reconfigured before the IoT
                // logout and reset.
                system.disconnectMgr();
                system.logger.log("@xmReLocateCountry xmMgrDisconnect over");
                if (system.loginedAccount!= null) {
                    system.xmLogout();

                }

                system.logger.log("@xmReLocateCountry xmLogout over");
                // bres is checked only after the IoT side has been reset, so the IoT IP changes
                // even when this reconfigure fails.
                boolean bres = system.api.native_xmReConfigMgrIp(mgrip);
                system.xmIotLogout();
                String ip=ServerIpResolver.resolveIotServerIp(system.appContext,system.serverCode,system.userLoginCountry);
                system.xmIotResetNetMgrIp(ip);
                system.logger.log("@xmReLocateCountry native_xmReConfigMgrIp over bres:{}", new Object[]{Boolean.valueOf(bres)});
                if (!bres) {
                    listener.onErr(system.xmGetErrInfo());

                } else {
                    // onSuc carries the new server code as its result.
                    listener.onSuc(system.serverCode);

                }

                system.relocateSemaphore.release();
                system.logger.log("@xmReLocateCountry over");
            } else {
                if (listener != null) {
                    // Reported as ERR_NO_INIT_PARSEIP under the relocation error id, with no
                    // native call behind it.
                    listener.onErr(new XmErrInfo(XmErrInfo.ERR_ID_Relocate, XmErrInfo.ERR_NO_INIT_PARSEIP, "xmReLocateCountry parse login ip err"));

                }

                system.relocateSemaphore.release();
                system.logger.log("@xmReLocateCountry parse login ip err");
                return;
            }
        } catch (Exception e) {
            system.logger.log("@xmReLocateCountry Exception " + e.toString());
            // The permit is released before the listener is told. XmSystem fields written before
            // the throw stay written.
            system.relocateSemaphore.release();
            listener.onErr(system.xmGetErrInfo());
        }

        // Reached after the normal path and after exceptions, not after the parse-failure return.
        system.relocateTask = null;
    }
}
