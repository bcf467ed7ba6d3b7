/*
 * Drives binding of a camera reached over the local network, given by a uuid or MAC and an IP, and
 * turns the binder manager's bind callbacks into onLanConfigBind calls on a CalviZaSDKListener.
 * The caller runs startLanBind, may call lanBindHalfFinished to end only the search phase, and
 * calls stopLanBind to end everything and unregister. Each bind outcome first ends all binder
 * work, then logs, then reports once with a type code naming the outcome; with no listener set,
 * the outcome is only logged.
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
 * Local IPC Configuration Helper
 */
public class LanConfigBind implements OnXmBindListener{

    /**
     * Binder manager fetched from XmSystem once at construction; every start, exit and listener
     * call in this class goes to this same instance.
     */
    private final IXmBinderManager xmBinderManager;
    private Context mContext;
    private String uuid;
    private String ipcIp;
    private CalviZaSDKListener sdkListener;

    public LanConfigBind(Context context, String uuidOrMac, String ipcIp, CalviZaSDKListener listener) {
        this.uuid = uuidOrMac;
        this.ipcIp = ipcIp;
        this.mContext = context;
        this.sdkListener = listener;
        xmBinderManager = XmSystem.getInstance().xmGetBinderManager();
    }

    /**
     * The listener is set before work begins so that a bind callback arriving straight after
     * beginLanWork still reaches this object.
     */
    public void startLanBind() {
        xmBinderManager.setOnBindListener(this);
        xmBinderManager.beginLanWork(mContext, uuid, ipcIp);
    }

    /**
     * 已发送 搜索资源
     */
    public void lanBindHalfFinished() {
        xmBinderManager.exitSearchWork();
    }

    /**
     * Ends all work and then clears the listener; the outcome callbacks below end work too but
     * leave this object registered.
     */
    public void stopLanBind(){
        xmBinderManager.exitAllWork();
        xmBinderManager.setOnBindListener(null);
    }


    @Override
    public void addedByOther(String uuid, String user) {
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "LanConfigBind addedByOther: uuid = " + uuid + "; user = " + user);
        if (sdkListener != null) {
            sdkListener.onLanConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_BY_OTHER, uuid, user, null);
        }
    }

    /**
     * Success is the only outcome reported as true with the device; the uuid and user slots are
     * empty strings here, while failures pass a null device.
     */
    @Override
    public void addedSuccess(XmDevice xmDevice) {
        xmBinderManager.exitAllWork();
        LogUtils.i("PW_SDK", "LanConfigBind addedSuccess");
        if (sdkListener != null) {
            sdkListener.onLanConfigBind(true, xmDevice, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_SUCCESS, "", "", null);
        }
    }



    @Override
    public void addedBySelf(String uuid, String user) {
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "LanConfigBind addedBySelf: uuid = " + uuid + "; user = " + user);
        if (sdkListener != null) {
            sdkListener.onLanConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_BY_SELF, uuid, user, null);
        }
    }


    @Override
    public void onDevConnectMgrErr(String uuid) {
        // No user or error detail comes with this failure, so the listener gets an empty user and
        // a null error.
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "LanConfigBind onDevConnectMgrErr: uuid = " + uuid);
        if (sdkListener != null)
            sdkListener.onLanConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_DEV_CONNECT_MGR_ERR, uuid, "", null);
    }

    @Override
    public void addErr(String uuid, XmErrInfo errInfo) {
        xmBinderManager.exitAllWork();
        LogUtils.w("PW_SDK", "LanConfigBind addErr: uuid = " + uuid + "; XmErrInfo = " + errInfo);
        if (sdkListener != null)
            sdkListener.onLanConfigBind(false, null, PuweiSDK.CONFIG_ERROR_TYPE_ADDED_ERROR, uuid, "", errInfo);
    }

}
