/*
 * Screen that runs Wi-Fi configuration of a camera for up to 60 seconds and then binds it to the
 * account as a stored camera entry. The SSID, password and device type come from the launching
 * intent; a tap on the checkbox starts the shared SDK's smart-config bind and a countdown, and the
 * checkbox is clickable only while Wi-Fi is connected and the SDK is logged in. A configured
 * device is queued, its model is either fixed by package name or read from the device's Wi-Fi
 * version string, and bindSuperDevice is called; didBindDevice then saves a MyCamera paired with
 * the oldest queued device. Results and the timeout are posted to a Handler, which resets the UI
 * and shows success or failure, or runs the model lookup.
 */
package com.calviza.config;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hichip.R;
import com.selbenix.BaseActivity;
import com.selbenix.animator.AnimationControl;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.util.ui.LogUtils;
import com.elnodor.base.CrashApplication;
import com.elnodor.base.TitleView;
import com.elnodor.bean.HiDataValue;
import com.elnodor.bean.MyCamera;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.OnXmListener;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WifiConfigActivity extends BaseActivity {
    /**
     * Used both as the intent extra name and as the key the device type is stored under through
     * settingManager.
     */
    private static final String DEV_TYPE = "DevType";
    private String ssid;
    private String pwd;
    private String devType;
    private TextView tv_ap_tips;
    private ImageView iv_ring;
    private CheckBox cb_config;
    private AnimationSet animationSet;
    private int secondsLeft = 60;
    /**
     * Devices reported as configured, oldest first; didBindDevice takes one per bind result,
     * pairing results with devices in arrival order.
     */
    private ConcurrentLinkedQueue<XmDevice> mXmDevices = new ConcurrentLinkedQueue<>();
    /**
     * 60000 ms in total with a tick every 1000 ms; when it runs out the smart-config bind is
     * stopped and the screen goes to the error state.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            secondsLeft--;
            cb_config.setText(String.valueOf(secondsLeft));
        }

        @Override
        public void onFinish() {
            CrashApplication.sPuweiSDK.stopSmartConfigBind();
            Message.obtain(handler, Handler_key.CONFIG_ERROR.ordinal()).sendToTarget();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Lets the screen show over the lock screen, dismiss it, wake the display and stay on
        // while configuring.
        w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_smartlink_pw);

        Intent in = getIntent();
        if (in != null) {
            ssid = in.getStringExtra("SSID");
            pwd = in.getStringExtra("PASSWORD");
            devType = in.getStringExtra(DEV_TYPE);
            settingManager.setCustomStringKeyValue(DEV_TYPE,devType);
        }

        initView();
    }

    private void initView() {

        TitleView titleTop = findViewById(R.id.title_top);
        titleTop.setTitle(getString(R.string.config_air));
        titleTop.setButton(0);
        titleTop.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int buttonType) {
                finish();
            }
        });

        cb_config = findViewById(R.id.cb_config);
        iv_ring = findViewById(R.id.iv_ring);
        animationSet = AnimationControl.stratAnimation_configWifi();
        cb_config.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // isPressed limits this to a user tap, so the setChecked(false) in finishConfig
                // and any other change made by code never start a configuration.
                if (compoundButton.isPressed() && isChecked) {
                    startConfig();
                }
            }
        });

        ImageView ivConfig = findViewById(R.id.iv_config);
        tv_ap_tips = findViewById(R.id.tv_ap_tips);
        // The three N66x models, N65 and N692 get the shared tips text with their own image; any
        // other type keeps the layout's tips text and a generic image.
        if (devType.equals("KR-N661") || devType.equals("KR-N662") || devType.equals("KR-N663")) {
            tv_ap_tips.setText(getString(R.string.pw_config_tips_n662));
            ivConfig.setImageResource(R.drawable.icon_reset);
        } else if (devType.equals("KR-N65")) {
            tv_ap_tips.setText(getString(R.string.pw_config_tips_n662));
            ivConfig.setImageResource(R.drawable.n65_ic_config);
        } else if (devType.equals("KR-N692")) {
            tv_ap_tips.setText(getString(R.string.pw_config_tips_n662));
            ivConfig.setImageResource(R.drawable.n692_config);
        } else {
            ivConfig.setImageResource(R.drawable.n68_config);
        }

        // SDK not logged in: configuration is unavailable
        if (!CrashApplication.sPuweiSDK.isLogin) {
            cb_config.setClickable(false);
            tv_ap_tips.setText(R.string.n65_pw_config_error);
            tv_ap_tips.setTextColor(Color.RED);
        }

    }

    @Override
    protected void onResume() {//判断wifi连接是否有效
        super.onResume();
        // Checked on every resume, so a Wi-Fi change made while away takes effect; not logged in keeps it locked.
        if (isWifiConnected() && CrashApplication.sPuweiSDK.isLogin) {
            cb_config.setClickable(true);
        } else {
            tv_ap_tips.setText(R.string.n65_pw_config_error);
            tv_ap_tips.setTextColor(Color.RED);
            cb_config.setClickable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK bind is stopped before finishConfig so leaving the screen also ends the device
        // work, not only the countdown and animation.
        CrashApplication.sPuweiSDK.stopSmartConfigBind();
        finishConfig();
    }

    private boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (cm != null) {
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        // False when the connectivity service is missing or there is no Wi-Fi network info, as
        // well as when Wi-Fi exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void startConfig() {//开始配置
        // Reset to 60 to match the timer's 60 s length; each tick lowers it by one before it is
        // shown on the checkbox.
        secondsLeft = 60;
        // The checkbox stays locked while configuring; finishConfig unlocks it on success, error,
        // timeout or destroy.
        cb_config.setClickable(false);
        cb_config.setText(getString(R.string.airlink_btn_starting));
        iv_ring.setVisibility(View.VISIBLE);
        iv_ring.startAnimation(animationSet);
        timer.start();
        CrashApplication.sPuweiSDK.startSmartConfigBind(ssid, pwd);
    }

    private void finishConfig() {
        // Shared reset for success, error, timeout and destroy: stops the countdown, hides the
        // ring and returns the checkbox to unchecked and clickable.
        if (timer != null) timer.cancel();
        iv_ring.setVisibility(View.GONE);
        iv_ring.clearAnimation();
        cb_config.setClickable(true);
        cb_config.setChecked(false);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message in this class is built with a Handler_key ordinal as what, so
            // values()[what] turns it back into the key.
            Handler_key key = Handler_key.values()[msg.what];
            switch (key) {
                case CONFIG_SUCC:
                    finishConfig();
                    Toast.makeText(WifiConfigActivity.this, getString(R.string.w10c_bind_device_success), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(WifiConfigActivity.this, MainActivity_GIZ.class));
                    break;
                case CONFIG_ERROR:
                    finishConfig();
                    cb_config.setText(getString(R.string.config_error));
                    // The timeout message carries no text, so only failures posted with a reason
                    // show a toast.
                    if (!TextUtils.isEmpty((String) msg.obj))
                        Toast.makeText(WifiConfigActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case GET_DEVICE_TYPE:
                    XmDevice xmDevice = (XmDevice) msg.obj;
                    LogUtils.e("TTTT", "getmCameraId:" + xmDevice.getmCameraId());
                    XmSystem.getInstance().xmGetInfoManager(xmDevice.getmCameraId()).xmGetWifi(
                            new OnXmListener<XmWifi>() {
                                @Override
                                public void onSuc(XmWifi xmWifi) {
                                    // Drops every pending message, including a second delayed
                                    // lookup still queued, so it does not repeat the bind after
                                    // this read succeeds.
                                    handler.removeCallbacksAndMessages(null);
                                    String version = xmWifi.getVersion();
                                    LogUtils.e("TTTT", "getVersion:" + version);
                                    // Without both an underscore and an opening parenthesis the
                                    // model cannot be cut out, so the bind is reported as failed.
                                    if (TextUtils.isEmpty(version) || !version.contains("_") || !version.contains("(")) {
                                        Message.obtain(handler, Handler_key.CONFIG_ERROR.ordinal(), getString(R.string.w10c_bind_device_failed)).sendToTarget();
                                        return;
                                    }
                                    // The model is the text between the first underscore and the
                                    // first parenthesis, prefixed with KR-; for a version of
                                    // AB_N68(1.2) this gives KR-N68.
                                    String currentType = "KR-" + version.substring(version.indexOf("_") + 1, version.indexOf("("));
                                    LogUtils.e("TTTT", "currentType:" + currentType);
                                    bindSuperDevice(currentType, xmDevice.getmUuid()+"", currentType, getString(R.string.kr_device_hint_address1));
                                }

                                @Override
                                public void onErr(XmErrInfo xmErrInfo) {
                                    // A failed Wi-Fi read is only logged; the second delayed
                                    // lookup, if still queued, tries again.
                                    LogUtils.e("TTTT", "discribe:" + xmErrInfo.discribe);
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void didSmartConfigBind(boolean isSuc, XmDevice xmDevice, int code, String uuid, String apUser, XmErrInfo xmErrInfo) {
        if (isSuc) {
            // Queued before any bind request so didBindDevice can poll it when the bind result
            // arrives.
            mXmDevices.add(xmDevice);
            LogUtils.e("jdoe_WifiConfigActivity_" + "didSmartConfigBind", "mXmDevices.size = " + mXmDevices.size() + "; MAC = " + xmDevice.getmUuid());

            // The N65 app build knows its model and binds at once; other builds first read the
            // model from the device, 2.5 s and again 5 s later.
            if (getPackageName().equals("com.selbenix.n65")) {
                bindSuperDevice("KR-N65", xmDevice.getmUuid()+"", "KR-N65", getString(R.string.kr_device_hint_address1));
            } else {
                Message msg = Message.obtain(handler, Handler_key.GET_DEVICE_TYPE.ordinal(), xmDevice);
                handler.sendMessageDelayed(msg, 2500);
                // a queued Message cannot be sent twice, so the retry uses a copy
                handler.sendMessageDelayed(Message.obtain(msg), 5000);
            }
        }
    }

    @Override
    public void didBindDevice(int status, String message, APPDeviceInfoEntity supperDevice) {
        // Statuses 0 and 1 both count as success; any other status posts an error with the
        // returned message appended.
        if (status == 0 || status == 1) {
            // A camera already stored with the same uid, compared ignoring case, is replaced; the
            // loop stops right after the removal so it does not go on over the changed list.
            for (MyCamera mCamera : HiDataValue.CameraList) {
                if (supperDevice.getUniqueDeviceId().equalsIgnoreCase(mCamera.getUid())) {
                    HiDataValue.CameraList.remove(mCamera);
                    break;
                }
            }
            // The new entry uses fixed admin/admin credentials and the bound device's name and
            // unique id.
            MyCamera mCamera = new MyCamera(getApplicationContext(), supperDevice.getName(),
                    supperDevice.getUniqueDeviceId(), "admin", "admin");
            mCamera.setKrdevice(supperDevice);
            LogUtils.e("jdoe_WifiConfigActivity_" + "didSmartConfigBind", "mXmDevices.size = " + mXmDevices.size());
            // Pairs the oldest queued device with this bind; poll gives null when no device is
            // queued.
            mCamera.setXmDevice(mXmDevices.poll());
            mCamera.saveInCameraList();
            Message.obtain(handler, Handler_key.CONFIG_SUCC.ordinal()).sendToTarget();
        } else {
            Message.obtain(handler, Handler_key.CONFIG_ERROR.ordinal(), (getString(R.string.w10c_bind_device_failed) + ":" + message)).sendToTarget();
        }
    }

    private enum Handler_key {
        CONFIG_SUCC, CONFIG_ERROR, GET_DEVICE_TYPE
    }

}
