/*
 * Switches the SDK to the server region that a given device belongs to. It looks up the manager IP
 * for the device's server code and records the new server code, IP and country on XmSystem. It
 * then drops the account login, the manager connection and the IoT login, points the IoT side at a
 * newly resolved IP, and reconfigures the native manager IP. Each path, including the early return
 * and exceptions, releases relocateSemaphore, the same permit that ReLocateCountryTask releases.
 */
package com.nordaren.core.sys;

import com.nordaren.util.TraceLog;
import com.nordaren.util.log.AppLog;
import com.nordaren.core.iot.ServerIpResolver;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

class ConnectToDevServerTask implements Runnable {
    XmSystem system;
    XmDevice device;
    OnXmSimpleListener callback;
    String countryCode;

    ConnectToDevServerTask(XmSystem sysman, XmDevice device, OnXmSimpleListener listener, String countrycode) {
        system = sysman;
        this.device = device;
        callback = listener;
        countryCode = countrycode;
    }

    @Override
    public void run() {
        AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===6");
        TraceLog.logThread("xmConnectToDevServer thread");
        // A null IP means the device's server code could not be mapped. Nothing on XmSystem has
        // changed at that point, so the early return leaves the current server in place.
        String mgrIp = system.netConfigManager.getServerIp(device.getmServerCode());
        AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===7" + mgrIp);

        boolean bres;
        try {
            if(mgrIp == null) {
                if(callback != null) {
                    callback.onErr(new XmErrInfo(100, XmErrInfo.ERR_NO_INIT_PARSEIP, "xmConnectToDevServer parse login ip err"));
                }

                AppLog.debug("RelocateSem", "==xmConnectToDevServer3==");
                // The permit is released even on this early return, so a thread waiting on
                // relocateSemaphore is not left blocked.
                system.relocateSemaphore.release();
                return;
            }

            AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===8");
            system.logger.log("@xmConnectToDevServer devName:{} devId:{} toservercode:{} curServerCode:{} tomgrip:{} mCountryCode:{}", new Object[]{device.getmName(), Integer.valueOf(device.getmCameraId()), device.getmServerCode(), system.serverCode, mgrIp, this.countryCode});
            // State is written before the teardown, so the IoT IP resolution below uses the
            // device's server code and country.
            system.serverCode = device.getmServerCode();
            // Marks the server code as chosen by a device, as opposed to
            // ServerCodeConfigByRelocate, which ReLocateCountryTask sets.
            system.serverCodeConfigType = XmSystem.ServerCodeConfigByDev;
            system.mgrIp = mgrIp;
            system.userLoginCountry = this.countryCode;
            AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===9 mServerCode:" + system.serverCode + ",mServerCodeConfigType:" + system.serverCodeConfigType + ",mCountryCode:" + system.userLoginCountry);
            // The account is logged out only if one is logged in. The manager and IoT connections
            // are dropped in any case.
            if(system.loginedAccount != null) {
                AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===10");
                system.xmLogout();

            }

            system.disconnectMgr();
            system.xmIotLogout();
            // The IoT server IP is resolved from the new server code and country and handed to the
            // IoT layer before the native manager IP changes.
            String netMgrIp = ServerIpResolver.resolveIotServerIp(system.appContext, system.serverCode, system.userLoginCountry);
            system.xmIotResetNetMgrIp(netMgrIp);
            AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===11");
            AppLog.debug("Server", "--xmConnectToDevServer native_xmReConfigMgrIp---");
            bres = system.api.native_xmReConfigMgrIp(mgrIp);
            AppLog.debug("Server", "--xmConnectToDevServer native_xmReConfigMgrIp after---" + bres);
            AppLog.info("qiehuanfuwuqi", "===xmConnectToDevServer===11" + bres);
            // The result reported to the callback depends only on the native reconfigure call.
            if(!bres) {
                if(callback != null) {
                    callback.onErr(system.xmGetErrInfo());
                }

            } else if(callback != null) {
                callback.onSuc();

            }

            AppLog.debug("RelocateSem", "==xmConnectToDevServer4==");
            system.relocateSemaphore.release();
        } catch (Exception e) {
            // After an exception, any XmSystem fields written before the throw stay written. The
            // permit is still released, and the last native error info goes to the callback.
            system.logger.log("@xmConnectToDevServer Exception " + e.toString());
            system.relocateSemaphore.release();
            if(callback != null) {
                callback.onErr(system.xmGetErrInfo());
            }
        }

        // Reached after the normal path and the exception path, not after the early return for a
        // null IP.
        system.connectServerTask = null;
    }
}
