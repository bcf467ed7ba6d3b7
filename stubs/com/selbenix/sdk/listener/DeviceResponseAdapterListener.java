// Stand-in for the cloud SDK's empty answer listener (com.selbenix.sdk, not served by any
// registry): callers override the answers they need.
package com.selbenix.sdk.listener;

import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.DoorSensorCallLog;
import com.selbenix.sdk.entity.DoorSensorTradeEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.entity.WD3CallPhone;

import org.json.JSONObject;

import java.util.ArrayList;

public class DeviceResponseAdapterListener implements DeviceResponseListener {

    @Override
    public void didLogin(int code, String msg, boolean test) {
    }

    @Override
    public void didGetAllDevice(int code, String msg, ArrayList<APPDeviceInfoEntity> devices) {
    }

    @Override
    public void didBindDevice(int status, String msg, APPDeviceInfoEntity device) {
    }

    @Override
    public void didUnbindDevice(int code, String msg, APPDeviceInfoEntity device) {
    }

    @Override
    public void didShareDevice(int code, String msg, APPDeviceInfoEntity device) {
    }

    @Override
    public void didSetDeviceName(int code, String msg, String deviceId, String uniqueDeviceId, String name) {
    }

    @Override
    public void didSetDeviceStatus(int code, String msg, APPDeviceInfoEntity device) {
    }

    @Override
    public void didGetDoorSensorInfo(int code, String msg, JSONObject data, APPDeviceInfoEntity device) {
    }

    @Override
    public void didGetDoorSensorCall(int code, String msg, String uniqueDeviceId, ArrayList<WD3CallPhone> phones) {
    }

    @Override
    public void didSetDoorSensorCall(int code, String msg, String uniqueDeviceId, WD3CallPhone phone) {
    }

    @Override
    public void didGetDoorSensorCallLogs(int code, String msg, String uniqueDeviceId, int total, int shows, int pages, ArrayList<DoorSensorCallLog> list) {
    }

    @Override
    public void didGetDoorSensorTradeLogs(int code, String msg, int pageCount, String uniqueDeviceId, int pageSize, int pageIndex, double balance, ArrayList<DoorSensorTradeEntity> trades) {
    }

    @Override
    public void didSetSirenStatus(int code, String msg, String mac, String model, int sirenonoff) {
    }

    @Override
    public void didSetKeyboardSound(int code, String msg, String account, String cmd, int value) {
    }

    @Override
    public void didSetReadyToArm(int code, String msg, String account, String cmd, int value) {
    }

    @Override
    public void didSetPanelLockKey(int code, String msg, String account, String cmd, int value) {
    }

    @Override
    public void didPushSetEventSound(int code, String msg, int event, String file) {
    }

    @Override
    public void didGetReports(int code, String msg, int total, int pageIndex, ArrayList<ReportInfoEntity> reports) {
    }

    @Override
    public void didSuperCustom(ResponseEntity response) {
    }

    @Override
    public void didSuperEventResponse(ReportInfoEntity report) {
    }

    @Override
    public void didEventResponse(ReportInfoEntity report) {
    }
}
