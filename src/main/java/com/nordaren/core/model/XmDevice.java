/*
 * Holds one camera's record as plain fields, each with its own getter and setter, and can make a
 * deep copy of itself. deepClone writes the object to an in-memory byte array with Java
 * serialization and reads it back, so the copy is a separate XmDevice rebuilt from the serialized
 * fields. It returns null if either step throws.
 */
package com.nordaren.core.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One camera of the account as the camera cloud lists it: ids, name, parameter string, server, owner
 * type, device type and its LAN address.
 */
public class XmDevice implements Serializable {

    private int mCameraId;
    /**
     * BinderManagerImpl compares this case-insensitively with the uuid a LAN bind is waiting for.
     */
    private String mUuid;
    private String mName;
    private String mDevPara;
    private String mServerCode;
    /**
     * Held as a long, unlike mIpcIp, which is a String.
     */
    private long mMgrIp;
    /**
     * PermissionPolicy treats 0 as the owner, and any other value blocks sharing, so the account
     * must own the camera to share it.
     */
    private int mOwnerType;
    private int mDevType;
    private String mIpcIp;
    private String mIpcGateWay;
    private String mIpcSubMask;
    private int mIpcTcpPort;
    private int mIotType;
    private int mIotChannelCount;
    /**
     * Read through isIotDevice and written through setIsIotDevice, not through the getm/setm
     * pattern the other fields use.
     */
    private boolean mIsIotDevice;

    public int getmCameraId() {
        return mCameraId;
    }

    public void setmCameraId(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    public String getmUuid() {
        return mUuid;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmDevPara() {
        return mDevPara;
    }

    public void setmDevPara(String mDevPara) {
        this.mDevPara = mDevPara;
    }

    public String getmServerCode() {
        return mServerCode;
    }

    public void setmServerCode(String mServerCode) {
        this.mServerCode = mServerCode;
    }

    public long getmMgrIp() {
        return mMgrIp;
    }

    public void setmMgrIp(long mMgrIp) {
        this.mMgrIp = mMgrIp;
    }

    public int getmOwnerType() {
        return mOwnerType;
    }

    public void setmOwnerType(int mOwnerType) {
        this.mOwnerType = mOwnerType;
    }

    public int getmDevType() {
        return mDevType;
    }

    public void setmDevType(int mDevType) {
        this.mDevType = mDevType;
    }

    public String getmIpcIp() {
        return mIpcIp;
    }

    public void setmIpcIp(String mIpcIp) {
        this.mIpcIp = mIpcIp;
    }

    public String getmIpcGateWay() {
        return mIpcGateWay;
    }

    public void setmIpcGateWay(String mIpcGateWay) {
        this.mIpcGateWay = mIpcGateWay;
    }

    public String getmIpcSubMask() {
        return mIpcSubMask;
    }

    public void setmIpcSubMask(String mIpcSubMask) {
        this.mIpcSubMask = mIpcSubMask;
    }

    public int getmIpcTcpPort() {
        return mIpcTcpPort;
    }

    public void setmIpcTcpPort(int mIpcTcpPort) {
        this.mIpcTcpPort = mIpcTcpPort;
    }

    public int getmIotType() {
        return mIotType;
    }

    public void setmIotType(int mIotType) {
        this.mIotType = mIotType;
    }

    public int getmIotChannelCount() {
        return mIotChannelCount;
    }

    public void setmIotChannelCount(int mIotChannelCount) {
        this.mIotChannelCount = mIotChannelCount;
    }

    public boolean isIotDevice() {
        return mIsIotDevice;
    }

    public void setIsIotDevice(boolean isIotDevice) {
        this.mIsIotDevice = isIotDevice;
    }

    /**
     * A copy that shares nothing with this device, made through serialization.
     */
    public XmDevice deepClone() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the buffered block data, so toByteArray holds the whole object;
            // reading before the close could meet a truncated stream.
            out.close();
            // readObject rebuilds every field from the bytes, so a later setter call on either
            // object leaves the other unchanged.
            return (XmDevice) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            // A failure in writing or in reading ends up here: the trace is printed and null
            // returned, so callers must check the result before using it.
            e.printStackTrace();
            return null;
        }
    }
}
