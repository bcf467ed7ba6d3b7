/*
 * Sends a Wi-Fi network name and password to a camera through the binder manager and relays the
 * bind outcome to a CalviZaSDKListener as onSmartConfigBind calls. startConfig registers this
 * object and starts the work, configHalfFinished ends only the sending phase, and stopConfig ends
 * all work and unregisters. Each outcome callback ends all binder work before it logs and reports,
 * and reports only when a listener is set.
 */
package com.calviza.config;

import android.content.Context;

import com.calviza.base.PuweiSDK;
import com.calviza.listener.CalviZaSDKListener;
import com.selbenix.sdk.util.ui.LogUtils;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.OnXmBindListener;

/**
 * Remote IPC Configuration Helper
 */
public class SmartConfigBind implements OnXmBindListener{

    private Context mContext;
    private final IXmBinderManager xmBinderManager;
    private CalviZaSDKListener sdkListener;

    public SmartConfigBind(Context context,CalviZaSDKListener listener) {
        this.mContext = context;
        this.sdkListener = listener;
        xmBinderManager = XmSystem.getInstance().xmGetBinderManager();
    }

    public void startConfig(String ssid, String password) {
        // Registering first means a bind result that arrives straight after beginWork still
        // reaches this object.
        xmBinderManager.setOnBindListener(this);
        xmBinderManager.beginWork(mContext, ssid, password);
    }

    /**
     * 已发送 ssid、pwd
     */
    public void configHalfFinished() {
        xmBinderManager.exitSendWork();
    }

    /**
     * Ends work first and then clears the listener, undoing both steps of startConfig.
     */
    public void stopConfig() {
        xmBinderManager.exitAllWork();
        xmBinderManager.setOnBindListener(null);
    }

    @Override
    public void addedByOther(String uuid, String apuser) {
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "SmartConfigBind added By Other: uuid = " + uuid + "; user = " + apuser);
        if (sdkListener != null) {
            sdkListener.onSmartConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_BY_OTHER, uuid, apuser, null);
        }
    }

    @Override
    public void addedSuccess(XmDevice xmdevice) {
        xmBinderManager.exitAllWork();
        LogUtils.i("PW_SDK", "SmartConfigBind added Success");
        if (sdkListener != null) {
            // Success is the only outcome reported as true with a device; the uuid and user slots
            // are empty strings.
            sdkListener.onSmartConfigBind(true, xmdevice, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_SUCCESS, "", "", null);
        }
    }

    @Override
    public void addedBySelf(String uuid, String apuser) {
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "SmartConfigBind added By Self: uuid = " + uuid + "; user = " + apuser);
        if (sdkListener != null) {
            sdkListener.onSmartConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_BY_SELF, uuid, apuser, null);
        }
    }

    @Override
    public void onDevConnectMgrErr(String uuid) {
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "SmartConfigBind onDevConnectMgrErr: uuid = " + uuid);
        if (sdkListener != null) {
            // The connect-manager and add errors pass null as the user, where the other two
            // failures pass the user they were given.
            sdkListener.onSmartConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_DEV_CONNECT_MGR_ERR, uuid, null, null);
        }
    }

    @Override
    public void addErr(String uuid, XmErrInfo errInfo) {
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "SmartConfigBind addErr: uuid = " + uuid + "; XmErrInfo = " + errInfo);
        if (sdkListener != null) {
            sdkListener.onSmartConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_ERROR, uuid, null, errInfo);
        }
    }
}
