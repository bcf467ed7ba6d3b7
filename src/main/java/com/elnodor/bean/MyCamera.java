/*
 * Entry in the device list: it holds the identity strings, a display name that can be changed, the
 * camera-SDK entity that decides isN68Solution, and the cloud device, its online flag and its
 * snapshot, which callers set later. saveInCameraList and deleteInCameraList add the object to, or
 * remove it from, the shared HiDataValue.CameraList. equals is not overridden, so both methods
 * match by object identity.
 */
package com.elnodor.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.nordaren.core.model.XmDevice;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;

/**
 * One row of the device list: the cloud device, and for a camera of the N68 solution its camera-SDK
 * device, online state and snapshot.
 */
public class MyCamera {
    public Bitmap snapshot;
    private final Context context;
    private final String uid;
    private final String username;
    private final String password;
    private String nikeName;
    private APPDeviceInfoEntity krdevice;
    private XmDevice xmDevice;
    private boolean xmDeviceOnlineState;
    private int alarmState;

    public MyCamera(Context context, String nikeName, String uid, String username, String password) {
        this.context = context;
        this.nikeName = nikeName;
        this.uid = uid;
        this.username = username;
        this.password = password;
    }

    /**
     * Chains to the five-argument constructor so the shared fields are set in one place, then
     * attaches the SDK entity. With the five-argument form, krdevice stays null.
     */
    public MyCamera(Context context, String nikeName, String uid, String username, String password, APPDeviceInfoEntity krdevice) {
        this(context, nikeName, uid, username, password);
        this.krdevice = krdevice;
    }

    public String getUid() {
        return uid;
    }

    public String getNikeName() {
        return nikeName;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }

    public APPDeviceInfoEntity getKrdevice() {
        return krdevice;
    }

    public void setKrdevice(APPDeviceInfoEntity krdevice) {
        this.krdevice = krdevice;
    }

    public XmDevice getXmDevice() {
        return xmDevice;
    }

    public void setXmDevice(XmDevice xmDevice) {
        this.xmDevice = xmDevice;
    }

    public boolean getXmDeviceOnlineState() {
        return xmDeviceOnlineState;
    }

    public void setXmDeviceOnlineState(boolean xmDeviceOnlineState) {
        this.xmDeviceOnlineState = xmDeviceOnlineState;
    }

    public int getAlarmState() {
        return alarmState;
    }

    /**
     * False whenever no SDK entity is attached, so a camera built without one is never treated as
     * N68 until setKrdevice supplies one.
     */
    public boolean isN68Solution() {
        return krdevice != null && krdevice.isN68Solution();
    }

    /**
     * The contains check keeps one object from being added twice. It compares references, so a
     * second MyCamera with the same uid is still added as a separate entry.
     */
    public void saveInCameraList() {
        if (!HiDataValue.CameraList.contains(this)) {
            HiDataValue.CameraList.add(this);
        }
    }

    public void deleteInCameraList() {
        HiDataValue.CameraList.remove(this);
    }
}
