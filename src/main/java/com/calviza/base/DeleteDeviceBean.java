/*
 * A mutable holder that carries one device's identifiers and a command listener from the caller to
 * the delete or unshare step. Each field starts at 0 or null and keeps whatever its setter was
 * given. Nothing is checked or derived, so a caller must fill every value the delete path reads
 * before handing the bean over.
 */
package com.calviza.base;

import com.selbenix.listener.DeviceCMDListener;

/**
 * What PuweiSDK needs to delete or unshare a camera, then unbind it from the cloud account.
 */
public class DeleteDeviceBean {
    private int cameraId;
    private String uuid;
    private int userId;
    private String devType;
    private String imeiOrMac;
    /**
     * Receives the command's outcome; the bean only holds the reference and never calls it.
     */
    private DeviceCMDListener deviceCMDListener;

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getImeiOrMac() {
        return imeiOrMac;
    }

    public void setImeiOrMac(String imeiOrMac) {
        this.imeiOrMac = imeiOrMac;
    }

    public DeviceCMDListener getDeviceCMDListener() {
        return deviceCMDListener;
    }

    public void setDeviceCMDListener(DeviceCMDListener deviceCMDListener) {
        this.deviceCMDListener = deviceCMDListener;
    }
}
