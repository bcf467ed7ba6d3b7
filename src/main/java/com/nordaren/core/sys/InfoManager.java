package com.nordaren.core.sys;

import com.nordaren.core.model.XmInfoCacheState;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.task.TaskExecutor;

import java.util.EnumSet;
import java.util.Set;

/**
 * Per-camera settings; it remembers which items it has fetched.
 */
class InfoManager extends CameraManagerBase implements IXmInfoManager {
    final Set<XmInfoCacheState> cachedStates = EnumSet.noneOf(XmInfoCacheState.class);

    InfoManager(int cameraId) {
        super(cameraId);
    }

    @Override
    public void xmResetCacheStates() {
        synchronized (cachedStates) {
            cachedStates.clear();
        }
    }

    @Override
    public boolean xmGetCameraVersion(final OnXmListener<String> listener) {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String version = api.native_xmGetCameraVersion(cameraId);
                if (version != null) {
                    listener.onSuc(version);
                } else {
                    listener.onErr(xmSystem.xmGetErrInfo());
                }
            }
        });
        return true;
    }
}
