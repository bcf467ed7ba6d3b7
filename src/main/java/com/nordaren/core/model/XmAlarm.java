package com.nordaren.core.model;

/**
 * An alarm a camera raised.
 */
public class XmAlarm {
    private final int cameraId;

    public XmAlarm(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }
}
