/*
 * Declares the contract a device-list RecyclerView adapter must meet: finding rows by uid or
 * position, reporting the outcome of deleting or sharing a device, pushing per-camera changes in
 * state, name, arm mode, snapshot, alarm or removal into their rows, and refreshing or rebuilding
 * the whole list.
 */
package com.elnodor.main;

import android.support.v7.widget.RecyclerView;

import com.elnodor.bean.MyCamera;
import com.selbenix.listener.DeviceCMDListener;

/**
 * The device list's adapter as the list fragment drives it: rows over HiDataValue.CameraList and the
 * updates that the SDK replies bring.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void setDeviceCMDListener(DeviceCMDListener deviceCMDListener);

    public abstract MyCamera findAdapterCamera(String uid);

    public abstract MyCamera findCameraByPos(int position);

    public abstract void didDeletePWDevice(boolean isSuccess);

    public abstract void didSharePWDevice(boolean isSuccess);

    public abstract void notifyState(MyCamera camera);

    public abstract void notifyName(MyCamera camera, String name);

    public abstract void notifyArm(MyCamera camera, boolean isArm);

    public abstract void notifyArm(MyCamera camera, int arm);

    public abstract void notifySnapshot(MyCamera camera);

    public abstract void notifyAlarm(MyCamera camera);

    public abstract void notifyRemoved(MyCamera camera);

    public abstract void notifyRefresh();

    public abstract void generateList();
}
