package com.selbenix.listener;

import com.selbenix.sdk.entity.APPDeviceInfoEntity;

import java.util.ArrayList;

/**
 * Device commands the device list hands to its host activity, which sends them through the cloud
 * SDK and reports the results back to the list.
 */
public interface DeviceCMDListener {

    void getAllDeviceList(int pageSize, int pageIndex);

    ArrayList<APPDeviceInfoEntity> getDeviceCache();

    /** Makes the device the current one, for the screen opened next. */
    void setDevice(APPDeviceInfoEntity device);

    void unbindDevice(String deviceType, String uniqueDeviceId);

    void shareDevice(String deviceType, String account, String deviceId);

    void setDevName(APPDeviceInfoEntity device, String name, String address);

    /** Arms (true) or disarms (false) the device with this database id. */
    void setDeviceStatus(String deviceId, boolean arm);
}
