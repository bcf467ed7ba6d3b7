/*
 * Shows and changes settings of an N65 host: siren duration, server address, time zone, firmware
 * version and four switches. onCreate fills the screen from cached values through updateUI. Each
 * row click sends a request, through sendCustomCMD or a base-class setter, and the screen changes
 * only when the matching reply arrives. Keyboard sound, ready-to-arm and panel lock replies come
 * through the didSet callbacks. Server, time zone, siren time and tamper replies come through
 * didSuperCustom, which dispatches on the reply name. Every reply is dropped unless its account
 * equals appDevice.getImeaOrMac(), and view updates run on the main thread.
 */
package com.selbenix.cloud.module.n65;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * N65主机的设置页面
 *
 */
public class N65_SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_duration, tv_server_info, tv_zone;
    private ToggleButton tb_key_sound, tb_ready_to_arm, tb_key_lock, tb_tamper;
    private Dialog serverDialog, pickerDialog;
    /**
     * Current server address; seeded from cache, replaced by each successful server reply, and
     * passed to the server dialog as its starting values.
     */
    private String ip, port;
    private TextView tv_version;
    private ACache aCache;
    /**
     * Siren duration choices "0" to "20", filled in initView so each index equals its value.
     */
    private String[] alarmTime = new String[21];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n65_activity_setting);
        aCache = ACache.get(this);
        appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        initView();
        updateUI();
    }

    private void initView() {
        for (int i = 0; i <= 20; i++) {
            alarmTime[i] = "" + i;
        }
        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_duration = (TextView) findViewById(R.id.tv_duration);
        tv_server_info = (TextView) findViewById(R.id.tv_server_info);
        tv_zone = (TextView) findViewById(R.id.tv_zone);
        tv_version = (TextView) findViewById(R.id.tv_version);

        findViewById(R.id.rl_alarm_time).setOnClickListener(this);
        findViewById(R.id.rl_serverInfo).setOnClickListener(this);
        findViewById(R.id.btn_zone).setOnClickListener(this);

        tb_key_sound = (ToggleButton) findViewById(R.id.tb1);
        tb_ready_to_arm = (ToggleButton) findViewById(R.id.tb2);
        tb_key_lock = (ToggleButton) findViewById(R.id.tb3);
        tb_tamper = (ToggleButton) findViewById(R.id.tb4);
        findViewById(R.id.rl_tb1).setOnClickListener(this);
        findViewById(R.id.rl_tb2).setOnClickListener(this);
        findViewById(R.id.rl_tb3).setOnClickListener(this);
        findViewById(R.id.rl_tb4).setOnClickListener(this);

    }

    @SuppressLint("SetTextI18n")
    public void updateUI() {
        // A missing ringtime entry leaves every view at its layout default. When ringtime is
        // present, the later keys are expected to be present, and the switch and timezone values
        // numeric.
        String alarmDuration = aCache.getAsString("ringtime");
        if (alarmDuration == null)
            return;
        tv_duration.setText(alarmDuration);
        ip = aCache.getAsString("ip");
        port = aCache.getAsString("port");
        tv_server_info.setText(ip + "\n" + port);
        tb_key_sound.setChecked(Integer.parseInt(aCache.getAsString("keysound")) == 1);
        tb_ready_to_arm.setChecked(Integer.parseInt(aCache.getAsString("readytoarm")) == 1);
        tb_key_lock.setChecked(Integer.parseInt(aCache.getAsString("keylock")) == 1);
        tb_tamper.setChecked(Integer.parseInt(aCache.getAsString("tamperalarm")) == 1);

        // The cached zone counts quarter hours offset by 48, the form produced by
        // getPhoneTimeZone. For example, 80 gives 32, so GMT8:00; 70 gives 22, so GMT5:30; 30
        // gives -18, so hour -4 and abs(-2*15) = 30, which shows GMT-4:30.
        int timezoneCache = Integer.parseInt(aCache.getAsString("timezone")) - 48;
        int hour = timezoneCache / 4;
        int minutes = Math.abs(timezoneCache % 4 * 15);
        String time = aCache.getAsString("time");
        tv_zone.setText("GMT" + hour + ":" + (minutes == 0 ? "00" : minutes)
                + " " + time);
        String versionCache = aCache.getAsString("version");
        // Only the first two characters are used: "12" shows V1.2 and a single "7" shows V0.7.
        if (versionCache.length() == 1) {
            tv_version.setText("V0." + versionCache);
        } else {
            tv_version.setText("V" + versionCache.charAt(0) + "."
                    + versionCache.charAt(1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_alarm_time:
                String selectTime = tv_duration.getText().toString();
                // Preselects the current duration. Because each alarmTime index equals its value,
                // the number is also the picker position; empty text starts at 0.
                int position = selectTime.isEmpty() ? 0 : Integer
                        .parseInt(selectTime);
                pickerDialog = DialogUtils.getStringPickerDialog(this,
                        getString(R.string.w10c_siren_time), alarmTime, position,
                        new DialogUtils.Did() {

                            @Override
                            public void didConfirm(final String date) {
                                setN65SirenTime(Integer.parseInt(date));

                            }
                        });
                pickerDialog.show();

                break;
            case R.id.rl_serverInfo:
                serverDialog = DialogUtils.getIPAndPortStringDialog(this, ip,
                        port, new DialogUtils.Did() {
                            @Override
                            public void didConfirm(String data) {
                                // The dialog returns "ip:port", which is split on the colon.
                                String[] split = data.split(":");
                                setN65Server(split[0], split[1]);
                            }
                        });
                serverDialog.show();
                break;
            case R.id.btn_zone:
                setN65TimeZone();
                break;
            case R.id.rl_tb1:
                // Each switch row requests the opposite of its toggle's current state; the toggle
                // itself changes only when the reply sets it.
                setKeyboardSound(appDevice, tb_key_sound.isChecked() ? 0 : 1);
                break;
            case R.id.rl_tb2:
                setReadyToArm(appDevice, tb_ready_to_arm.isChecked() ? 0 : 1);
                break;
            case R.id.rl_tb3:
                setPanelLockKey(appDevice, tb_key_lock.isChecked() ? 0 : 1);
                break;
            case R.id.rl_tb4:
                setN65Tamper(tb_tamper.isChecked() ? 0 : 1);
                break;
        }
    }

    /**
     * Set up the tamper switch for n65
     */
    public void setN65Tamper(int onoff) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The tamper request keys the device under deviceid, while the other requests in this
        // class use id; its reply arrives in didSuperCustom.
        map.put("deviceid", appDevice.getDatebaseId());

        map.put("account", appDevice.getImeaOrMac());
        map.put("ctrltype", appDevice.getCtype());
        map.put("tamperalarm", onoff);
        sendCustomCMD("settamperalarm_request", map);
    }

    /**
     * set up ring time for n65
     *
     * @param time
     */
    public void setN65SirenTime(int time) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", appDevice.getDatebaseId());
        map.put("account", appDevice.getImeaOrMac());
        map.put("ctrltype", appDevice.getCtype());
        map.put("ringtime", time);
        sendCustomCMD("setn65sirentime_request", map);
    }

    /**
     * set up server
     *
     * @param ip
     * @param port
     */
    private void setN65Server(String ip, String port) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", appDevice.getDatebaseId());
        map.put("account", appDevice.getImeaOrMac());
        map.put("srvip", ip);
        map.put("port", port);
        map.put("ctrltype", appDevice.getCtype());
        sendCustomCMD("setn65server_request", map);
    }

    /**
     * Set up time zone
     */
    public void setN65TimeZone() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", appDevice.getDatebaseId());
        map.put("account", appDevice.getImeaOrMac());
        map.put("ctrltype", appDevice.getCtype());
        // Sends the phone's own current offset rather than a zone picked by the user.
        int phoneTimeZone = getPhoneTimeZone();
        map.put("timezone", phoneTimeZone);
        sendCustomCMD("setn65timezone_request", map);
    }

    /**
     * Get time zone
     */
    public static int getPhoneTimeZone() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        // Converts milliseconds to hours, including daylight saving, then to quarter hours shifted
        // by 12 hours so western offsets stay positive. For example, UTC+8 gives (12+8)*4 = 80,
        // UTC+5:30 gives 70 and UTC-5 gives 28; the cast drops any fraction.
        double time = ((zoneOffset + dstOffset) / 1000.0) / 3600;
        return (int) ((12 + time) * 4);
    }

    /**
     * Reply to setKeyboardSound: on code 0 the toggle follows retValue, otherwise msg is shown as
     * a toast. The two handlers below work the same way for their own toggles.
     */
    @Override
    public void didSetKeyboardSound(final int code, final String msg, String account, String cmd, final int retValue) {
        if (!appDevice.getImeaOrMac().equals(account))
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    ToastUtils.showShort(N65_SettingActivity.this, msg);
                } else {
                    tb_key_sound.setChecked(retValue == 1);
                }
            }
        });
    }

    @Override
    public void didSetReadyToArm(final int code, final String msg, String account, String cmd, final int retValue) {
        if (!appDevice.getImeaOrMac().equals(account))
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    ToastUtils.showShort(N65_SettingActivity.this, msg);
                } else {
                    tb_ready_to_arm.setChecked(retValue == 1);
                }
            }
        });
    }

    @Override
    public void didSetPanelLockKey(final int code, final String msg, String account, String cmd, final int retValue) {
        if (!appDevice.getImeaOrMac().equals(account))
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    ToastUtils.showShort(N65_SettingActivity.this, msg);
                } else {
                    tb_key_lock.setChecked(retValue == 1);
                }
            }
        });
    }


    /**
     * Handles the replies to requests sent through sendCustomCMD. Parsing and view updates both
     * run inside the UI-thread runnable; a missing JSON field, including account, ends handling
     * after the stack trace is printed.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void didSuperCustom(final ResponseEntity responseEntity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final JSONObject data = responseEntity.getData();
                final String cmd = responseEntity.getFunc();
                try {
                    String account = data.getString("account");
                    if (!appDevice.getImeaOrMac().equals(account))
                        return;
                    // Progress, picker and server dialogs are closed for any reply from this
                    // device, even a failed one, before code is checked.
                    DialogUtils.dismissDialog(pDialog, pickerDialog,
                            serverDialog);
                    int code = data.getInt("code");
                    String msg = data.getString("msg");
                    if (code != 0) {
                        ToastUtils.showShort(N65_SettingActivity.this, msg);
                        return;
                    }
                    if ("setn65server_response".equals(cmd)) {
                        ip = data.getString("srvip");
                        port = data.getString("port");
                        tv_server_info.setText(ip + "\n" + port);
                    }
                    if ("setn65timezone_response".equals(cmd)) {
                        // Decoded as in updateUI. The cached time entry is overwritten with the
                        // phone's current clock just before it is displayed.
                        int timezoneCache = data.getInt("timezone") - 48;
                        int hour = timezoneCache / 4;
                        int minutes = Math.abs(timezoneCache % 4 * 15);
                        aCache.put("time", getTime());

                        String time = aCache.getAsString("time");
                        tv_zone.setText("GMT" + hour + ":"
                                + (minutes == 0 ? "00" : minutes) + " " + time);
                    }
                    if ("setn65sirentime_response".equals(cmd)) {
                        int ringTime = data.getInt("ringtime");
                        // Updating this text also sets the picker's starting position the next
                        // time it opens.
                        tv_duration.setText("" + ringTime);
                    }
                    if ("settamperalarm_response".equals(cmd)) {
                        int onoff = data.getInt("tamperalarm");
                        tb_tamper.setChecked(onoff == 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The phone's current local time in year-month-day, 24-hour form, stored as the cache's time
     * entry after a time zone change.
     */
    private String getTime() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

}
