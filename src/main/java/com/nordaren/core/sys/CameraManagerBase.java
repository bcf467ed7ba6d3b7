package com.nordaren.core.sys;

import com.nordaren.core.log.IXmLogger;

/**
 * What every per-camera manager holds: its camera, the system, the native layer and the logger.
 */
abstract class CameraManagerBase {
    final int cameraId;
    final XmSystem xmSystem;
    final XmSysApi api;
    final IXmLogger logger;

    CameraManagerBase(int cameraId) {
        this.cameraId = cameraId;
        this.xmSystem = (XmSystem) XmSystem.getInstance();
        this.api = xmSystem.api;
        this.logger = xmSystem.logger;
    }
}
