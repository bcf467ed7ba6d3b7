package com.nordaren.core.model;

/**
 * A camera's id, uuid, name and online state, without its parameters.
 */
public class XmDeviceBriefInfo {
    private final int cameraId;
    private final String uuid;
    private final String name;
    private final boolean online;

    public XmDeviceBriefInfo(int cameraId, String uuid, String name, boolean online) {
        this.cameraId = cameraId;
        this.uuid = uuid;
        this.name = name;
        this.online = online;
    }

    public int getCameraId() {
        return cameraId;
    }
}
