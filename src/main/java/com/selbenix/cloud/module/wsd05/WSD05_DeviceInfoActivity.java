/*
 * Shows and edits the settings of one device taken from the inherited getCurrentDevice call: name,
 * four-digit password, alarm address, call and SMS counts, balance, identifier, firmware version
 * and signal level. Clicks open dialogs whose confirmations call inherited request methods, and
 * the overridden did callbacks turn each result into a Message whose what is a Handler_key
 * ordinal. The handler then changes the views, so results reach the screen through it. Firmware
 * upgrade runs as a chain: a confirm dialog, an UPGRADE message, a custom command, then
 * didSuperCustom and pushed events 900 and 901 move the label through upgrading, success or
 * failure.
 */
package com.selbenix.cloud.module.wsd05;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.cloud.config.NetFunc;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.util.io.StringUtils;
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

public class WSD05_DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tv_remark shows the device name and falls back to the device type when the name is empty;
     * tv_upgrade doubles as the upgrade button, and whether it is clickable follows the upgrade
     * state.
     */
    private TextView tv_remark, tv_device_pwd, tv_alarm_address, tv_device_mac, tv_device_version, tv_call, tv_sms, tv_balance,
            tv_upgrade;
    private RelativeLayout rl_device_signal;
    private ImageView iv_device_signal;
    /**
     * dialog is reused for the address, name and password editors, and tipsDialog for the delete
     * and share prompts, so each field holds only the most recently opened one; pwdDialog is set
     * only by checkPwd.
     */
    private Dialog dialog, pwdDialog, tipsDialog;
    private boolean isModify;// 是否修改过密码

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the activity, the main thread, and callbacks post here so their view changes run there. Each
     * message's what must be a Handler_key ordinal, since values()[what] throws for any other
     * number.
     */
    private Handler handler = new Handler() {

        public void handleMessage(final Message msg) {
            Handler_key key = Handler_key.values()[msg.what];//msg.what处理的事件
            switch (key) {
                case UPDATE_UI:
                    // Fresh data has arrived, so pending timeout and status messages are dropped;
                    // otherwise a queued GET_STATUE_TIMEOUT would still toast a loading failure
                    // after the screen was filled.
                    handler.removeMessages(Handler_key.GET_STATUE_TIMEOUT.ordinal());
                    handler.removeMessages(Handler_key.GET_STATUE.ordinal());
                    try {
                        // The device is read again from getCurrentDevice rather than taken from
                        // the field, and a null result leaves every view as it was.
                        appDevice = getCurrentDevice();
                        if (appDevice == null) {
                            return;
                        }
                        tv_device_pwd.setText(appDevice.getWd3_pwd());
                        // isModify is set only after a valid password is sent, so the refreshed
                        // password is saved to settings under the unique device id once, on the
                        // first refresh after that change, and the flag is then cleared.
                        if (isModify) {
                            isModify = false;
                            settingManager.setDevicePwd(appDevice.getUniqueDeviceId(), appDevice.getWd3_pwd());
                        }

                        String name = appDevice.getName();
                        if (StringUtils.isEmpty(name)) {
                            tv_remark.setText(appDevice.getDeviceType());
                        } else {
                            tv_remark.setText(name);
                        }
                        tv_call.setText(String.valueOf(appDevice.getWd3_callTimes()));
                        tv_sms.setText(String.valueOf(appDevice.getWd3_smsTimes()));
                        // Formats the balance with two decimals followed by the unit string, so
                        // 3.5 shows as 3.50 plus the unit.
                        tv_balance.setText(String.format("%.02f%s", Double.valueOf(appDevice.getWd3_balance()), getString(R.string.kr_wd3_call_balance_unit)));
                        tv_device_mac.setText(appDevice.getImeaOrMac());
                        tv_alarm_address.setText(appDevice.getWd3_addr());
                        tv_device_version.setText(getVersionName(appDevice.getWd3_ver()));
                        // The returned number selects the drawable level of the signal image;
                        // getDeviceSignal holds the mapping.
                        iv_device_signal.setImageLevel(getDeviceSignal(appDevice));

                        // Versions are compared as ints: equal means the device is current, and
                        // any difference, higher or lower, offers the update. Either way the
                        // button is made clickable again, undoing UPGRADING.
                        if (appDevice.getWd3_ver() == appDevice.getNewVersion()) {
                            tv_upgrade.setText(R.string.n65_latest_version);
                        } else {
                            tv_upgrade.setText(R.string.n65_firmware_update);
                        }
                        tv_upgrade.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_STATUE:
                    if (appDevice != null) {
                        // Requests fresh status; the reply arrives in didGetDoorSensorInfo.
                        getDoorSensorInfo(appDevice);
                    }
                    break;
                case GET_STATUE_TIMEOUT:
                    ToastUtils.showShort(WSD05_DeviceInfoActivity.this, R.string.kr_loading_data_failed);
                    break;
                case UPDATE_NAME:
                    // Shows the name held by appDevice; the name passed to didSetDeviceName is not
                    // read here.
                    tv_remark.setText(appDevice.getName());
                    break;
                case UNBIND_DEVICE: {
                    Bundle bundle = (Bundle) msg.obj;
                    int code = bundle.getInt("code");
                    // Code 0 means the unbind succeeded: the user goes to MainActivity_GIZ with
                    // CLEAR_TOP, which removes activities above it when it is already in the task,
                    // and the removed device's unique id as the deviceId extra. Any other code
                    // toasts the failure text with the server message.
                    if (code == 0) {
                        Toast.makeText(WSD05_DeviceInfoActivity.this, getString(R.string.w10c_delete_device_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WSD05_DeviceInfoActivity.this, MainActivity_GIZ.class);
                        intent.putExtra("deviceId", appDevice.getUniqueDeviceId());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(WSD05_DeviceInfoActivity.this, getString(R.string.w10c_delete_device_failed) + ":" + bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case SHARE_DEVICE: {
                    Bundle bundle = (Bundle) msg.obj;
                    int code = bundle.getInt("code");
                    // As for unbind, code 0 is success and any other code shows the server message
                    // after the failure text.
                    if (code == 0) {
                        Toast.makeText(WSD05_DeviceInfoActivity.this, getString(R.string.w10c_share_device_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WSD05_DeviceInfoActivity.this, getString(R.string.w10c_share_device_failed) + ":" + bundle.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case UPGRADE:
                    // Sends START_UPGRADE with the manager id, the device database id, the current
                    // firmware version and the user name; the reply comes back through
                    // didSuperCustom.
                    if (CrashApplication.sSelbenixWifiSDK != null) {
                        SettingManager settingManager = SettingManager.getInstance(WSD05_DeviceInfoActivity.this);
                        HashMap<String, Object> parames = new HashMap<String, Object>();
                        parames.put("managerid", settingManager.getManagerId());
                        parames.put("deviceid", appDevice.getDatebaseId());
                        parames.put("ver", appDevice.getWd3_ver());
                        parames.put("usercode", settingManager.getUsername());
                        CrashApplication.sSelbenixWifiSDK.sendCustomCMD(NetFunc.START_UPGRADE.getRequestFunc(), parames);
                    }
                    break;
                case UPGRADING:
                    // While upgrading the button cannot be clicked, so a second upgrade cannot be
                    // started; success and failure make it clickable again.
                    tv_upgrade.setClickable(false);
                    tv_upgrade.setText(R.string.upgrading);
                    break;
                case UPGRADE_SUCCESS:
                    tv_upgrade.setClickable(true);
                    tv_upgrade.setText(R.string.upgrade_success);
                    break;
                case UPGRADE_FAIL:
                    tv_upgrade.setClickable(true);
                    tv_upgrade.setText(R.string.upgrade_failed);
                    break;
            }
        }
    };

    /**
     * Reads the first digit as the major number and the rest as the minor: 123 gives V1.23, 10
     * gives V1.0, and a single digit such as 5 gives V0.5.
     */
    private String getVersionName(int versionCode) {
        String version = versionCode + "";
        if (version.length() < 2) {
            return "V0." + version;
        } else {
            return "V" + version.substring(0, 1) + "." + version.substring(1);
        }
    }

    /**
     * Maps the reported Wi-Fi signal to an image level. KR-WGD161 passes the raw value through;
     * KR-NGD33 buckets it in steps of five up to 20, then 21 to 30 gives 5, so 12 gives 3 and 25
     * gives 5. Values above 30 and every other device type fall through to 1.
     */
    private int getDeviceSignal(APPDeviceInfoEntity appDeviceInfoEntity) {
        if ("KR-WGD161".equals(appDeviceInfoEntity.getDeviceType())) {
            return appDeviceInfoEntity.getWifiSignals();
        } else if ("KR-NGD33".equals(appDeviceInfoEntity.getDeviceType())) {
            if (appDeviceInfoEntity.getWifiSignals() <= 5) {
                return 1;
            } else if (appDeviceInfoEntity.getWifiSignals() <= 10) {
                return 2;
            } else if (appDeviceInfoEntity.getWifiSignals() <= 15) {
                return 3;
            } else if (appDeviceInfoEntity.getWifiSignals() <= 20) {
                return 4;
            } else if (appDeviceInfoEntity.getWifiSignals() <= 30) {
                return 5;
            }
        }
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info_wsd05);

        // The three rl_cn rows stay visible only when the phone language reads china and
        // getCurrentTimeZoneServer returns 1; in every other case they are hidden.
        boolean cnHidden = true;
        if (SystenUtils.getPhoneLanguage().equals("china") && NetworkUtils.getCurrentTimeZoneServer() == 1) {
            cnHidden = false;
        }
        if (cnHidden) {
            findViewById(R.id.rl_cn).setVisibility(View.GONE);
            findViewById(R.id.rl_cn1).setVisibility(View.GONE);
            findViewById(R.id.rl_cn2).setVisibility(View.GONE);
        }

        appDevice = getCurrentDevice();
        // Without a current device there is nothing to show, so the activity closes before
        // initViews; the return matters because the code below dereferences appDevice.
        if (appDevice == null) {
            finish();
            return;
        }
        initViews();
        // Both device types get the signal row, but only KR-WGD161 gets the upgrade button; other
        // types leave both as the layout defines them.
        if ("KR-WGD161".equals(appDevice.getDeviceType())) {
            rl_device_signal.setVisibility(View.VISIBLE);
            tv_upgrade.setVisibility(View.VISIBLE);
        } else if ("KR-NGD33".equals(appDevice.getDeviceType())) {
            rl_device_signal.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Binds the views kept in fields and wires every clickable row and button to this activity's
     * onClick; it must run before any UPDATE_UI message is handled, since the handler writes to
     * these fields.
     */
    private void initViews() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        RelativeLayout rl_device_name = (RelativeLayout) findViewById(R.id.rl_device_name);
        RelativeLayout rl_device_pwd = (RelativeLayout) findViewById(R.id.rl_device_pwd);
        RelativeLayout rl_alarm_address = (RelativeLayout) findViewById(R.id.rl_alarm_address);

        tv_remark = (TextView) findViewById(R.id.tv_device_name);
        tv_device_pwd = (TextView) findViewById(R.id.tv_device_pwd);
        tv_alarm_address = (TextView) findViewById(R.id.tv_alarm_address);
        tv_device_mac = (TextView) findViewById(R.id.tv_device_mac);
        tv_device_version = (TextView) findViewById(R.id.tv_device_version);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        TextView tv_share = (TextView) findViewById(R.id.tv_share);
        TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
        Button brn_recharge = (Button) findViewById(R.id.brn_recharge);

        rl_device_signal = (RelativeLayout) findViewById(R.id.rl_device_signal);
        iv_device_signal = (ImageView) findViewById(R.id.iv_device_signal);
        tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
        tv_upgrade.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_device_name.setOnClickListener(this);
        rl_device_pwd.setOnClickListener(this);
        rl_alarm_address.setOnClickListener(this);
        brn_recharge.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every return to the screen, so data changed while the screen was hidden is
        // shown again.
        handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());//msg.what处理的事件
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brn_recharge:
                startActivity(new Intent(this, WSD05_BillingPackageActivity.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_alarm_address:
                dialog = DialogUtils.getStringDialog(this, getString(R.string.wd3_alarm_address), getString(R.string.wd3_alarm_address), tv_alarm_address.getText().toString(), new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String message) {
                        // The edit goes on a clone, so appDevice keeps its old address until the
                        // server answers, and the screen changes only on a later refresh.
                        APPDeviceInfoEntity appDeviceInfoEntity = (APPDeviceInfoEntity) appDevice.clone();
                        appDeviceInfoEntity.setWd3_addr(message);
                        setDoorSensorInfo(appDeviceInfoEntity);
                    }
                }, 10);
                dialog.show();
                break;
            case R.id.rl_device_name:
                dialog = DialogUtils.getStringDialog(this, getString(R.string.w10c_device_name), getString(R.string.kr_w10c_input_device_name), tv_remark.getText().toString(), new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String message) {
                        // Passes the current address text along with the new name.
                        setDeviceName(appDevice, message, tv_alarm_address.getText().toString());// 设置设备名称
                    }
                }, 10);
                dialog.show();
                break;
            case R.id.rl_device_pwd:
                dialog = DialogUtils.getEditDialog(this, getString(R.string.kr_w10c_device_pwd), getString(R.string.kr_w10c_input_device_pwd), new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String message) {
                        // The length is checked before the digit pattern so the two cases get
                        // different messages: 123 fails the length test, 12a4 passes it and fails
                        // the pattern, and 0042 is accepted.
                        if (message.length() != 4) {
                            Toast.makeText(WSD05_DeviceInfoActivity.this, getString(R.string.kr_w10c_device_pwd_len), Toast.LENGTH_SHORT).show();
                        } else if (!message.matches("[0-9]{4}")) {
                            Toast.makeText(WSD05_DeviceInfoActivity.this, getString(R.string.kr_w10c_device_pwd_error), Toast.LENGTH_SHORT).show();
                        } else {
                            APPDeviceInfoEntity appDeviceInfoEntity = (APPDeviceInfoEntity) appDevice.clone();
                            appDeviceInfoEntity.setWd3_pwd(message);// 设置设备密码
                            setDoorSensorInfo(appDeviceInfoEntity);// 设置设备信息
                            // Flags the change so the next UPDATE_UI stores the new password in
                            // settings.
                            isModify = true;
                        }
                    }
                }, 4);
                dialog.show();
                break;
            case R.id.tv_delete:
                tipsDialog = DialogUtils.getNormalDialog(this, null, getString(R.string.w10c_sure_to_delete_device), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unbinding is keyed by the unique device id, while sharing below uses the
                        // database id; the result arrives in didUnbindDevice.
                        unbindSuperDevice("KR-WD3", appDevice.getUniqueDeviceId());
                    }
                });
                tipsDialog.show();
                break;
            case R.id.tv_share:
                tipsDialog = DialogUtils.getStringDialog(this, getString(R.string.w10c_share_device), getString(R.string.w10c_share_target), null, new DialogUtils.Did() {

                    @Override
                    public void didConfirm(String message) {
                        // The typed text is passed as the share target; the result arrives in
                        // didShareDevice.
                        shareSuperDevice("KR-WD3", appDevice.getDatebaseId(), message);
                    }
                }, 50);
                tipsDialog.show();
                break;
            case R.id.tv_upgrade:// 升级
                // Same comparison as the label in UPDATE_UI: equal versions only show an
                // information dialog, otherwise the confirm dialog names the new version, so 124
                // reads V1.24.
                if (appDevice.getWd3_ver() == appDevice.getNewVersion()) {
                    DialogUtils.getTipsDialog(this, getString(R.string.n65_firmware_update), getString(R.string.n65_latest_version)).show();
                } else {
                    DialogUtils.getNormalDialog(this, getString(R.string.n65_firmware_update), getString(R.string.new_version) + getVersionName(appDevice.getNewVersion()), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The request is sent through the handler on the UPGRADE case, which
                            // does nothing unless sSelbenixWifiSDK is non-null.
                            handler.sendEmptyMessage(Handler_key.UPGRADE.ordinal());
                        }
                    }).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each of the three fields is assigned only when its dialog is first opened, so any of
        // them may still be null here.
        DialogUtils.dismissDialog(dialog, pwdDialog, tipsDialog);
    }

    /**
     * Accepts a device password when it equals 1234 or the first four characters of the password
     * stored for this device; stored 5678 lets 5678 pass. Otherwise a check dialog opens unless
     * one is already showing, and confirming it saves the typed value as the stored password. An
     * empty argument does nothing.
     */
    protected void checkPwd(String devicePwd) {
        if (StringUtils.isEmpty(devicePwd)) {
            return;
        }
        final String did = appDevice.getUniqueDeviceId();
        String pwd = settingManager.getW10CDevicePwd(did);
        pwd = pwd.substring(0, 4);
        LogUtils.i("WD3", "checkPwd");
        if (!devicePwd.equals("1234") && !devicePwd.equals(pwd)) {
            if (pwdDialog == null || !pwdDialog.isShowing()) {
                pwdDialog = DialogUtils.getCheckPwdDialog(this, getString(R.string.kr_w10c_device_pwd), getString(R.string.kr_w10c_input_device_pwd), devicePwd, new DialogUtils.Did() {

                    @Override
                    public void didConfirm(String message) {
                        settingManager.setW10CDevicePwd(did, message);
                    }
                }, 4);
                DialogUtils.showDialog(this, pwdDialog);
            }
        }
    }

    @Override
    public void didGetDoorSensorInfo(int errorcode, String errortip, JSONObject keyValue, APPDeviceInfoEntity device) {
        // Error code 0 stores the returned entity and refreshes; any other code toasts the loading
        // failure through GET_STATUE_TIMEOUT.
        if (errorcode == 0) {
            this.appDevice = device;
            handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
        } else {
            handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
        }
    }

    @Override
    public void didSetDeviceName(int errorcode, String errortip, String deviceId, String uniqueDeviceId, String name) {
        // Failure reuses the GET_STATUE_TIMEOUT toast, so a failed rename shows the loading-failed
        // message.
        if (errorcode == 0) {
            handler.sendEmptyMessage(Handler_key.UPDATE_NAME.ordinal());
        } else {
            handler.sendEmptyMessage(Handler_key.GET_STATUE_TIMEOUT.ordinal());
        }
    }

    /**
     * A null id, or the id of any other device, is rejected, so pushed events for other devices
     * are ignored, as is every event while no device is current.
     */
    private boolean isCurrentDevice(String deviceId) {
        if (deviceId == null || appDevice == null || !deviceId.equals(appDevice.getUniqueDeviceId())) {
            return false;
        }
        return true;
    }

    @Override
    public void didEventResponse(ReportInfoEntity reportInfoEntity) {
        LogUtils.i("WD3 事件上报", "服务器推送事件更新数据:" + reportInfoEntity.getSno());
        if (isCurrentDevice(reportInfoEntity.getUniqueDeviceId())) {
            // For the current device, sno 900 posts UPGRADING and 901 posts UPGRADE_SUCCESS; any
            // other sno only refreshes the views.
            if ("900".equals(reportInfoEntity.getSno())) {
                handler.sendEmptyMessage(Handler_key.UPGRADING.ordinal());
            } else if ("901".equals(reportInfoEntity.getSno())) {
                // After a successful upgrade the version is moved to getNewVersion() when one is
                // known, so the label reads as up to date. Zero leaves the version untouched.
                if (appDevice.getNewVersion() != 0) {
                    appDevice.setWd3_ver(appDevice.getNewVersion());
                }
                handler.sendEmptyMessage(Handler_key.UPGRADE_SUCCESS.ordinal());
            } else {
                handler.sendEmptyMessage(Handler_key.UPDATE_UI.ordinal());
            }
        }
    }

    @Override
    public void didShareDevice(int errorcode, String errortip, APPDeviceInfoEntity appDeviceInfoEntity) {
        // The callback values are packed into a Bundle sent as msg.obj, where the handler reads
        // code and msg.
        Bundle bundle = new Bundle();
        bundle.putInt("code", errorcode);
        bundle.putString("msg", errortip);
        Message.obtain(handler, Handler_key.SHARE_DEVICE.ordinal(), bundle).sendToTarget();
    }

    @Override
    public void didUnbindDevice(int errorcode, String errortip, APPDeviceInfoEntity appdeviceinfoentity) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", errorcode);
        bundle.putString("msg", errortip);
        // The entity is packed as well, though the UNBIND_DEVICE case reads only code and msg.
        bundle.putParcelable("APPDeviceInfoEntity", appdeviceinfoentity);
        Message.obtain(handler, Handler_key.UNBIND_DEVICE.ordinal(), bundle).sendToTarget();
    }


    @Override
    public void didSuperCustom(ResponseEntity responseEntity) {
        // The base class handles the response first; this override reacts only to the
        // START_UPGRADE reply and leaves every other function alone.
        super.didSuperCustom(responseEntity);
        String func = responseEntity.getFunc();
        try {
            // Reading the code can throw JSONException, which is caught below and only printed,
            // leaving the upgrade label as it was.
            int code = responseEntity.getCode();
            if (NetFunc.START_UPGRADE.getResponseFunc().equals(func)) {
                // Code 0 means the command was accepted, so the label shows upgrading; any other
                // code toasts the server message and posts UPGRADE_FAIL.
                if (code == 0) {
                    handler.sendEmptyMessage(Handler_key.UPGRADING.ordinal());
                } else {
                    ToastUtils.showLong(getApplicationContext(), responseEntity.getMsg());
                    handler.sendEmptyMessage(Handler_key.UPGRADE_FAIL.ordinal());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Messages carry these ordinals both when sent and in the handler's values() lookup, so
     * constants can be reordered or added as long as every sender goes through the enum.
     */
    private enum Handler_key {
        UPDATE_UI, GET_STATUE, GET_STATUE_TIMEOUT, UPDATE_NAME,
        UNBIND_DEVICE, SHARE_DEVICE, UPGRADE, UPGRADING, UPGRADE_SUCCESS, UPGRADE_FAIL
    }
}
