/*
 * Hosts the device list fragment and a paged event log in one activity; showPage builds each part
 * the first time it is shown. The list's commands arrive through DeviceCMDListener and are
 * forwarded to the cloud SDK. Both SDKs' answers are routed back into the fragment, several of
 * them reshaped into status codes or Bundles. Camera SDK answers are moved onto the UI thread
 * before they touch the fragment. Event-log paging keeps the page and total of the last successful
 * reports answer and uses them to decide whether previous and next may request another page.
 */
package com.selbenix.cloud.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elnodor.base.CrashApplication;
import com.elnodor.main.CameraFragment_selbenix;
import com.elnodor.main.LogAdapter;
import com.hichip.R;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.selbenix.BaseActivity;
import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.listener.DeviceCMDListener;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.util.ui.ToastUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main screen. Page 0 (extra "pageIndex") is the device list, page 1 the event log; two tabs
 * switch them. It is the listener of both SDKs while in front, and hands their answers to the
 * device list. Opened with "AutoLogin" while the cloud is not logged in, it logs in with the
 * stored account first.
 */
public class MainActivity_GIZ extends BaseActivity implements DeviceCMDListener {

    /**
     * Static and set on every successful login answer, here and on the login screen, so other
     * classes can read it without a reference to an activity.
     */
    public static boolean IS_TEST_ACCOUNT = false;
    /**
     * Reports are fetched 100 per page; the next button compares page times this size with the
     * reported total.
     */
    private static final int LOG_PAGE_SIZE = 100;

    private View view_shadow;
    private CameraFragment_selbenix cameraFragment;
    private LogAdapter logAdapter;
    /**
     * The 1-based log page last shown; it changes only when a reports answer succeeds.
     */
    private int logPage = 1;
    /**
     * Report total from the last successful answer. It is 0 until then, so next sends nothing:
     * 1*100 < 0 is false.
     */
    private int logTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_giz);
        view_shadow = findViewById(R.id.view_shadow);
        // The camera SDK gets the device's country code from Locale.getDefault(), such as "US".
        CrashApplication.sPuweiSDK.initSDK(Locale.getDefault().getCountry());
        findViewById(R.id.tab_devices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(0);
            }
        });
        findViewById(R.id.tab_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });
        // All three must hold: the intent asks for auto-login, the stored flag is on, and the
        // cloud is not logged in. In that case the page is shown only once didLogin succeeds;
        // otherwise the pageIndex page is shown at once.
        if (getIntent().getBooleanExtra("AutoLogin", false) && settingManager.getAutoLogin()
                && !CrashApplication.sSelbenixWifiSDK.isLogin()) {
            CrashApplication.sSelbenixWifiSDK.login(settingManager.getUsername(), settingManager.getPassword());
        } else {
            showPage(getIntent().getIntExtra("pageIndex", 0));
        }
    }

    @Override
    public void didLogin(int code, String msg, boolean test) {
        // On failure showPage is not called, so neither the device list fragment nor the log is
        // created.
        if (code != 0) {
            ToastUtils.showShort(this, getString(R.string.login_failed) + ":" + msg);
            return;
        }
        IS_TEST_ACCOUNT = test;
        // Reads the current intent, so the requested page still applies after the login round
        // trip.
        showPage(getIntent().getIntExtra("pageIndex", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent stores the new intent so a later didLogin reads its pageIndex, not the one
        // from creation.
        setIntent(intent);
        showPage(intent.getIntExtra("pageIndex", 0));
    }

    private void showPage(int pageIndex) {
        // Index 0 shows only the device list and 1 only the event log.
        findViewById(R.id.fl_device_list).setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_event_log).setVisibility(pageIndex == 1 ? View.VISIBLE : View.GONE);
        if (pageIndex == 0) {
            // Added once and kept. commitNow runs the transaction synchronously, so the fragment
            // is attached before showPage returns.
            if (cameraFragment == null) {
                cameraFragment = new CameraFragment_selbenix();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_device_list, cameraFragment).commitNow();
            }
        } else if (logAdapter == null) {
            // Built on the first visit to the log with no data; the reports answer fills it.
            logAdapter = new LogAdapter(this, null, logPage);
            ((ListView) findViewById(R.id.lv_event_log)).setAdapter(logAdapter);
            Button btn_previous = (Button) findViewById(R.id.btn_log_previous);
            Button btn_next = (Button) findViewById(R.id.btn_log_next);
            btn_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Previous stops at page 1. logPage itself changes only when the answer
                    // arrives in didGetReports.
                    if (logPage > 1) {
                        CrashApplication.sSelbenixWifiSDK.getReports(LOG_PAGE_SIZE, logPage - 1);
                    }
                }
            });
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With total 250 on page 2, 2*100=200 < 250, so page 3 is requested. On page
                    // 3, 300 is not below 250 and nothing is sent.
                    if (logPage * LOG_PAGE_SIZE < logTotal) {
                        CrashApplication.sSelbenixWifiSDK.getReports(LOG_PAGE_SIZE, logPage + 1);
                    }
                }
            });
            // First request for the current page, so the log fills when it is first shown.
            CrashApplication.sSelbenixWifiSDK.getReports(LOG_PAGE_SIZE, logPage);
        }
    }

    /**
     * Exposes the view_shadow view looked up in onCreate.
     */
    public View getShadowView() {
        return view_shadow;
    }

    // ---------------------------------------------------------------- DeviceCMDListener

    @Override
    public void getAllDeviceList(int pageSize, int pageIndex) {
        // List commands from here down are forwarded to the cloud SDK, or to the base wrappers,
        // without any change to the values.
        CrashApplication.sSelbenixWifiSDK.getAllDeviceList(pageSize, pageIndex);
    }

    @Override
    public ArrayList<APPDeviceInfoEntity> getDeviceCache() {
        return CrashApplication.sSelbenixWifiSDK.getDeviceCache();
    }

    @Override
    public void setDevice(APPDeviceInfoEntity device) {
        // Makes this device the SDK's current one, which getCurrentDevice and didSuperCustom read
        // later.
        CrashApplication.sSelbenixWifiSDK.setCurrentDevice(device);
    }

    @Override
    public void unbindDevice(String deviceType, String uniqueDeviceId) {
        unbindSuperDevice(deviceType, uniqueDeviceId);
    }

    @Override
    public void shareDevice(String deviceType, String account, String deviceId) {
        // The argument order differs: this interface takes account before deviceId, and the base
        // wrapper takes deviceId before account.
        shareSuperDevice(deviceType, deviceId, account);
    }

    @Override
    public void setDevName(APPDeviceInfoEntity device, String name, String address) {
        setDeviceName(device, name, address);
    }

    @Override
    public void setDeviceStatus(String deviceId, boolean arm) {
        CrashApplication.sSelbenixWifiSDK.setDeviceStatus(deviceId, arm);
    }

    // ---------------------------------------------------------------- cloud SDK answers

    @Override
    public void didGetAllDevice(int code, String msg, ArrayList<APPDeviceInfoEntity> devices) {
        // The fragment gets only a status, 0 for success and 1 for any non-zero code; the devices
        // argument is not passed on.
        if (cameraFragment != null) {
            cameraFragment.didReceiveData(code == 0 ? 0 : 1, msg);
        }
    }

    @Override
    public void didUnbindDevice(int code, String msg, APPDeviceInfoEntity device) {
        if (cameraFragment != null) {
            cameraFragment.didUnbindDevice(code, msg, device);
        }
    }

    @Override
    public void didShareDevice(int code, String msg, APPDeviceInfoEntity device) {
        // Only code and msg reach the fragment; the device is dropped.
        if (cameraFragment != null) {
            cameraFragment.didShareDevice(code, msg);
        }
    }

    @Override
    public void didSetDeviceName(int code, String msg, String deviceId, String uniqueDeviceId, String name) {
        if (cameraFragment != null) {
            // Packed under the keys code, msg, deviceId and name; uniqueDeviceId is not included.
            Bundle bundle = new Bundle();
            bundle.putInt("code", code);
            bundle.putString("msg", msg);
            bundle.putString("deviceId", deviceId);
            bundle.putString("name", name);
            cameraFragment.didSetDeviceName(bundle);
        }
    }

    @Override
    public void didSetDeviceStatus(int code, String msg, APPDeviceInfoEntity device) {
        // Arming through setDeviceStatus and the custom arming command both end in
        // didSetDeviceArm.
        didSetDeviceArm(code, msg, device);
    }

    /** The answer to the arm, disarm and stay buttons of an N65 row. */
    @Override
    public void didSuperCustom(ResponseEntity response) {
        // Only this one custom function name is handled; every other custom response is ignored
        // here.
        if ("setw10calarmingstate_response".equals(response.getFunc())) {
            try {
                // The response carries no device, so the SDK's current device, set through
                // setDevice, is reported. A JSONException while reading the response is printed
                // and the answer dropped, so the fragment hears nothing.
                didSetDeviceArm(response.getCode(), response.getMsg(), CrashApplication.sSelbenixWifiSDK.getCurrentDevice());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void didSetDeviceArm(int code, String msg, APPDeviceInfoEntity device) {
        // Dropped while the list is not built yet or when no device is known.
        if (cameraFragment == null || device == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        // ustate and imeiOrMac are read from the device object as it is when the answer arrives.
        bundle.putString("ustate", device.getUstate());
        bundle.putString("imeiOrMac", device.getImeaOrMac());
        cameraFragment.didSetDeviceArm(bundle);
    }

    @Override
    public void didGetReports(int code, String msg, int total, int pageIndex, ArrayList<ReportInfoEntity> reports) {
        // On failure the toast shows the message, and logPage and logTotal keep their values, so
        // paging stays on the last good page.
        if (code != 0) {
            ToastUtils.showShort(this, msg);
            return;
        }
        // The page comes from the answer, not the request, so after several quick clicks the last
        // answer to arrive decides the page.
        logPage = pageIndex;
        logTotal = total;
        logAdapter.refreshData(reports, pageIndex);
    }

    // ---------------------------------------------------------------- camera SDK answers

    // PuweiSDK answers on the camera SDK's threads; the list is told on the main thread.

    @Override
    public void onLoginMgr(boolean isSuccess, XmErrInfo errInfo) {
        // A failed manager login is ignored. On success, sendBroadcast may be called from any
        // thread, so unlike the callbacks below this one needs no runOnUiThread.
        if (isSuccess) {
            sendBroadcast(new Intent("camera_init_end"));
            // The cloud's list may have come first; its cameras get their camera-SDK devices now.
            CrashApplication.sPuweiSDK.refreshDeviceList();
        }
    }

    @Override
    public void onShareDevice(final boolean isSuccess, XmErrInfo errInfo) {
        // Posted to the UI thread; cameraFragment is checked inside the Runnable, at the moment it
        // runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraFragment != null) {
                    cameraFragment.didShareN68Device(isSuccess);
                }
            }
        });
    }

    @Override
    public void onGetDeviceList(final boolean isSuccess, final List<XmDevice> devices, XmErrInfo errInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraFragment != null) {
                    // A failure becomes status 1 with an empty list rather than null. A success
                    // copies the SDK's list into a new ArrayList, so the fragment gets a list of
                    // its own.
                    cameraFragment.didRefreshN68Device(isSuccess ? 0 : 1, isSuccess ? new ArrayList<>(devices) : new ArrayList<XmDevice>());
                }
            }
        });
    }

    @Override
    public void onGetDevOnlineStateResult(final boolean isOnline, final int cameraId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraFragment != null) {
                    // Sent as message type 3 with a Bundle holding cameraId and isOnline;
                    // didGetAllDevice uses types 0 and 1 of the same method.
                    Bundle bundle = new Bundle();
                    bundle.putInt("cameraId", cameraId);
                    bundle.putBoolean("isOnline", isOnline);
                    cameraFragment.didReceiveData(3, bundle);
                }
            }
        });
    }
}
