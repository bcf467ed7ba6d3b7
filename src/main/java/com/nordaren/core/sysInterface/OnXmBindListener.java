/*
 * Receives each bind outcome: the added device on success, or otherwise the camera's uuid, for
 * some outcomes with a user or error info.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;

public interface OnXmBindListener {
    void addedByOther(String uuid, String user);

    void addedSuccess(XmDevice device);

    void addedBySelf(String uuid, String user);

    void onDevConnectMgrErr(String uuid);

    void addErr(String uuid, XmErrInfo errInfo);
}
