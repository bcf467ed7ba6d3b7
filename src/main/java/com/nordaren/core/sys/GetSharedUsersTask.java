/*
 * Runs one native query for a camera's shared users and rewrites each username through
 * PlatformUidUtil.fromPlatformUid before reporting success. When the list is null it reports the
 * system's error info instead. Either way it then clears system.sharedUsersTask.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.util.PlatformUidUtil;
import com.nordaren.util.ThreadUtil;

import java.util.List;

/**
 * Lists the users a camera is shared with, their names in the app's form.
 */
class GetSharedUsersTask implements Runnable {
    final XmSystem system;
    final OnXmListener listener;
    final int cameraId;

    GetSharedUsersTask(XmSystem system, OnXmListener listener, int cameraId) {
        this.system = system;
        this.listener = listener;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmGetDeviceSharedUsers thread");
        List<XmSharedUserInfo> users = system.api.native_xmGetDeviceSharedUsers(cameraId);
        if (users != null) {
            for (XmSharedUserInfo user : users) {
                user.setmUsername(PlatformUidUtil.fromPlatformUid(user.getmUsername()));
            }
            listener.onSuc(users);
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        // Cleared only after the callback, so the listener runs while the field still refers to
        // this task.
        system.sharedUsersTask = null;
    }
}
