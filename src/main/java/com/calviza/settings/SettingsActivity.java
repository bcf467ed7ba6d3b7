/*
 * Shows and edits the settings of one device, a camera and also the N65 and WD3 features of its
 * linked device entity. Camera state is read through IXmInfoManager callbacks. Those callbacks
 * post Messages to a main-thread Handler keyed by Handler_key ordinals, and the Handler updates
 * the views. For N65 devices the screen also sends custom commands. The replies arrive in
 * didSuperCustom, which checks the account, copies the page data into ACache and may offer to sync
 * the device time zone with the phone's. onCreate must get the info manager before initView,
 * because initWD3 already uses it and sets isN65, which onResume reads on every return to the
 * screen.
 */
package com.calviza.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.hichip.R;
import com.calviza.util.MyUtil;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.config.NetFunc;
import com.selbenix.cloud.module.n65.ACache;
import com.selbenix.cloud.module.n65.N65_MotionActivity;
import com.selbenix.cloud.module.n65.N65_PhoneActivity;
import com.selbenix.cloud.module.n65.N65_PushSetActivity;
import com.selbenix.cloud.module.n65.N65_RemoteActivity;
import com.selbenix.cloud.module.n65.N65_SensorActivity;
import com.selbenix.cloud.module.n65.N65_SettingActivity;
import com.selbenix.cloud.module.n65.N65_SocketActivity;
import com.selbenix.cloud.module.n65.N65_TimingActivity;
import com.selbenix.cloud.module.wsd05.WSD05_AlarmNumbersActivity;
import com.selbenix.cloud.module.wsd05.WSD05_BalanceActivity;
import com.selbenix.cloud.module.wsd05.WSD05_BillingPackageActivity;
import com.selbenix.cloud.module.wsd05.WSD05_CallLogActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.cloud.push.PushSettingsActivity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.util.net.NetworkUtils;
import com.selbenix.sdk.util.ui.DialogUtils;
import com.selbenix.sdk.util.ui.LogUtils;
import com.selbenix.sdk.util.ui.SystenUtils;
import com.selbenix.sdk.util.ui.ToastUtils;
import com.elnodor.base.TitleView;
import com.elnodor.bean.HiDataValue;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private final static String DEVICE_ID = "DEVICE_ID";

    /**
     * Name of the SharedPreferences file that maps a camera id string to the phone time zone whose
     * sync prompt the user declined.
     */
    private final static String DEVICE_TIME_ZONE = "DEVICE_TIME_ZONE";
    /**
     * Camera id read from the "CameraId" extra, defaulting to 0. It selects the info manager and
     * is passed to sub-screens under the "uid" key as an int.
     */
    private int cameraId;
    private TextView tv_view, tv_push;
    private ToggleButton tb_light, tb_siren;
    private RelativeLayout rl_push;
    private TextView tv_encrypt;
    private TextView tv_update;
    private RelativeLayout rl_tfcard, rl_update;
    private XmAlarmInfo mXmAlarmInfo;
    /**
     * Last install angle reported by the camera. The view click can rewrite it from 0 to 270 for
     * device type 2.
     */
    private int angle;
    /**
     * Encryption level from the camera. Values below 2 are shown as the original setting, e.g. 0
     * or 1, and 2 or more as custom.
     */
    private int encryption;
    /**
     * N65 motion status, taken from the page-one reply or from the setmovestatus reply, and
     * forwarded to the motion screen.
     */
    private int move;
    /**
     * N65 siren state. The value 1 checks tb_siren, and a click requests the opposite value.
     */
    private int siren;
    /**
     * Written from the TF card callback. Until that callback succeeds it keeps its previous value,
     * false on first load, so the record and TF card rows show the no-card toast.
     */
    private boolean hasTFCard;
    /**
     * Set only in initWD3 from the device type. It decides whether onResume and the time zone
     * reply reload the N65 page, and which screens several clicks open.
     */
    private boolean isN65 = false;
    private String mac;
    private String owner;
    private IXmInfoManager mXmInfoManager;
    private int cameraDevType;
    /**
     * Created only on the N65 branch of initWD3. It holds the page-one reply values as strings or
     * JSON objects under their reply keys.
     */
    private ACache mCache;
    private TextView tv_balance, tv_alarm_address;
    private Dialog dialog, timeZoneDialog;
    /**
     * Each constant's ordinal is used as Message.what, and handleMessage maps it back with
     * values(). Senders and receiver stay in step whatever the order, but a what outside the range
     * would throw.
     */
    private enum Handler_key {
        GetInstallState, GetBreathLightState, GetAlarmSwitchState, GetEncryptionInfo, IpcReboot,
        SET_FAILED, SET_SUCCESS, GET_KRCLOUD_SUCCESS
    }
    /**
     * Created while the activity is constructed on the main thread, so its messages run there.
     * This is how callbacks from other threads reach the views safely.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Converts the ordinal sent with Message.obtain back into the enum constant, so the
            // switch can name each case.
            Handler_key handler_key = Handler_key.values()[msg.what];
            switch (handler_key) {
                case GetInstallState: {
                    // The angle arrives boxed as an Integer from xmGetInstallState and is kept so
                    // the view-angle screen can start from it.
                    angle = (int) msg.obj;
                    tv_view.setText(getTextFromType(cameraDevType, angle));
                }
                break;
                case GetBreathLightState: {
                    tb_light.setChecked((boolean) msg.obj);
                }
                break;
                case GetAlarmSwitchState: {
                    mXmAlarmInfo = (XmAlarmInfo) msg.obj;
                    Log.e("PW_SDK", "GetAlarmSwitchState:" + mXmAlarmInfo.getMode()[0]);
                    // Only the first mode entry decides the label: 0 shows push off, and any other
                    // value shows motion push. The whole XmAlarmInfo is kept for the push screen.
                    tv_push.setText(mXmAlarmInfo.getMode()[0] == 0 ? R.string.pw_settings_push_off : R.string.pw_settings_push_motion);
                }
                break;
                case GetEncryptionInfo: {
                    encryption = (int) msg.obj;
                    tv_encrypt.setText(encryption < 2 ? R.string.pw_settings_encrypt_origin : R.string.pw_settings_encrypt_custom);
                }
                break;
                case IpcReboot: {
                    ToastUtils.showShort(SettingsActivity.this, getString(R.string.pw_settings_reboot_succ));
                    // A successful reboot closes the screen, since the camera goes offline.
                    finish();
                }
                break;
                case SET_FAILED: {
                    ToastUtils.showShort(SettingsActivity.this, getString(R.string.kr_device_set_failed));
                }
                break;
                case SET_SUCCESS: {
                    ToastUtils.showShort(SettingsActivity.this, getString(R.string.kr_device_set_success));
                }
                break;
                case GET_KRCLOUD_SUCCESS: {
                    // Formats the WD3 balance with two decimals, e.g. 12.5 becomes "12.50"
                    // followed by the unit string. Locale.CHINA keeps the decimal point as '.'.
                    tv_balance.setText(String.format(Locale.CHINA, "%.02f%s", Double.valueOf(appDevice.getWd3_balance()), getString(R.string.kr_wd3_call_balance_unit)));

                    tv_alarm_address.setText(appDevice.getWd3_addr());
                }
                break;
                default:
                    break;
            }
        }
    };
    /**
     * Maps an install angle to a view label, with separate tables for device type 2 and all other
     * types. Any angle without a table entry, e.g. 180 on type 2 or 45 on any type, falls through
     * to the side-positive label through the empty-text check below.
     */
    private String getTextFromType(int cameraType, int angle) {
        String text = null;
        // For type 2, both 0 and 270 read as side-positive, which matches the click handler
        // turning 0 into 270 before opening the view screen.
        if (cameraType == 2) {
            switch (angle) {
                case 0:
                case 270:
                    text = getString(R.string.pw_settings_view_side_pos);
                    break;
                case 90:
                    text = getString(R.string.pw_settings_view_side_nag);
                    break;
            }
        } else {
            switch (angle) {
                case 0:
                    text = getString(R.string.pw_settings_view_side_pos);
                    break;
                case 180:
                    text = getString(R.string.pw_settings_view_side_nag);
                    break;
                case 90:
                    text = getString(R.string.pw_settings_view_up);
                    break;
                case 270:
                    text = getString(R.string.pw_settings_view_down);
                    break;
            }
        }
        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.pw_settings_view_side_pos);
        }
        return text;
    }

    /**
     * Reads the uid, camera id and owner extras before anything else. Without an intent, cameraId
     * stays 0 and the manager for camera 0 is used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pw);
        Intent intent = getIntent();
        if (intent != null) {
            mac = intent.getStringExtra("uid");
            cameraId = intent.getIntExtra("CameraId", 0);
            owner = intent.getStringExtra("owner");
        }
        // Registers for invite events here and unregisters in onDestroy, so the listener lives
        // exactly as long as the activity.
        XmSystem.getInstance().xmGetSysEventDistributor().registerOnInviteListener(onXmInviteListener);
        // The manager must exist before initView, because initWD3 calls xmSetSwitchAlarmState on
        // it for N65 devices.
        mXmInfoManager = XmSystem.getInstance().xmGetInfoManager(cameraId);
        cameraDevType = MyUtil.getCameraDevType(cameraId, HiDataValue.CameraList);
        initView();
    }
    /**
     * Asks the cloud to set the N65 device to the phone's current time zone. The setn65timezone
     * reply then reloads the page, so the cached timezone and the prompt check see the new value.
     */
    public void setN65TimeZone() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", appDevice.getDatebaseId());
        paramsMap.put("account", appDevice.getImeaOrMac());
        paramsMap.put("ctrltype", appDevice.getCtype());
        paramsMap.put("timezone", N65_SettingActivity.getPhoneTimeZone());
        sendCustomCMD("setn65timezone_request", paramsMap);
    }
    /**
     * Runs on first show and on each return from a sub-screen. It re-queries every camera setting,
     * so changes made on those screens appear here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        // Refreshes the balance and alarm address from the current appDevice without waiting for
        // the door sensor reply.
        Message.obtain(handler, Handler_key.GET_KRCLOUD_SUCCESS.ordinal()).sendToTarget();
        if (isN65) {
            getN65Page();
        }
    }
    /**
     * Unregisters the invite listener and dismisses both dialogs, so the dialogs are not left
     * attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onXmInviteListener != null) {
            XmSystem.getInstance().xmGetSysEventDistributor().unregisterOnInviteListener(onXmInviteListener);
        }
        DialogUtils.dismissDialog(dialog, timeZoneDialog);
    }
    private XmSysEvent.OnXmInviteListener onXmInviteListener = new XmSysEvent.OnXmInviteListener() {
        @Override
        public void onInvite(XmInvite xmInvite) {
            LogUtils.e("", "获取版本信息：" + xmInvite.getmSoftwareVersion());

        }
    };

    /**
     * Starts five independent asynchronous camera queries. Four of them post their result to the
     * Handler. The TF card query only sets hasTFCard, which changes no view. Errors are only
     * logged, so a failed query leaves that row at its previous text.
     */
    private void initData() {
        mXmInfoManager.xmGetInstallState(new OnXmListener<XmInstallState>() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "SettingsActivity GetInstallState Error = " + xmErrInfo);
            }

            @Override
            public void onSuc(XmInstallState xmInstallState) {
                LogUtils.i("PW_SDK", "SettingsActivity GetInstallState Success");
                // Sends the angle as the message object, and the Handler casts it back to int.
                Message.obtain(handler, Handler_key.GetInstallState.ordinal(), xmInstallState.getmAngle()).sendToTarget();
            }
        });
        mXmInfoManager.xmGetBreathLightState(new OnXmListener<Boolean>() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "SettingsActivity GetBreathLightState Error = " + xmErrInfo);
            }

            @Override
            public void onSuc(Boolean aBoolean) {
                LogUtils.i("PW_SDK", "SettingsActivity GetBreathLightState Success");
                Message.obtain(handler, Handler_key.GetBreathLightState.ordinal(), aBoolean).sendToTarget();
            }
        });
        mXmInfoManager.xmGetSwitchAlarmState(new OnXmListener<XmAlarmInfo>() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "SettingsActivity GetSwitchAlarmState Error = " + xmErrInfo);
            }

            @Override
            public void onSuc(XmAlarmInfo xmAlarmInfo) {
                LogUtils.i("PW_SDK", "SettingsActivity GetSwitchAlarmState Success");
                Message.obtain(handler, Handler_key.GetAlarmSwitchState.ordinal(), xmAlarmInfo).sendToTarget();
            }
        });
        mXmInfoManager.xmGetEncryptionInfo(new OnXmListener<XmEncryption>() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "SettingsActivity GetEncryptionInfo Error = " + xmErrInfo);
            }

            @Override
            public void onSuc(XmEncryption xmEncryption) {
                LogUtils.i("PW_SDK", "SettingsActivity GetEncryptionInfo Success");
                Message.obtain(handler, Handler_key.GetEncryptionInfo.ordinal(), xmEncryption.getLevel()).sendToTarget();
            }
        });
        mXmInfoManager.xmGetTFCard(new OnXmListener<List<XmTFCard>>() {
            @Override
            public void onErr(XmErrInfo xmErrInfo) {
                LogUtils.w("PW_SDK", "SettingsActivity GetTFCard Error = " + xmErrInfo);
            }

            @Override
            public void onSuc(List<XmTFCard> xmTFCards) {
                LogUtils.i("PW_SDK", "SettingsActivity GetTFCard Success:" + xmTFCards.size());
                // An empty list means no card, and any card at all enables the record and TF card
                // screens.
                hasTFCard = xmTFCards.size() > 0;
            }
        });

    }

    /**
     * Looks up the camera rows, sets this activity as their click listener, and then calls initWD3
     * for the device-specific rows. The back button in the title finishes the activity.
     */
    private void initView() {
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getString(R.string.setting));
        // Only the back navigation listener is set up. Any title button click closes the screen.
        title.setButton(0);
        title.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                finish();
            }
        });

        RelativeLayout rl_view = findViewById(R.id.rl_view);
        tv_view = findViewById(R.id.tv_view);
        tb_light = findViewById(R.id.tb_light);
        rl_push = findViewById(R.id.rl_push);
        tv_push = findViewById(R.id.tv_push);
        RelativeLayout rl_volume = findViewById(R.id.rl_volume);
        RelativeLayout rl_language = findViewById(R.id.rl_language);
        RelativeLayout rl_encrypt = findViewById(R.id.rl_encrypt);
        tv_encrypt = findViewById(R.id.tv_encrypt);
        RelativeLayout rl_record = findViewById(R.id.rl_record);
        RelativeLayout rl_camera = findViewById(R.id.rl_camera);
        rl_tfcard = findViewById(R.id.rl_tfcard);
        TextView tv_reboot = findViewById(R.id.tv_reboot);
        rl_update = findViewById(R.id.rl_update);
        tv_update = findViewById(R.id.tv_update);

        rl_view.setOnClickListener(this);
        tb_light.setOnClickListener(this);
        rl_push.setOnClickListener(this);
        rl_volume.setOnClickListener(this);
        rl_language.setOnClickListener(this);
        rl_encrypt.setOnClickListener(this);
        rl_record.setOnClickListener(this);
        rl_camera.setOnClickListener(this);
        rl_tfcard.setOnClickListener(this);
        tv_reboot.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        initWD3();
    }

    /**
     * Dispatches every registered click by view id. Most cases open a sub-screen, some with the
     * camera id under "uid" or the device entity under "APPDeviceInfoEntity". The light and reboot
     * cases call the camera directly, and their results come back through the Handler.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_view: {
                Intent intent = new Intent(this, CameraViewActivity.class);
                intent.putExtra("uid", cameraId);
                // For device type 2, angle 0 is sent as 270. The field keeps 270 after this, and
                // both values show the same label.
                if ((cameraDevType == 2) && (angle == 0)) {
                    angle = 270;
                }
                intent.putExtra("View", angle);
                startActivity(intent);
            }
            break;
            case R.id.tb_light: {
                // By the time onClick runs, the ToggleButton has already flipped, so isChecked()
                // is the requested new state. On failure only a toast is shown and the toggle is
                // not reverted.
                mXmInfoManager.xmSetBreathLightState(new OnXmSimpleListener() {
                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                        LogUtils.w("PW_SDK", "SettingsActivity SetBreathLightState Error = " + xmErrInfo);
                        Message.obtain(handler, Handler_key.SET_FAILED.ordinal()).sendToTarget();
                    }

                    @Override
                    public void onSuc() {
                        LogUtils.i("PW_SDK", "SettingsActivity SetBreathLightState Success");
                        Message.obtain(handler, Handler_key.SET_SUCCESS.ordinal()).sendToTarget();
                    }
                }, tb_light.isChecked());
            }
            break;
            case R.id.tv_pushSettings: {
                if (isN65) {
                    Intent intent = new Intent(this, N65_PushSetActivity.class);
                    intent.putExtra("APPDeviceInfoEntity", appDevice);
                    intent.putExtra("isN65", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, PushSettingsActivity.class));
                }
            }
            break;
            case R.id.rl_push: {
                // Does nothing until the alarm state query has succeeded, because the push screen
                // needs the XmAlarmInfo object.
                if (mXmAlarmInfo != null) {
                    Intent intent = new Intent(this, CameraPushActivity.class);
                    intent.putExtra("uid", cameraId);
                    intent.putExtra("XmAlarmInfo", mXmAlarmInfo);
                    startActivity(intent);
                }
            }
            break;
            case R.id.rl_volume: {
                Intent intent = new Intent(this, CameraVoiceActivity.class);
                intent.putExtra("uid", cameraId);
                startActivity(intent);
            }
            break;
            case R.id.rl_language: {
                Intent intent = new Intent(this, LanTimeZoneActivity.class);
                intent.putExtra("uid", cameraId);
                startActivity(intent);
            }
            break;
            case R.id.rl_encrypt: {
                Intent intent = new Intent(this, CameraEncryptionActivity.class);
                intent.putExtra("uid", cameraId);
                intent.putExtra("Encryption", encryption);
                intent.putExtra("owner", owner);
                startActivity(intent);
            }
            break;
            case R.id.rl_record: {
                // Both record and TF card screens require a card. With no card known yet, the user
                // gets the same no-card toast.
                if (hasTFCard) {
                    Intent intent = new Intent(this, CameraRecordTimeActivity.class);
                    intent.putExtra("uid", cameraId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(this, getString(R.string.n65_no_memory_card));
                }
            }
            break;
            case R.id.rl_tfcard: {
                if (hasTFCard) {
                    Intent intent = new Intent(this, CameraTFcardActivity.class);
                    intent.putExtra("uid", cameraId);
                    startActivity(intent);
                } else {
                    ToastUtils.showShort(this, getString(R.string.n65_no_memory_card));
                }
            }
            break;
            case R.id.rl_camera: {
                Intent intent = new Intent(this, CameraInfoActivity.class);
                intent.putExtra("deviceType", appDevice.getDeviceType());
                intent.putExtra("uid", cameraId);
                startActivity(intent);
            }
            break;
            case R.id.tv_reboot: {
                mXmInfoManager.xmIpcReboot(new OnXmSimpleListener() {
                    @Override
                    public void onErr(XmErrInfo xmErrInfo) {
                        LogUtils.w("PW_SDK", "SettingsActivity IpcReboot Error = " + xmErrInfo);
                        Message.obtain(handler, Handler_key.SET_FAILED.ordinal()).sendToTarget();
                    }

                    @Override
                    public void onSuc() {
                        LogUtils.i("PW_SDK", "SettingsActivity IpcReboot Success");
                        Message.obtain(handler, Handler_key.IpcReboot.ordinal()).sendToTarget();
                    }
                });
            }
            break;

            case R.id.brn_recharge:
                startActivity(new Intent(this, WSD05_BillingPackageActivity.class));
                break;

            case R.id.rl_alarm_address:


                // Opens a text dialog pre-filled with the shown address. Confirming writes the new
                // address into appDevice and sends the whole entity with setDoorSensorInfo.
                dialog = DialogUtils.getStringDialog(SettingsActivity.this, getString(R.string.wd3_alarm_address), getString(R.string.wd3_alarm_address), tv_alarm_address.getText().toString(), new DialogUtils.Did() {
                    @Override
                    public void didConfirm(String string) {
                        appDevice.setWd3_addr(string);
                        setDoorSensorInfo(appDevice);
                    }
                }, 10);
                dialog.show();

                break;

            case R.id.tv_balance_info:
                startActivity(new Intent(this, WSD05_BalanceActivity.class));
                break;
            case R.id.tv_log_info:
                startActivity(new Intent(this, WSD05_CallLogActivity.class));
                break;
            case R.id.tv_timing_bcf:
                // Both branches open the same timing screen. Only N65 devices also receive the
                // device entity.
                if (isN65) {
                    Intent intent = new Intent(this, N65_TimingActivity.class);
                    intent.putExtra("APPDeviceInfoEntity", appDevice);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, N65_TimingActivity.class));
                }
                break;
            case R.id.tv_alarm_number:
                if (isN65) {
                    Intent intent = new Intent(this, N65_PhoneActivity.class);
                    intent.putExtra("APPDeviceInfoEntity", appDevice);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, WSD05_AlarmNumbersActivity.class));
                }
                break;
            //*********************************N65*****************************************************
            case R.id.tv_remote:
                Intent intentremote = new Intent(SettingsActivity.this, N65_RemoteActivity.class);
                intentremote.putExtra("APPDeviceInfoEntity", appDevice);
                startActivity(intentremote);
                break;
            case R.id.tv_sensor:
                Intent intentsensor = new Intent(SettingsActivity.this, N65_SensorActivity.class);
                intentsensor.putExtra("APPDeviceInfoEntity", appDevice);
                startActivity(intentsensor);
                break;
            case R.id.tv_switch:
                Intent intentswitch = new Intent(SettingsActivity.this, N65_SocketActivity.class);
                intentswitch.putExtra("APPDeviceInfoEntity", appDevice);
                startActivity(intentswitch);
                break;
            case R.id.rl_siren:
                // Requests the opposite of the known siren state, so 1 asks for 0 and any other
                // value asks for 1. The toggle changes only when didSetSirenStatus reports
                // success.
                setSirenStatus(appDevice, siren == 1 ? 0 : 1);
                break;
            case R.id.tv_move:
                Intent intent = new Intent(SettingsActivity.this, N65_MotionActivity.class);
                intent.putExtra("APPDeviceInfoEntity", appDevice);
                intent.putExtra("move", move);
                intent.putExtra("CameraId", cameraId);
                startActivity(intent);
                break;

            case R.id.tv_other:
                Intent intentOther = new Intent(SettingsActivity.this, N65_SettingActivity.class);
                intentOther.putExtra("APPDeviceInfoEntity", appDevice);
                startActivity(intentOther);
                break;
        }

    }


    /**
     * Sets up the WD3 and N65 rows and decides the device family. It resolves appDevice and, for
     * N65 devices, switches the layout and writes an alarm mode to the camera. For other devices
     * it registers the camera id with the cloud. In both cases it ends by requesting door sensor
     * info and the first page of trade logs.
     */
    private void initWD3() {

        // The CN-only block stays visible only when the phone language is "china" and the time
        // zone server is 1. Otherwise it is hidden.
        if (!SystenUtils.getPhoneLanguage().equals("china") || NetworkUtils.getCurrentTimeZoneServer() != 1) {
            findViewById(R.id.ll_cn).setVisibility(View.GONE);
        }
        // Falls back to the device passed in the intent when there is no current device. The code
        // below dereferences appDevice, so one of the two must be present.
        appDevice = getCurrentDevice();
        if (appDevice == null) {
            appDevice = getIntent().getParcelableExtra("APPDeviceInfoEntity");
        }

        TextView tv_timing_bcf = findViewById(R.id.tv_timing_bcf);
        TextView tv_alarm_number = findViewById(R.id.tv_alarm_number);
        TextView tv_log_info = findViewById(R.id.tv_log_info);
        TextView tv_balance_info = findViewById(R.id.tv_balance_info);
        TextView tv_pushSettings = findViewById(R.id.tv_pushSettings);
        RelativeLayout rl_alarm_address = findViewById(R.id.rl_alarm_address);
        tv_balance = findViewById(R.id.tv_balance);
        tv_alarm_address = findViewById(R.id.tv_alarm_address);
        Button brn_recharge = findViewById(R.id.brn_recharge);

        // Listeners are registered for both WD3 and N65 rows whatever the device type. Visibility
        // of their containers decides what can actually be tapped.
        tv_timing_bcf.setOnClickListener(this);
        tv_alarm_number.setOnClickListener(this);
        tv_log_info.setOnClickListener(this);

        tv_balance_info.setOnClickListener(this);
        tv_pushSettings.setOnClickListener(this);
        brn_recharge.setOnClickListener(this);
        rl_alarm_address.setOnClickListener(this);

        LinearLayout ll_n65 = findViewById(R.id.ll_n65);
        TextView tv_remote = findViewById(R.id.tv_remote);
        TextView tv_sensor = findViewById(R.id.tv_sensor);
        TextView tv_switch = findViewById(R.id.tv_switch);
        RelativeLayout rl_siren = findViewById(R.id.rl_siren);
        tb_siren = findViewById(R.id.tb_siren);
        TextView tv_move = findViewById(R.id.tv_move);

        TextView tv_other = findViewById(R.id.tv_other);
        tv_move.setOnClickListener(this);

        tv_remote.setOnClickListener(this);
        tv_sensor.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        rl_siren.setOnClickListener(this);
        tv_other.setOnClickListener(this);


        // For N65 devices the light and push rows are hidden, the N65 section is shown, and isN65
        // turns on the page reloads in onResume.
        if (isN65Device(appDevice.getKRDeviceType())) {
            mCache = ACache.get(this);
            isN65 = true;
            ll_n65.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_light).setVisibility(View.GONE);
            findViewById(R.id.v_light_line).setVisibility(View.GONE);
            rl_push.setVisibility(View.GONE);
            XmAlarmInfo info = new XmAlarmInfo();
            // Only the first four mode slots are set explicitly. The other twelve stay 0 from
            // array creation, and mode[0] is the value the push label reads.
            int[] mode = new int[16];
            mode[0] = 2;
            mode[1] = 0;
            mode[2] = 0;
            mode[3] = 0;
            int[] mReserve1 = new int[4];
            Arrays.fill(mReserve1, -1);
            info.setMode(mode);
            info.setReserve1(mReserve1);
            // The outcome is only logged. The screen does not wait for it or show it to the user.
            mXmInfoManager.xmSetSwitchAlarmState(info, new OnXmSimpleListener() {
                @Override
                public void onErr(XmErrInfo xmErrInfo) {
                    Log.e("PW_SDK", "SettingsActivity SetSwitchAlarmState Error = " + xmErrInfo);
                }

                @Override
                public void onSuc() {
                    Log.e("PW_SDK", "SettingsActivity SetSwitchAlarmState Success");
                }
            });


        } else {
            // Non-N65 devices register their camera id with the cloud. The reply to that request
            // is ignored in didSuperCustom.
            setCalvizaId();
            int krDeviceType = appDevice.getKRDeviceType();
            if (krDeviceType == -800 || krDeviceType == -500 || krDeviceType == -400) {
                // these device types have no light setting
                findViewById(R.id.rl_light).setVisibility(View.GONE);
                findViewById(R.id.v_light_line).setVisibility(View.GONE);
            }
        }

        // Both requests run for every device type. The door sensor reply replaces appDevice when
        // its code is 0.
        getDoorSensorInfo(appDevice);
        getDoorSensorTradeLogs(appDevice, 1);
    }


    /**
     * Requests N65 page 1 for this device. didSuperCustom handles the page-one data under
     * "getn65page1_response", while a "getn65page_response" only shows its msg as a toast.
     */
    private void getN65Page() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("id", appDevice.getDatebaseId());
        paramsMap.put("account", appDevice.getImeaOrMac());
        paramsMap.put("ctrltype", appDevice.getCtype());
        paramsMap.put("page", 1);
        sendCustomCMD("getn65page_request", paramsMap);
    }

    /**
     * Links the camera id, sent as a decimal string, e.g. 42 becomes "42", and the manager id to
     * this device's database id.
     */
    private void setCalvizaId() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("managerid", settingManager.getManagerId());
        paramsMap.put("puwellid", "" + cameraId);
        paramsMap.put("deviceid", appDevice.getDatebaseId());
        sendCustomCMD(NetFunc.SET_CALVIZA_ID.getRequestFunc(), paramsMap);
    }


    /**
     * Builds a motion status request for this device. The matching setmovestatus reply copies the
     * confirmed value into move.
     */
    private void setN65Move(int movestatus) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("deviceid", appDevice.getDatebaseId());
        paramsMap.put("account", appDevice.getImeaOrMac());
        paramsMap.put("ctrltype", appDevice.getCtype());
        paramsMap.put("movestatus", movestatus);

        sendCustomCMD("setmovestatus_request", paramsMap);
    }


    /**
     * Ignores replies for other devices by comparing the mac. It then switches to the UI thread,
     * because it touches tb_siren and shows toasts.
     */
    @Override
    public void didSetSirenStatus(final int code, final String msg, String mac, String other, final int sirenonoff) {
        if (!appDevice.getImeaOrMac().equals(mac)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A nonzero code shows the server message and keeps the old siren value, so the
                // next click asks for the same change again.
                if (code != 0) {
                    ToastUtils.showShort(SettingsActivity.this, msg);
                } else {
                    siren = sirenonoff;
                    tb_siren.setChecked(siren == 1);
                }
            }
        });

    }

    /**
     * Handles every custom command reply. The SET_CALVIZA_ID reply is dropped first. Replies for
     * another account are dropped. Errors and the plain page reply only toast their msg. The
     * page-one, motion and time zone replies update state. A missing key raises JSONException,
     * which is printed and ends processing at that key.
     */
    @Override
    public void didSuperCustom(ResponseEntity entity) {

        JSONObject data = entity.getData();
        final String func = entity.getFunc();
        try {
            // Returns before reading "account", so this reply is never checked against the device.
            if (NetFunc.SET_CALVIZA_ID.getResponseFunc().equals(func)) {
                return;
            }

            String account = data.getString("account");
            if (!appDevice.getImeaOrMac().equals(account)) {
                return;
            }
            final int code = data.getInt("code");
            final String msg = data.getString("msg");

            // A reply with an error code stops here whatever its func, so none of the updates
            // below run on failure.
            if (code != 0 || "getn65page_response".equals(func)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(SettingsActivity.this, msg);
                    }
                });
                return;
            }

            if ("getn65page1_response".equals(func)) {

                // The siren toggle is updated on the UI thread, while move and the cache are
                // written directly on the calling thread.
                siren = data.getInt("sirenonoff");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tb_siren.setChecked(siren == 1);
                    }
                });

                move = data.getInt("movestatus");


                // Each reply value is cached as text, e.g. keysound 1 is stored as "1". If a key
                // is missing, the puts already made stay in the cache and the rest are skipped.
                mCache.put("keysound", data.getInt("keysound") + "");
                mCache.put("readytoarm", data.getInt("readytoarm") + "");
                mCache.put("keylock", data.getInt("keylock") + "");
                mCache.put("tamperalarm", data.getInt("tamperalarm") + "");
                mCache.put("version", data.getInt("version") + "");
                mCache.put("switchstatus", data.getInt("switchstatus") + "");
                mCache.put("linkswitchonoff", data.getInt("linkswitchonoff") + "");

                mCache.put("timezone", data.getInt("timezone") + "");
                mCache.put("ringtime", data.getInt("ringtime") + "");
                mCache.put("ip", data.getString("ip"));
                mCache.put("port", data.getString("port"));

                mCache.put("time", data.getString("time"));
                mCache.put("sensor", data.getInt("sensor") + "");
                mCache.put("deviceid", data.getString("deviceid"));
                mCache.put("pushstat", data.getInt("pushstat") + "");

                // Caches remote1 to remote8. The bound 9 is exclusive.
                for (int i = 1; i < 9; i++) {
                    mCache.put("remote" + i, data.getInt("remote" + i) + "");
                }

                // Caches sensorattr1 to sensorattr16 as JSON objects.
                for (int i = 1; i < 17; i++) {

                    mCache.put("sensorattr" + i, data.getJSONObject("sensorattr" + i));

                }

                // Caches armtiming1 to armtiming4 and onofftiming1 to onofftiming4.
                for (int i = 1; i < 5; i++) {

                    mCache.put("armtiming" + i, data.getJSONObject("armtiming" + i));
                    mCache.put("onofftiming" + i, data.getJSONObject("onofftiming" + i));


                }
                // Prompts only when the device zone differs from the phone's and the user has not
                // declined this phone zone for this camera. For example, phone 8, device 0 and
                // nothing stored (-1) shows the dialog. After a cancel at phone zone 8, no prompt
                // appears until the phone zone changes.
                if ((N65_SettingActivity.getPhoneTimeZone() != data.getInt("timezone"))
                        && getIgnoreTimeZone(cameraId + "") != N65_SettingActivity.getPhoneTimeZone()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is built once and reused, and the isShowing check keeps
                            // repeated replies from stacking it.
                            if (timeZoneDialog == null) {
                                timeZoneDialog = getTimeZoneDialog();
                            }
                            if (!timeZoneDialog.isShowing()) {
                                timeZoneDialog.show();
                            }
                        }
                    });
                }
            }

            if ("setmovestatus_response".equals(func)) {

                move = data.getInt("movestatus");


            }


            // After the device accepts the new zone, the page is reloaded, so the cached timezone
            // and the next mismatch check use the updated value.
            if ("setn65timezone_response".equals(func)) {
                if (isN65) {
                    getN65Page();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the sync prompt. Cancel records the current phone zone as declined for this camera,
     * and Sure sends that zone to the device. Back dismisses the dialog without recording
     * anything, so the prompt can return on the next page reply. Touching outside does not dismiss
     * it.
     */
    private Dialog getTimeZoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.equipment_setting_equipment_timezone);
        builder.setMessage(getString(R.string.equipment_setting_synchronization_time) + "?");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveIgnoreTimeZone(cameraId + "", N65_SettingActivity.getPhoneTimeZone());

            }
        });

        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setN65TimeZone();

            }
        });

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        return dialog;
    }

    /**
     * Uses commit, which writes synchronously, so the declined zone is stored before the next page
     * reply is checked.
     */
    private void saveIgnoreTimeZone(String cameraid, int timeZone) {
        getSharedPreferences(DEVICE_TIME_ZONE, Context.MODE_PRIVATE).edit().putInt(cameraid, timeZone).commit();
    }

    /**
     * Returns -1 when nothing is stored for the camera, so a first mismatch always prompts.
     */
    private int getIgnoreTimeZone(String cameraId) {
        return getSharedPreferences(DEVICE_TIME_ZONE, Context.MODE_PRIVATE).getInt(cameraId, -1);
    }

    /**
     * Accepts only replies whose mac matches the current device. If reading "mac" fails, the
     * exception is printed and the reply is still applied.
     */
    @Override
    public void didGetDoorSensorInfo(int code, String msg, JSONObject data, APPDeviceInfoEntity deviceInfo) {
        try {
            String mac = data.getString("mac");
            if (!appDevice.getImeaOrMac().equals(mac)) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 0) {
            // On success the reply's entity replaces appDevice, so later requests and the balance
            // and address views use the refreshed data.
            appDevice = deviceInfo;
            Message.obtain(handler, Handler_key.GET_KRCLOUD_SUCCESS.ordinal()).sendToTarget();

        }
    }
    /**
     * Only the types -900 and -200 count as N65 devices. Every other value takes the non-N65
     * branch in initWD3.
     */
    private boolean isN65Device(int krDeviceType) {
        if (krDeviceType == -900 || krDeviceType == -200) {
            return true;
        }
        return false;
    }
}
