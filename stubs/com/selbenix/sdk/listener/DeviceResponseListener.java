// Stand-in for the cloud SDK's answer interface (com.selbenix.sdk, not served by any registry).
// SelbenixWifiSDK calls it on the main thread. Codes: 0 success; otherwise msg says why.
package com.selbenix.sdk.listener;

import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.DoorSensorCallLog;
import com.selbenix.sdk.entity.DoorSensorTradeEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.entity.WD3CallPhone;

import org.json.JSONObject;

import java.util.ArrayList;

public interface DeviceResponseListener {

    /** test: the account is a test account. */
    void didLogin(int code, String msg, boolean test);

    /** The devices of the account (the new device cache). */
    void didGetAllDevice(int code, String msg, ArrayList<APPDeviceInfoEntity> devices);

    /** status 0 bound, 1 already bound to this account. */
    void didBindDevice(int status, String msg, APPDeviceInfoEntity device);

    void didUnbindDevice(int code, String msg, APPDeviceInfoEntity device);

    void didShareDevice(int code, String msg, APPDeviceInfoEntity device);

    void didSetDeviceName(int code, String msg, String deviceId, String uniqueDeviceId, String name);

    /** After an arm or disarm; the device carries the new ustate. */
    void didSetDeviceStatus(int code, String msg, APPDeviceInfoEntity device);

    /** data: the device's reported fields and its "mac". */
    void didGetDoorSensorInfo(int code, String msg, JSONObject data, APPDeviceInfoEntity device);

    void didGetDoorSensorCall(int code, String msg, String uniqueDeviceId, ArrayList<WD3CallPhone> phones);

    void didSetDoorSensorCall(int code, String msg, String uniqueDeviceId, WD3CallPhone phone);

    /** total entries, shows per page, pages: the page returned. */
    void didGetDoorSensorCallLogs(int code, String msg, String uniqueDeviceId, int total, int shows, int pages,
                                  ArrayList<DoorSensorCallLog> list);

    /** pageCount: total entries; the page is also in SelbenixWifiSDK.getSuperTradeLogCache. */
    void didGetDoorSensorTradeLogs(int code, String msg, int pageCount, String uniqueDeviceId, int pageSize,
                                   int pageIndex, double balance, ArrayList<DoorSensorTradeEntity> trades);

    void didSetSirenStatus(int code, String msg, String mac, String model, int sirenonoff);

    void didSetKeyboardSound(int code, String msg, String account, String cmd, int value);

    void didSetReadyToArm(int code, String msg, String account, String cmd, int value);

    void didSetPanelLockKey(int code, String msg, String account, String cmd, int value);

    /** file: "x_soundType_soundTime". */
    void didPushSetEventSound(int code, String msg, int event, String file);

    /** One page of the account's event reports, newest first. */
    void didGetReports(int code, String msg, int total, int pageIndex, ArrayList<ReportInfoEntity> reports);

    /** The answer to a custom command. */
    void didSuperCustom(ResponseEntity response);

    /** An event pushed by a device, as it arrives. */
    void didSuperEventResponse(ReportInfoEntity report);

    /** The same event, after the device cache has taken it in. */
    void didEventResponse(ReportInfoEntity report);
}
