/*
 * Robolectric tests of adding cameras. Before each test onHomeWifi reports a connected Wi-Fi named
 * "HomeNet", which the prepare screen shows as its SSID. The smart config tests drive the UI from
 * the device list through WifiAirPrepareActivity to WifiConfigActivity and press its button; the
 * LAN tests call PuweiSDK directly with recorder as its listener and inspect what it recorded.
 * camera() searches HiDataValue.CameraList, which is how the tests see whether a camera was added.
 */
package com.calviza.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calviza.base.PuweiSDK;
import com.calviza.listener.CalviZaSDKListener;
import com.elnodor.activity.WifiAirPrepareActivity;
import com.elnodor.base.CrashApplication;
import com.elnodor.bean.HiDataValue;
import com.elnodor.bean.MyCamera;
import com.hichip.AppStart;
import com.hichip.R;
import com.nordaren.core.model.XmDevice;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Adding cameras: smart config from the device list, LAN search and LAN bind. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /** PuweiSDK's callbacks to the recorder: the method's name, then its arguments. */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();
    /**
     * A dynamic proxy for the listener interface: every callback appends an array of its name
     * followed by its arguments to calls and returns null.
     */
    private final CalviZaSDKListener recorder = (CalviZaSDKListener) Proxy.newProxyInstance(
            CalviZaSDKListener.class.getClassLoader(), new Class<?>[]{CalviZaSDKListener.class},
            (proxy, method, args) -> {
                List<Object> call = new ArrayList<>(Collections.singletonList(method.getName()));
                Collections.addAll(call, args);
                calls.add(call.toArray());
                return null;
            });

    @Before
    public void onHomeWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Makes the connectivity service report Wi-Fi as connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID goes on a WifiInfo that the WifiManager then returns as its connection info;
        // openConfig asserts the prepare screen shows it.
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /**
     * call[0] is the method name, so a callback's first argument is call[1].
     */
    private List<Object[]> calls(String name) {
        List<Object[]> named = new ArrayList<>();
        for (Object[] call : calls) {
            if (call[0].equals(name)) {
                named.add(call);
            }
        }
        return named;
    }

    private static MyCamera camera(String uid) {
        for (MyCamera camera : HiDataValue.CameraList) {
            // Uids are compared ignoring case.
            if (camera.getUid().equalsIgnoreCase(uid)) {
                return camera;
            }
        }
        return null;
    }

    /** From the device list's add button to the smart config screen, started with the password typed. */
    private WifiConfigActivity startConfig(MainActivity_GIZ main, String password) {
        WifiConfigActivity config = openConfig(main, password);
        CheckBox button = config.findViewById(R.id.cb_config);
        button.setPressed(true);
        button.performClick();
        return config;
    }

    private WifiConfigActivity openConfig(MainActivity_GIZ main, String password) {
        // The add button is the right-hand title button inside fg_ca_title.
        main.findViewById(R.id.fg_ca_title).findViewById(R.id.title_right_btn).performClick();
        WifiAirPrepareActivity prepare = AppStart.next(main, WifiAirPrepareActivity.class);
        // The SSID must already be filled in from the Wi-Fi set up in onHomeWifi.
        assertEquals("HomeNet", ((EditText) prepare.findViewById(R.id.et_ssid)).getText().toString());
        ((EditText) prepare.findViewById(R.id.et_wifi_pwd)).setText(password);
        prepare.findViewById(R.id.btn_next).performClick();
        return AppStart.next(prepare, WifiConfigActivity.class);
    }

    @Test
    public void smartConfigAddsTheWaitingCamera() throws Exception {
        MainActivity_GIZ main = AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        WifiConfigActivity config = startConfig(main, "home-wifi-pass");
        // the camera joins, then its type is asked for 2.5 s later
        AppStart.settleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return camera("A1B2C3D4E504") != null;
        });
        // back on the one device list (its launch mode brings it to the front with the intent), built
        // again from the cloud's devices: it holds the camera under the type that the version names
        Intent back = shadowOf(config).getNextStartedActivity();
        // Because the list uses singleTask, the intent reaches the existing main through
        // onNewIntent, so the test replays pause, new intent and resume on main by hand.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, config.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        lifecycle.callActivityOnPause(main);
        lifecycle.callActivityOnNewIntent(main, back);
        lifecycle.callActivityOnResume(main);
        // Waits for the list to be rebuilt from the cloud's devices.
        AppStart.settle();
        MyCamera camera = camera("A1B2C3D4E504");
        assertEquals("KR-N65", camera.getKrdevice().getName());
        assertEquals(1004, camera.getXmDevice().getmCameraId());
        // One list row per camera in CameraList.
        assertEquals(HiDataValue.CameraList.size(),
                ((RecyclerView) main.findViewById(R.id.lv_swipemenu)).getAdapter().getItemCount());
    }

    @Test
    public void smartConfigWithNoCameraJoiningTheCountdownEndsInError() throws Exception {
        // with a wrong password no camera joins
        WifiConfigActivity config = startConfig(AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD), "wrong-pass");
        CheckBox button = config.findViewById(R.id.cb_config);
        // Moves the main looper's clock on 61 s without real waiting, past the end of the
        // countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(config.getString(R.string.config_error), button.getText().toString());
        assertNull(camera("A1B2C3D4E504"));
    }

    @Test
    public void smartConfigWithTheCameraSdkLoggedOutTheButtonStaysLocked() throws Exception {
        MainActivity_GIZ main = AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        // Logging out the camera SDK before the config screen opens leaves its button not
        // clickable.
        CrashApplication.sPuweiSDK.logoutAccount();
        assertFalse(openConfig(main, "home-wifi-pass").findViewById(R.id.cb_config).isClickable());
    }

    @Test
    public void lanSearchReportsEachCameraOnceAndStopsAfter10s() throws Exception {
        AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        CrashApplication.sPuweiSDK.setCalviZaSDKListener(recorder);
        CrashApplication.sPuweiSDK.startLanSearch();
        // Index 1 is onLanSearchStart's first argument.
        assertEquals(true, calls("onLanSearchStart").get(0)[1]);
        // Thread.sleep lets real time pass for the answers, whereas idleFor below only moves the
        // main looper's clock.
        Thread.sleep(1200); // the cameras answer every 500 ms
        // After 9900 ms of looper time no result has come yet; 200 ms more crosses 10 s and the
        // first result list arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertEquals(0, calls("onLanSearchResult").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<String> found = new ArrayList<>();
        // Index 2 of the result call holds the list of devices found.
        for (Object device : (List<?>) calls("onLanSearchResult").get(0)[2]) {
            found.add(((XmDevice) device).getmUuid());
        }
        // Sorted so the check does not depend on the order the cameras answered in.
        Collections.sort(found);
        assertEquals("[A1B2C3D4E503, A1B2C3D4E505]", found.toString());
    }

    @Test
    public void lanBindBindsTheCameraAndRefusesAnotherAccountsCamera() throws Exception {
        AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        CrashApplication.sPuweiSDK.setCalviZaSDKListener(recorder);
        // Binds by uid at the camera's LAN address.
        CrashApplication.sPuweiSDK.startLanConfigBind("A1B2C3D4E505", "127.0.1.65");
        // Waits until the first bind callback has been recorded.
        AppStart.settleUntil(() -> calls("onLanConfigBind").size() == 1);
        Object[] bound = calls("onLanConfigBind").get(0);
        // Index 1 is the success flag and index 2 the bound device.
        assertEquals(true, bound[1]);
        assertEquals("A1B2C3D4E505", ((XmDevice) bound[2]).getmUuid());

        // A second bind, this time of a camera the checks below expect to be refused as added by
        // another account.
        CrashApplication.sPuweiSDK.startLanConfigBind("A1B2C3D4E503", "127.0.1.66");
        AppStart.settleUntil(() -> calls("onLanConfigBind").size() == 2);
        Object[] refused = calls("onLanConfigBind").get(1);
        assertEquals(false, refused[1]);
        // On failure index 3 holds the error type and index 4 the uid.
        assertEquals(PuweiSDK.CONFIG_ERROR_TYPE_ADDED_BY_OTHER, refused[3]);
        assertEquals("A1B2C3D4E503", refused[4]);
    }
}
