/*
 * Pairs a camera id with a parameter string. The constructors and setters store values unchanged,
 * and the no-argument form leaves 0 and null.
 */
package com.nordaren.core.model;

public class XmIotDevice {
    public XmIotDevice() {
    }

    public XmIotDevice(int mCameraId, String devPara) {
        this.mCameraId = mCameraId;
        this.devPara = devPara;
    }

    private int mCameraId;
    private String devPara;

    public int getmCameraId() {
        return mCameraId;
    }

    public void setmCameraId(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    public String getDevPara() {
        return devPara;
    }

    public void setDevPara(String devPara) {
        this.devPara = devPara;
    }
}
