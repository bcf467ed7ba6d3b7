package com.nordaren.core.model;

/**
 * One packet of a camera's TF index file as it arrives from the network.
 */
public class XmNetTfIndexFileInfo {
    private final int device_id;
    private final int currentPacketNum;
    private final int totalPacketNum;

    public XmNetTfIndexFileInfo(int deviceId, int currentPacketNum, int totalPacketNum) {
        device_id = deviceId;
        this.currentPacketNum = currentPacketNum;
        this.totalPacketNum = totalPacketNum;
    }

    public int getDevice_id() {
        return device_id;
    }

    public int getCurrentPacketNum() {
        return currentPacketNum;
    }

    public int getTotalPacketNum() {
        return totalPacketNum;
    }
}
