/*
 * Mutable holder of a device id, a custom id, a software version string and two reserved ints,
 * each with a plain getter and setter and no validation. A new instance reports 0 for the ints and
 * null for the version until the setters run.
 */
package com.nordaren.core.model;

public class XmInvite {

    private int mDeviceId;
    private int mCustomId;
    private String mSoftwareVersion;
    /**
     * The class carries the two reserved values unchanged and gives them no meaning.
     */
    private int mReserver1;
    private int mReserver2;

    public int getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(int mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public int getmCustomId() {
        return mCustomId;
    }

    public void setmCustomId(int mCustomId) {
        this.mCustomId = mCustomId;
    }

    public String getmSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setmSoftwareVersion(String mSoftwareVersion) {
        this.mSoftwareVersion = mSoftwareVersion;
    }

    public int getmReserver1() {
        return mReserver1;
    }

    public void setmReserver1(int mReserver1) {
        this.mReserver1 = mReserver1;
    }

    public int getmReserver2() {
        return mReserver2;
    }

    public void setmReserver2(int mReserver2) {
        this.mReserver2 = mReserver2;
    }
}
