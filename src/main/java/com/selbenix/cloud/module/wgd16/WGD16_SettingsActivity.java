/*
 * Settings screen for one device that shows its heartbeat interval and two linkage switches, and
 * changes them through server calls. Every UI change goes through the Handler. onResume and the
 * server callbacks post UPDATE_UI, which reloads the current device and redraws the screen. A row
 * click computes a new mOnOff bit mask, posts SWITCH to send it and posts a 10-second SWITCH_FAIL
 * timeout. The GD16_STATE reply in didSuperCustom posts SWITCH_SUCCESS or SWITCH_FAIL; either one
 * clears all queued messages, including that timeout, and hides the progress dialog.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.config.NetFunc;
import com.selbenix.cloud.module.wsd05.WSD05_AlarmNumbersActivity;
import com.selbenix.cloud.module.wsd05.WSD05_BalanceActivity;
import com.selbenix.cloud.module.wsd05.WSD05_CallLogActivity;
import com.selbenix.cloud.module.wsd05.WSD05_DeviceInfoActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.util.net.NetworkUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SettingManager;
import com.selbenix.sdk.util.ui.SystenUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.CrashApplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WGD16_SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both toggles show bits of mOnOff and are redrawn by updateSwitch; click handling is
     * registered on their enclosing rows.
     */
    private ToggleButton tb_gas_valve_Linkage, tb_exhaust_fan_linkage;
    private TextView tv_heartbeat_time;

    /**
     * Holds the heartbeat picker so onDestroy can dismiss it; it stays null until the picker is
     * first opened.
     */
    private Dialog dialog;

    private String[] heartbeatModes;
    private int heartbeatMode;//0:快 1:中 2.省

    /**
     * Bit 0x02 drives the gas valve toggle and bit 0x08 the exhaust fan toggle, and any nonzero
     * masked result counts as on, so 0x0A turns both on and 0x08 turns on only the fan.
     */
    private void updateSwitch() {
        if ((mOnOff & 0x02) >= 1) {
            tb_gas_valve_Linkage.setChecked(true);
        } else {
            tb_gas_valve_Linkage.setChecked(false);
        }
        if ((mOnOff & 0x08) >= 1) {
            tb_exhaust_fan_linkage.setChecked(true);
        } else {
            tb_exhaust_fan_linkage.setChecked(false);
        }
    }

    /**
     * Sends mOnOff with the manager and device ids as a GD16_STATE command. With no SDK instance
     * nothing is sent, and only the pending 10-second SWITCH_FAIL then closes the progress dialog.
     */
    private void requestUpdateSwitch() {
        if (CrashApplication.sSelbenixWifiSDK != null) {
            SettingManager manager = SettingManager.getInstance(this);
            HashMap<String, Object> params = new HashMap<>();
            params.put("managerid", manager.getManagerId());
            params.put("deviceid", appDevice.getDatebaseId());
            params.put("istest", 0);
            params.put("iscleararming", 0);
            params.put("onoff", mOnOff);
            CrashApplication.sSelbenixWifiSDK.sendCustomCMD(NetFunc.GD16_STATE.getRequestFunc(), params);
        }

    }

    /**
     * A null id never matches, nor does any id while no device is current.
     */
    private boolean isCurrentDevice(String deviceId) {
        return deviceId != null && appDevice != null && deviceId.equals(appDevice.getUniqueDeviceId());
    }

    /**
     * Holds the switch bit mask: the device's stored value after UPDATE_UI, and the requested
     * value between a click and its reply.
     */
    private int mOnOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_wgd16);

        // The ll_cn block stays visible only when the phone language is "china" and the time zone
        // server is 1; any other combination hides it.
        if (!(SystenUtils.getPhoneLanguage().equals("china") && NetworkUtils.getCurrentTimeZoneServer() == 1)) {
            findViewById(R.id.ll_cn).setVisibility(View.GONE);
        }

        // Without a current device there is nothing to show, so the screen closes before any view
        // or request uses appDevice.
        appDevice = getCurrentDevice();
        if (appDevice == null) {
            finish();
            return;
        }
        initViews();

        // The user cannot cancel this dialog, so it stays up until SWITCH_SUCCESS, SWITCH_FAIL or
        // GET_STATUE_TIMEOUT dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.kr_loading_data));
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);
        getDoorSensorTradeLogs(appDevice, 1);
    }

    protected void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_alarm_set = (TextView) findViewById(R.id.tv_alarm_set);
        RelativeLayout rl_heartbeat_time = (RelativeLayout) findViewById(R.id.rl_heartbeat_time);
        TextView tv_alarm_number = (TextView) findViewById(R.id.tv_alarm_number);
        TextView tv_log_info = (TextView) findViewById(R.id.tv_log_info);
        TextView tv_balance_info = (TextView) findViewById(R.id.tv_balance_info);
        tv_heartbeat_time = (TextView) findViewById(R.id.tv_heartbeat_time);


        tb_gas_valve_Linkage = (ToggleButton) findViewById(R.id.tb_gas_valve_Linkage);
        tb_exhaust_fan_linkage = (ToggleButton) findViewById(R.id.tb_exhaust_fan_linkage);


        iv_back.setOnClickListener(this);
        tv_alarm_set.setOnClickListener(this);
        rl_heartbeat_time.setOnClickListener(this);
        tv_alarm_number.setOnClickListener(this);
        tv_log_info.setOnClickListener(this);
        tv_balance_info.setOnClickListener(this);
        findViewById(R.id.rl_gas_valve_Linkage).setOnClickListener(this);
        findViewById(R.id.rl_exhaust_fan_linkage).setOnClickListener(this);


        // The order must match heartbeatMode: index 0 is fast, 1 is normal, 2 is power saving.
        heartbeatModes = new String[]{
                getString(R.string.kr_wd3_heart_beat_fast),
                getString(R.string.kr_wd3_heart_beat_normal),
                getString(R.string.kr_wd3_heart_beat_power_saving)
        };

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.what carries an enum ordinal, so reordering Handler_key changes which case a
            // posted message reaches, and a value outside the ordinals throws.
            Handler_key key = Handler_key.values()[msg.what];
            switch (key) {
                case UPDATE_UI:
                    // Drops only the status messages; a queued SWITCH_FAIL timeout stays.
                    handler.removeMessages(Handler_key.GET_STATUE.ordinal());
                    handler.removeMessages(Handler_key.GET_STATUE_TIMEOUT.ordinal());
                    try {
                        appDevice = getCurrentDevice();
                        if (appDevice == null) {
                            return;
                        }
                        // Stored hours map to picker indices: 1 is fast, 24 is power saving, and
                        // any other value, such as 12 or 6, shows normal.
                        int time = appDevice.getWd3_heartBeatTime();
                        switch (time) {
                            case 1:
                                //快
                                heartbeatMode = 0;
                                break;
                            case 24:
                                //省
                                heartbeatMode = 2;
                                break;
                            default:
                                heartbeatMode = 1;
                                break;
                        }
                        tv_heartbeat_time.setText(heartbeatModes[heartbeatMode]);

                        tb_gas_valve_Linkage.setChecked(true);
                        tb_exhaust_fan_linkage.setChecked(true);

                        // updateSwitch then overwrites both toggles set just above, using the
                        // device's bit mask.
                        mOnOff = appDevice.getGd16_onoff();
                        updateSwitch();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_STATUE:
                    if (appDevice != null)
                        getDoorSensorInfo(appDevice);
                    break;
                // Posted when didGetDoorSensorInfo gets a nonzero code; it hides the loader and
                // shows a failure toast.
                case GET_STATUE_TIMEOUT:
                    DialogUtils.dismissDialog(pDialog);
                    ToastUtils.showShort(WGD16_SettingsActivity.this, R.string.kr_loading_data_failed);
                    break;
                case SWITCH:
                    DialogUtils.showDialog(WGD16_SettingsActivity.this, pDialog);
                    requestUpdateSwitch();
                    break;
                // removeCallbacksAndMessages(null) also cancels the delayed SWITCH_FAIL, so a
                // success is never followed by a late failure. The toggles are redrawn from
                // mOnOff, the requested value, while the reply's value is stored on appDevice.
                case SWITCH_SUCCESS:
                    handler.removeCallbacksAndMessages(null);
                    DialogUtils.dismissDialog(pDialog);
                    updateSwitch();
                    break;
                // Reached from an error reply or from the 10-second timeout; this branch does not
                // redraw the toggles.
                case SWITCH_FAIL:
                    handler.removeCallbacksAndMessages(null);
                    DialogUtils.dismissDialog(pDialog);
                    break;
            }
        }
    };

    /**
     * Constants are sent as msg.what by ordinal, so their order is part of how messages are routed
     * inside this class.
     */
    private enum Handler_key {
        UPDATE_UI, GET_STATUE, GET_STATUE_TIMEOUT,
        SWITCH, SWITCH_SUCCESS, SWITCH_FAIL
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the device and redraws each time the screen returns, for example after leaving
        // one of the WSD05 screens.
        handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_exhaust_fan_linkage:
                // Starts from the device's stored mask rather than the last requested one, so the
                // mask from an earlier failed request does not carry over.
                mOnOff = appDevice.getGd16_onoff();
                if (tb_exhaust_fan_linkage.isChecked()) {
                    // Checked means the fan linkage is on, so the click turns it off. & 0x07
                    // clears 0x08 and every higher bit, so 0x0A becomes 0x02. When unchecked, 0x08
                    // is set instead, so 0x02 becomes 0x0A.
                    mOnOff &= 0x07;
                } else {
                    mOnOff |= 0x08;
                }
                // Keeps the mask within seven bits, whichever branch ran.
                mOnOff &= 0x7F;
                handler.sendEmptyMessage(Handler_key.SWITCH.ordinal());
                // The timeout fires after 10 seconds unless a SWITCH_SUCCESS or SWITCH_FAIL reply
                // clears it first.
                handler.sendEmptyMessageDelayed(Handler_key.SWITCH_FAIL.ordinal(), 10000);
                break;
            case R.id.rl_gas_valve_Linkage:
                mOnOff = appDevice.getGd16_onoff();
                if (tb_gas_valve_Linkage.isChecked()) {
                    // & 0x0D keeps 0x01, 0x04 and 0x08, clears 0x02 and every bit above 0x08, so
                    // 0x0A becomes 0x08. The unchecked branch sets 0x02, so 0x08 becomes 0x0A.
                    mOnOff &= 0x0D;
                } else {
                    mOnOff |= 0x02;
                }
                mOnOff &= 0x7F;
                handler.sendEmptyMessage(Handler_key.SWITCH.ordinal());
                handler.sendEmptyMessageDelayed(Handler_key.SWITCH_FAIL.ordinal(), 10000);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_alarm_set:
                startActivity(new Intent(this, WSD05_DeviceInfoActivity.class));
                break;
            case R.id.rl_heartbeat_time:
                // The picker opens with the current heartbeatMode selected; only the two-argument
                // didConfirm acts on the choice.
                dialog = DialogUtils.getStringPickerDialog(this, getString(R.string.kr_wd3_heart_beat), heartbeatModes, heartbeatMode, new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String str) {
                    }

                    @Override
                    public void didConfirm(String str, int position) {
                        // The new time is set on the object clone returns, not on appDevice, and
                        // that object is what setDoorSensorInfo receives.
                        APPDeviceInfoEntity info = (APPDeviceInfoEntity) appDevice.clone();
                        int time;
                        // Maps the index back to hours: 0 sends 1, 2 sends 24 and 1 sends 12. A
                        // stored value that is neither 1 nor 24, such as 6, reads as normal and is
                        // saved as 12 if normal is confirmed.
                        if (position == 0) {
                            time = 1;
                        } else if (position == 2) {
                            time = 24;
                        } else {
                            time = 12;
                        }
                        info.setWd3_heartBeatTime(time);
                        setDoorSensorInfo(info);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_alarm_number:
                startActivity(new Intent(this, WSD05_AlarmNumbersActivity.class));
                break;
            case R.id.tv_log_info:
                startActivity(new Intent(this, WSD05_CallLogActivity.class));
                break;
            case R.id.tv_balance_info:
                startActivity(new Intent(this, WSD05_BalanceActivity.class));
                break;

            default:
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Closes the heartbeat picker; the field is still null if the picker was never opened.
        DialogUtils.dismissDialog(dialog);
    }

    @Override
    public void didGetDoorSensorInfo(int code, String msg, JSONObject data, APPDeviceInfoEntity entity) {
        // On success the returned entity replaces appDevice, though UPDATE_UI then reassigns
        // appDevice from getCurrentDevice before drawing.
        if (code == 0) {
            appDevice = entity;
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        } else {
            handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
        }
    }

    @Override
    public void didEventResponse(ReportInfoEntity reportInfo) {
        LogUtils.i("WD3 事件上报", "服务器推送事件更新数据");
        // Events pushed for other devices, or arriving while no device is set, cause no redraw.
        if (isCurrentDevice(reportInfo.getUniqueDeviceId())) {
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        }
    }

    @Override
    public void didSuperCustom(ResponseEntity response) {
        super.didSuperCustom(response);
        String func = response.getFunc();
        try {
            int code = response.getCode();
            // Only GD16_STATE replies are handled here; every reply has already gone to the
            // superclass call above.
            if (NetFunc.GD16_STATE.getResponseFunc().equals(func)) {
                if (code == 0) {
                    // The device's stored mask takes the onoff value from the reply, and
                    // SWITCH_SUCCESS is posted even when no device is set.
                    if (appDevice != null)
                        appDevice.setGd16_onoff((Integer) response.getData().get("onoff"));
                    handler.sendEmptyMessage(Handler_key.SWITCH_SUCCESS.ordinal());
                } else {
                    ToastUtils.showLong(getApplicationContext(), response.getMsg());
                    handler.sendEmptyMessage(Handler_key.SWITCH_FAIL.ordinal());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
