/*
 * Gives every screen the same wiring to the two SDK singletons held in CrashApplication. The
 * screen registers itself as listener of both in onCreate and again in onResume. Requests leave
 * through protected wrappers that only forward their arguments to the cloud SDK and return
 * nothing. Answers come back through listener methods that do nothing here, so each subclass
 * overrides only those it handles. The current device is read once at creation. The camera SDK's
 * smart-config result is relayed to the didSmartConfigBind hook.
 */
package com.selbenix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calviza.listener.CalviZaSDKListener;
import com.elnodor.base.CrashApplication;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmSharedUserInfo;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.DoorSensorCallLog;
import com.selbenix.sdk.entity.DoorSensorTradeEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.entity.WD3CallPhone;
import com.selbenix.sdk.listener.DeviceResponseListener;
import com.selbenix.sdk.util.ui.SettingManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens. The screen in front is the listener of both SDKs: the cloud SDK's answers
 * reach the did* methods that a screen overrides, the cloud calls are forwarded to the SDK, and
 * PuweiSDK's answers reach the on* methods (smart config binding: didSmartConfigBind).
 */
public class BaseActivity extends FragmentActivity implements DeviceResponseListener, CalviZaSDKListener {

    /** The device that the screen was opened for: the SDK's current device. */
    protected APPDeviceInfoEntity appDevice;
    /**
     * Created for every screen in onCreate but never shown by this class; subclasses show and
     * dismiss it around their own requests.
     */
    protected ProgressDialog pDialog;
    /**
     * Stored login settings (username, password, auto-login flag), read and written by the login
     * screens.
     */
    protected SettingManager settingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingManager = SettingManager.getInstance(this);
        // Read once, so appDevice keeps this device even if the SDK's current device changes
        // later; getCurrentDevice() asks the SDK again on each call.
        appDevice = CrashApplication.sSelbenixWifiSDK.getCurrentDevice();
        pDialog = new ProgressDialog(this);
        // Registered already at creation, so answers that arrive before onResume reach this screen
        // too.
        CrashApplication.sSelbenixWifiSDK.setDeviceListener(this);
        CrashApplication.sPuweiSDK.setCalviZaSDKListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume: after a later screen has made itself the listener, a
        // screen coming back to the front takes the answers again.
        CrashApplication.sSelbenixWifiSDK.setDeviceListener(this);
        CrashApplication.sPuweiSDK.setCalviZaSDKListener(this);
    }

    /**
     * Public, unlike the other wrappers; the function name and parameter map go to the cloud SDK
     * unchanged.
     */
    public void sendCustomCMD(String func, Map<String, Object> params) {
        CrashApplication.sSelbenixWifiSDK.sendCustomCMD(func, params);
    }

    /**
     * Asks the SDK on every call, unlike the appDevice field captured in onCreate.
     */
    protected APPDeviceInfoEntity getCurrentDevice() {
        return CrashApplication.sSelbenixWifiSDK.getCurrentDevice();
    }

    /**
     * This wrapper and those below it only forward to the cloud SDK and return nothing, so any
     * result must arrive later through a listener method.
     */
    protected void bindSuperDevice(String deviceType, String uniqueDeviceId, String name, String address) {
        CrashApplication.sSelbenixWifiSDK.bindSuperDevice(deviceType, uniqueDeviceId, name, address);
    }

    protected void unbindSuperDevice(String deviceType, String uniqueDeviceId) {
        CrashApplication.sSelbenixWifiSDK.unbindSuperDevice(deviceType, uniqueDeviceId);
    }

    protected void shareSuperDevice(String deviceType, String deviceId, String account) {
        CrashApplication.sSelbenixWifiSDK.shareSuperDevice(deviceType, deviceId, account);
    }

    protected void setDeviceName(APPDeviceInfoEntity device, String name, String address) {
        CrashApplication.sSelbenixWifiSDK.setDeviceName(device, name, address);
    }

    protected void getDoorSensorInfo(APPDeviceInfoEntity device) {
        CrashApplication.sSelbenixWifiSDK.getDoorSensorInfo(device);
    }

    protected void setDoorSensorInfo(APPDeviceInfoEntity device) {
        CrashApplication.sSelbenixWifiSDK.setDoorSensorInfo(device);
    }

    protected void getDoorSensorCall(APPDeviceInfoEntity device) {
        CrashApplication.sSelbenixWifiSDK.getDoorSensorCall(device);
    }

    protected void setDoorSensorCall(APPDeviceInfoEntity device, WD3CallPhone phone) {
        CrashApplication.sSelbenixWifiSDK.setDoorSensorCall(device, phone);
    }

    /**
     * The page is passed on as given, with no range check here.
     */
    protected void getDoorSensorCallLogs(APPDeviceInfoEntity device, int page) {
        CrashApplication.sSelbenixWifiSDK.getDoorSensorCallLogs(device, page);
    }

    protected void getDoorSensorTradeLogs(APPDeviceInfoEntity device, int page) {
        CrashApplication.sSelbenixWifiSDK.getDoorSensorTradeLogs(device, page);
    }

    /**
     * Returned as the SDK hands it over; this method makes no copy.
     */
    protected ArrayList<DoorSensorTradeEntity> getSuperTradeLogCache() {
        return CrashApplication.sSelbenixWifiSDK.getSuperTradeLogCache();
    }

    /**
     * Read from the SDK on each call, so it reflects the SDK's state at that moment.
     */
    protected int getWD3TradeLogPageIndex() {
        return CrashApplication.sSelbenixWifiSDK.getWD3TradeLogPageIndex();
    }

    /**
     * onoff goes to the SDK as a plain int; this class does not check its range.
     */
    protected void setSirenStatus(APPDeviceInfoEntity device, int onoff) {
        CrashApplication.sSelbenixWifiSDK.setSirenStatus(device, onoff);
    }

    protected void setKeyboardSound(APPDeviceInfoEntity device, int onoff) {
        CrashApplication.sSelbenixWifiSDK.setKeyboardSound(device, onoff);
    }

    protected void setReadyToArm(APPDeviceInfoEntity device, int onoff) {
        CrashApplication.sSelbenixWifiSDK.setReadyToArm(device, onoff);
    }

    protected void setPanelLockKey(APPDeviceInfoEntity device, int onoff) {
        CrashApplication.sSelbenixWifiSDK.setPanelLockKey(device, onoff);
    }

    /**
     * Takes no device, unlike the setters above; event and file go to the SDK as given.
     */
    protected void setPushFile(int event, String file) {
        CrashApplication.sSelbenixWifiSDK.setPushFile(event, file);
    }

    /**
     * Listener methods from here on do nothing by default, so an answer a screen does not override
     * is simply dropped.
     */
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
    public void didGetDoorSensorCallLogs(int code, String msg, String uniqueDeviceId, int total, int shows, int pages,
                                         ArrayList<DoorSensorCallLog> list) {
    }

    @Override
    public void didGetDoorSensorTradeLogs(int code, String msg, int pageCount, String uniqueDeviceId, int pageSize,
                                          int pageIndex, double balance, ArrayList<DoorSensorTradeEntity> trades) {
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

    /**
     * Part of neither listener interface: onSmartConfigBind below calls it, so screens override
     * this name instead of the camera SDK's callback.
     */
    public void didSmartConfigBind(boolean isSuc, XmDevice xmDevice, int errorMsg, String uuid, String apUser, XmErrInfo xmErrInfo) {
    }

    /**
     * The camera SDK callbacks from here on are empty defaults as well, except onSmartConfigBind.
     */
    @Override
    public void onSDKInit(boolean isSuccess, XmErrInfo errInfo) {
    }

    @Override
    public void onLoginAccount(boolean isSuccess, XmAccount account, XmErrInfo errInfo) {
    }

    @Override
    public void onLoginMgr(boolean isSuccess, XmErrInfo errInfo) {
    }

    @Override
    public void onShareDevice(boolean isSuccess, XmErrInfo errInfo) {
    }

    @Override
    public void onGetDeviceSharedUsers(boolean isSuccess, List<XmSharedUserInfo> users, XmErrInfo errInfo) {
    }

    @Override
    public void onGetDeviceList(boolean isSuccess, List<XmDevice> devices, XmErrInfo errInfo) {
    }

    @Override
    public void onGetDevOnlineState(boolean isSuccess, XmErrInfo errInfo) {
    }

    @Override
    public void onGetDevOnlineStateResult(boolean isOnline, int cameraId) {
    }

    @Override
    public void onLanSearchStart(boolean isSuccess, XmErrInfo errInfo) {
    }

    @Override
    public void onLanSearchResult(boolean isSuccess, List<XmDevice> devices, XmErrInfo errInfo) {
    }

    @Override
    public void onSmartConfigBind(boolean isSuccess, XmDevice device, int code, String uuid, String user, XmErrInfo errInfo) {
        // All six values are handed over unchanged; the int code arrives as the errorMsg
        // parameter.
        didSmartConfigBind(isSuccess, device, code, uuid, user, errInfo);
    }

    /**
     * Unlike onSmartConfigBind, the LAN config result is not relayed to any hook.
     */
    @Override
    public void onLanConfigBind(boolean isSuccess, XmDevice device, int code, String uuid, String user, XmErrInfo errInfo) {
    }
}
