package com.nordaren.core.sysInterface;

import android.content.Context;

/**
 * Binds a new camera to the logged-in account: by smart config (the phone sends the Wi-Fi's name and
 * password until the camera joins it) or one already on the LAN. The outcome reaches the bind
 * listener once.
 */
public interface IXmBinderManager {
    void setOnBindListener(OnXmBindListener listener);

    void beginWork(Context context, String ssid, String password);

    void beginLanWork(Context context, String uuid, String ipcIp);

    /** Stops sending the Wi-Fi; the search for the camera goes on. */
    void exitSendWork();

    /** Stops searching for the camera. */
    void exitSearchWork();

    void exitAllWork();
}
