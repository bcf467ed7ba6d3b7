/*
 * Android screen for one wgd16 device. It shows the alarm state, the title and the fan animation,
 * and sends status, test, switch and alarm-clear requests through the shared SDK. Clicks and SDK
 * callbacks do not touch views directly. They post Handler_key messages, and the handler performs
 * the UI work and sends the requests. Each request posts a fail or timeout message 10 s later,
 * which a success message cancels. appDevice, mOnOff and pDialog are shared between the callbacks
 * and the handler, and mOnOff must be set before SWITCH or TEST is handled because updateState
 * sends it.
 */
package com.selbenix.cloud.module.wgd16;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.config.NetFunc;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.cloud.push.WSD05SoundPoolUtlis;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.util.io.StringUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SettingManager;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.CrashApplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every clickable view wired in initViews.
 */
public class WGD16_MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_remark;
    private ImageView iv_settings;
    private ImageView iv_state;
    private ImageButton ib_remote_testing;
    private ImageView iv_gas_valve;
    private ImageView iv_exhaust_fan;
    /**
     * Stays true from onCreate until the first onPause, so the first onResume skips the redraw and
     * the reply to initData's status request drives it instead.
     */
    private boolean isFirst;
    private ImageView iv_arm_clear;

    private int mOnOff; // bit 2: exhaust fan; bits 0 and 7: gas valve command

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wgd16);
        isFirst = true;
        appDevice = getCurrentDevice();
        // Every later step reads appDevice, so without a current device the screen closes at once.
        if (appDevice == null) {
            finish();
            return;
        }
        initViews();
        // The dialog is built before initData because GET_STATUE shows it. It stays non-cancelable
        // until the first UPDATE_UI.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.kr_loading_data));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        initData();
    }

    /**
     * Does nothing when appDevice is null. It is also called after a successful alarm clear and
     * from onNewIntent to restart the status cycle.
     */
    private void initData() {
        if (appDevice != null) {
            // Asks for status now and again at 3 s and 6 s, and gives up at 9 s. The first
            // UPDATE_UI removes the status messages still pending, so one reply cancels the
            // remaining retries and the timeout.
            handler.sendEmptyMessage(Handler_key.GET_STATUE.ordinal());
            handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE.ordinal(), 3000);
            handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE.ordinal(), 6000);
            handler.sendEmptyMessageDelayed(Handler_key.GET_STATUE_TIMEOUT.ordinal(), 9000);
        }
    }

    /**
     * The settings icon starts hidden, and UPDATE_UI shows it once a current device is found.
     */
    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_remark = (TextView) findViewById(R.id.tvTitle_name);
        iv_settings = (ImageView) findViewById(R.id.iv_settings);
        iv_settings.setVisibility(View.GONE);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        iv_arm_clear = (ImageView) findViewById(R.id.iv_arm_clear);
        ib_remote_testing = (ImageButton) findViewById(R.id.ib_remote_testing);
        iv_gas_valve = (ImageView) findViewById(R.id.iv_gas_valve);
        iv_exhaust_fan = (ImageView) findViewById(R.id.iv_exhaust_fan);

        iv_back.setOnClickListener(this);
        iv_arm_clear.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        ib_remote_testing.setOnClickListener(this);
        iv_gas_valve.setOnClickListener(this);
        iv_exhaust_fan.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back from another screen, such as settings, the view is redrawn from
        // the current device without a network request.
        if (!isFirst) {
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirst = false;
    }

    /**
     * Test, switch and clear each post their request message now and a fallback 10 s later. The
     * matching success message removes all queued messages, which cancels that fallback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_remote_testing:
                if (appDevice != null) {
                    handler.sendEmptyMessage(Handler_key.TEST.ordinal());
                    handler.sendEmptyMessageDelayed(
                            Handler_key.SWITCH_FAIL.ordinal(), 10000);
                }
                break;
            case R.id.iv_arm_clear:
                if (appDevice != null) {
                    // The button stays disabled until success, timeout, or a missing SDK
                    // re-enables it, so repeated taps cannot queue several clear requests.
                    iv_arm_clear.setClickable(false);
                    handler.sendEmptyMessage(Handler_key.ARM_CLEAR.ordinal());
                    handler.sendEmptyMessageDelayed(
                            Handler_key.ARM_CLEAR_TIMEOUT.ordinal(), 10000);
                }
                break;
            case R.id.iv_exhaust_fan:
                if (appDevice == null)
                    return;
                // The new value is built from the device's last reported onoff, not from the
                // previous mOnOff, so an earlier failed command leaves nothing behind.
                mOnOff = appDevice.getGd16_onoff();
                // If bit 2 is set, AND 11 (binary 1011) clears bit 2 and bits 4 to 7. Otherwise OR
                // 4 sets it. Example: onoff 5 gives 5 & 11 = 1 (fan off), and onoff 1 gives 1 | 4
                // = 5.
                if ((mOnOff & 4) >= 1)
                    mOnOff &= 11;
                else
                    mOnOff |= 4;
                // Clearing bit 7 keeps the valve command bit out of a fan command. Example: 133
                // (10000101) & 127 = 5.
                mOnOff &= 127;
                // Only mOnOff changes here. updateState sends it when SWITCH is handled, and
                // appDevice keeps the old value until a reply arrives.
                handler.sendEmptyMessage(Handler_key.SWITCH.ordinal());
                handler.sendEmptyMessageDelayed(
                        Handler_key.SWITCH_FAIL.ordinal(), 10000);

                break;
            case R.id.iv_gas_valve:
                if (appDevice == null)
                    return;
                mOnOff = appDevice.getGd16_onoff();
                // The valve tap does not toggle: it clears bit 0 and sets bit 7 and keeps the fan
                // bit. Example: onoff 5 gives 5 & 254 = 4, then 4 | 128 = 132.
                mOnOff &= 254;
                mOnOff |= 128;
                handler.sendEmptyMessage(Handler_key.SWITCH.ordinal());
                handler.sendEmptyMessageDelayed(
                        Handler_key.SWITCH_FAIL.ordinal(), 10000);
                break;
            case R.id.iv_settings:
                startActivity(new Intent(this, WGD16_SettingsActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so neither outlives the activity, and no queued
        // retry or timeout runs after it.
        DialogUtils.dismissDialog(pDialog, pwdDialog);
        handler.removeCallbacksAndMessages(null);
        getSuperTradeLogCache().clear();
    }

    /**
     * Reply to getDoorSensorInfo. Success stores the device and posts UPDATE_UI, and failure is
     * handled as a timeout that stops the remaining retries.
     */
    @Override
    public void didGetDoorSensorInfo(int errorCode, String errorMsg,
                                     JSONObject json, final APPDeviceInfoEntity appDevice) {
        if (errorCode == 0) {
            this.appDevice = appDevice;
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        } else {
            handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
        }
    }

    @Override
    public void didSetDeviceName(int code, String msg, String deviceId, String uniqueDeviceId,
                                 String name) {
        if (code == 0) {
            handler.sendEmptyMessage(Handler_key.UPDATE_NAME.ordinal());
        } else {
            handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
        }
    }

    /**
     * No id matches while no device is current.
     */
    private boolean isCurrentDevice(String uniqueDeviceId) {
        if (uniqueDeviceId == null || appDevice == null)
            return false;
        if (uniqueDeviceId.equals(appDevice.getUniqueDeviceId()))
            return true;
        return false;
    }

    @Override
    public void didEventResponse(ReportInfoEntity reportInfoEntity) {
        // A pushed event for another device is ignored. For this device it triggers a fresh fetch,
        // whose reply comes back through didGetDoorSensorInfo.
        LogUtils.i("WD3 事件上报", "服务器推送事件更新数据");
        if (isCurrentDevice(reportInfoEntity.getUniqueDeviceId())) {
            getDoorSensorInfo(appDevice);
        }
    }

    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        super.didSuperCustom(responseEntity);
        String action = responseEntity.getFunc();
        try {
            int code = responseEntity.getCode();
            if (NetFunc.CLEAR_ARMING.getResponseFunc().equals(action)) {// 报警清除
                if (code == 0) {
                    handler.sendEmptyMessage(Handler_key.ARM_CLEAR_SUCCESS.ordinal());
                } else {
                    ToastUtils.showLong(
                            getApplicationContext(),
                            responseEntity.getMsg());
                }
            } else if (NetFunc.GD16_STATE.getResponseFunc().equals(action)) { // 远程测试/开关
                if (code == 0) {
                    if (appDevice != null) {
                        // The reported onoff goes into appDevice only. SWITCH_SUCCESS redraws from
                        // mOnOff, which is the value that was sent.
                        appDevice.setGd16_onoff((Integer) responseEntity.getData().get("onoff"));
                    }
                    handler.sendEmptyMessage(Handler_key.SWITCH_SUCCESS.ordinal());
                } else {
                    ToastUtils.showLong(
                            getApplicationContext(),
                            responseEntity.getMsg());
                    // Posting SWITCH_FAIL now redraws the fan from the device record and removes
                    // the 10 s fallback queued by onClick.
                    handler.sendEmptyMessage(Handler_key.SWITCH_FAIL.ordinal());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (Handler_key.values()[msg.what]) {
                case UPDATE_UI:
                    // Clears the status retries and timeout only; a pending SWITCH_FAIL or
                    // ARM_CLEAR_TIMEOUT stays.
                    handler.removeMessages(Handler_key.GET_STATUE.ordinal());
                    handler.removeMessages(Handler_key.GET_STATUE_TIMEOUT.ordinal());
                    // After the first reply the user may dismiss later loading dialogs.
                    pDialog.setCanceledOnTouchOutside(true);
                    pDialog.setCancelable(true);
                    DialogUtils.dismissDialog(pDialog);
                    try {
                        // The device is reloaded from getCurrentDevice, so the display follows
                        // that source rather than the object passed to didGetDoorSensorInfo.
                        appDevice = getCurrentDevice();
                        if (appDevice == null) {
                            iv_settings.setVisibility(View.GONE);
                            return;
                        }
                        iv_settings.setVisibility(View.VISIBLE);
                        tv_remark.setText(appDevice.getName());
                        // Runs on every redraw, so a device password that does not match can bring
                        // back the prompt each time the view is refreshed.
                        checkPwd(appDevice.getWd3_pwd());
                        String deviceName = appDevice.getName();
                        // A device with an empty name is titled with its device type instead.
                        if (StringUtils.isEmpty(deviceName)) {
                            tv_remark.setText(appDevice.getDeviceType());
                        } else {
                            tv_remark.setText(deviceName);
                        }
                        // 在布防状态时才显示clear button
                        String alarmstatus = appDevice.getWsd05_armstate();
                        // Empty state shows the normal icon; "arming" shows the alarm icon, with
                        // the clear button only while armsound is 1; "fault" shows the fault icon.
                        // Any other value leaves the icon and button unchanged.
                        if (StringUtils.isEmpty(alarmstatus)) {
                            iv_state.setImageResource(R.drawable.state_normal);
                            iv_arm_clear.setVisibility(View.GONE);
                        } else if ("arming".equals(alarmstatus)) {
                            iv_state.setImageResource(R.drawable.state_alarm);
                            if (1 == appDevice.getWsd05_armsound()) {
                                iv_arm_clear.setVisibility(View.VISIBLE);
                            } else {
                                iv_arm_clear.setVisibility(View.GONE);
                            }
                        } else if ("fault".equals(alarmstatus)) {
                            iv_state.setImageResource(R.drawable.state_fault);
                            iv_arm_clear.setVisibility(View.GONE);
                        }

                        // 阀门和风扇状态
                        mOnOff = appDevice.getGd16_onoff();
                        updateSwitch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_STATUE:
                    if (appDevice != null) {
                        DialogUtils.showDialog(WGD16_MainActivity.this,
                                pDialog);
                        // Each retry shows the dialog again and sends another status request.
                        getDoorSensorInfo(appDevice);
                    }
                    break;
                case GET_STATUE_TIMEOUT:
                    // Stops the retries that are still pending and hides the dialog.
                    handler.removeMessages(Handler_key.GET_STATUE.ordinal());
                    handler.removeMessages(Handler_key.GET_STATUE_TIMEOUT.ordinal());
                    DialogUtils.dismissDialog(pDialog);
                    ToastUtils.showShort(WGD16_MainActivity.this, R.string.kr_loading_data_timeout);
                    break;
                case UPDATE_NAME:
                    tv_remark.setText(appDevice.getName());
                    break;
                case ARM_CLEAR:
                    DialogUtils.showDialog(WGD16_MainActivity.this, pDialog);
                    clearArm();
                    break;
                case ARM_CLEAR_SUCCESS:
                    // Removes every pending message, including the 10 s timeout, and stops the
                    // alarm sound. It then restarts the status cycle so the new arm state is
                    // fetched and UPDATE_UI dismisses the dialog.
                    handler.removeCallbacksAndMessages(null);
                    iv_arm_clear.setClickable(true);
                    WSD05SoundPoolUtlis.getInstance().pausePlay();
                    initData();
                    break;
                case ARM_CLEAR_TIMEOUT:
                    // Clears every queued message, including any status retry still pending.
                    handler.removeCallbacksAndMessages(null);
                    iv_arm_clear.setClickable(true);
                    DialogUtils.dismissDialog(pDialog);
                    ToastUtils.showShort(WGD16_MainActivity.this, R.string.kr_loading_data_timeout);
                    break;
                case TEST:
                    DialogUtils.showDialog(WGD16_MainActivity.this, pDialog);
                    // A test sends the current mOnOff unchanged, with istest set to 1.
                    updateState(1);
                    break;
                case SWITCH:
                    DialogUtils.showDialog(WGD16_MainActivity.this, pDialog);
                    updateState(0);
                    break;
                case SWITCH_SUCCESS:
                    // Removes every queued message, including status retries that initData may
                    // still have pending.
                    handler.removeCallbacksAndMessages(null);
                    DialogUtils.dismissDialog(pDialog);
                    updateSwitch();
                    break;
                case SWITCH_FAIL:
                    handler.removeCallbacksAndMessages(null);
                    // Restores mOnOff and the fan animation from the device record, dropping the
                    // value that was sent.
                    DialogUtils.dismissDialog(pDialog);
                    if (appDevice != null) {
                        mOnOff = appDevice.getGd16_onoff();
                        updateSwitch();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Kept so checkPwd does not open a second prompt while one is showing, and so onDestroy can
     * dismiss it.
     */
    private Dialog pwdDialog;

    // 更新风扇动画
    private void updateSwitch() {
        if ((mOnOff & 4) >= 1) {
            Animation animation = AnimationUtils.loadAnimation(
                    WGD16_MainActivity.this, R.anim.rotate_anim);
            animation.setInterpolator(new LinearInterpolator());
            if (animation != null) {
                iv_exhaust_fan.startAnimation(animation);
            } else {
                iv_exhaust_fan.setAnimation(animation);
                iv_exhaust_fan.startAnimation(animation);
            }
        } else {
            iv_exhaust_fan.clearAnimation();
        }
    }

    // 检测设备密码
    protected void checkPwd(final String devicePwd) {
        if (StringUtils.isEmpty(devicePwd)) {
            return;
        }
        final String mac = appDevice.getUniqueDeviceId();// 设备mac地址
        final String savePwd = settingManager.getDevicePwd(mac).substring(0, 4);
        LogUtils.i("WD3", "checkPwd");
        if (!devicePwd.equals("1234")
                && !devicePwd.equals(savePwd)
                && (pwdDialog == null || !pwdDialog.isShowing())) {
            pwdDialog = DialogUtils.getCheckPwdDialog(
                    WGD16_MainActivity.this,
                    getString(R.string.kr_w10c_device_pwd),
                    getString(R.string.kr_w10c_input_device_pwd), devicePwd,
                    new DialogUtils.Did() {

                        @Override
                        public void didConfirm(String pwd) {
                            settingManager.setDevicePwd(mac, pwd);
                        }

                        @Override
                        public void didError(String msg) {
                            ToastUtils.showShort(getApplicationContext(),
                                    R.string.kr_login_failed_pwd_error);
                        }
                    }, 4);
            DialogUtils.showDialog(WGD16_MainActivity.this, pwdDialog);
        }
    }

    // 清除归零
    private void clearArm() {
        if (CrashApplication.sSelbenixWifiSDK != null) {
            SettingManager settingManager = SettingManager
                    .getInstance(WGD16_MainActivity.this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("managerid", settingManager.getManagerId());
            map.put("id", appDevice.getDatebaseId());
            map.put("iscleararming", 1);// gd16 该值一直为1
            CrashApplication.sSelbenixWifiSDK.sendCustomCMD(
                    NetFunc.CLEAR_ARMING.getRequestFunc(), map);
        } else {
            iv_arm_clear.setClickable(true);
        }
    }

    // 设置拨测和阀门开关
    private void updateState(int test) {
        if (CrashApplication.sSelbenixWifiSDK != null) {
            SettingManager settingManager = SettingManager
                    .getInstance(WGD16_MainActivity.this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("managerid", settingManager.getManagerId());
            map.put("deviceid", appDevice.getDatebaseId());
            map.put("istest", test);
            map.put("iscleararming", 0);
            map.put("onoff", mOnOff);
            CrashApplication.sSelbenixWifiSDK.sendCustomCMD(
                    NetFunc.GD16_STATE.getRequestFunc(), map);
        }
    }

    /**
     * Each constant's ordinal is used as its message code, both when posting and when decoding in
     * handleMessage.
     */
    private enum Handler_key {
        UPDATE_UI, GET_STATUE, GET_STATUE_TIMEOUT, UPDATE_NAME, ARM_CLEAR, ARM_CLEAR_SUCCESS, ARM_CLEAR_TIMEOUT, TEST, SWITCH, SWITCH_SUCCESS, SWITCH_FAIL

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        appDevice = getCurrentDevice();
        if (appDevice == null) {
            finish();
            return;
        }
        initData();
    }
}
