/*
 * The callback contract through which the SDK reports each asynchronous step back to one screen:
 * initialisation, account and manager login, sharing, shared-user and device lists, online state,
 * LAN search and the two binding flows. Most callbacks pair a success flag with an error info
 * object.
 */
package com.calviza.listener;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSharedUserInfo;

import java.util.List;

/**
 * PuweiSDK's replies to the screen that set itself as its listener.
 */
public interface CalviZaSDKListener {
    void onSDKInit(boolean isSuccess, XmErrInfo errInfo);

    void onLoginAccount(boolean isSuccess, XmAccount account, XmErrInfo errInfo);

    void onLoginMgr(boolean isSuccess, XmErrInfo errInfo);

    void onShareDevice(boolean isSuccess, XmErrInfo errInfo);

    void onGetDeviceSharedUsers(boolean isSuccess, List<XmSharedUserInfo> users, XmErrInfo errInfo);

    void onGetDeviceList(boolean isSuccess, List<XmDevice> devices, XmErrInfo errInfo);

    void onGetDevOnlineState(boolean isSuccess, XmErrInfo errInfo);

    /**
     * Unlike onGetDevOnlineState, which reports only whether the query went through, this carries
     * the answer for one camera: its id and whether it is online.
     */
    void onGetDevOnlineStateResult(boolean isOnline, int cameraId);

    void onLanSearchStart(boolean isSuccess, XmErrInfo errInfo);

    void onLanSearchResult(boolean isSuccess, List<XmDevice> devices, XmErrInfo errInfo);

    /**
     * Both bind callbacks report the bound device together with a numeric code, its uuid and a
     * user name.
     */
    void onSmartConfigBind(boolean isSuccess, XmDevice device, int code, String uuid, String user, XmErrInfo errInfo);

    void onLanConfigBind(boolean isSuccess, XmDevice device, int code, String uuid, String user, XmErrInfo errInfo);
}
