package com.selbenix.cloud.module.wsd05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnodor.base.CrashApplication;
import com.hichip.R;
import com.selbenix.sdk.SelbenixWifiSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/** Jobs 36-43: the WSD05 and WGD161 screens on the stand-in world (alice's devices 2003 and 2004). */
@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {

    private static final String WSD05 = "2003";

    /** The world with ten more call logs and trades on the WSD05, so both lists have two pages. */
    @BeforeClass
    public static void longLogs() throws Exception {
        JSONObject world = new JSONObject(new Scanner(SensorScreensTest.class.getResourceAsStream("/world.json"), "UTF-8")
                .useDelimiter("\\A").next());
        JSONArray devices = world.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (WSD05.equals(devices.getJSONObject(i).getString("id"))) {
                JSONObject state = devices.getJSONObject(i).getJSONObject("state");
                for (int n = 10; n < 20; n++) {
                    String time = "2024-01-" + n + " 10:00:00";
                    state.getJSONArray("calllogs").put(new JSONObject().put("type", 0).put("response", 0)
                            .put("phone", "5550101").put("time", time));
                    state.getJSONArray("trades").put(new JSONObject().put("type", 4).put("money", 0.5)
                            .put("phone", "5550101").put("time", time));
                }
            }
        }
        File file = File.createTempFile("world", ".json");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(world.toString().getBytes("UTF-8"));
        }
        System.setProperty("world", file.getPath());
    }

    @AfterClass
    public static void plainWorld() {
        System.clearProperty("world");
    }

    private static SelbenixWifiSDK sdk() {
        return CrashApplication.sSelbenixWifiSDK;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as alice and makes the device current, as the device list does when it opens a row. */
    private static void open(String deviceId) {
        sdk().login("alice@example.com", "alice123");
        idle();
        sdk().getAllDeviceList(100, 1);
        idle();
        assertTrue(sdk().setCurrentDevice(deviceId));
    }

    private static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Job 40: a slot gets a number told by call and text message; Delete clears a set one. */
    @Test
    public void alarmNumbers() {
        open(WSD05);
        WSD05_AlarmNumbersActivity activity = start(WSD05_AlarmNumbersActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.timing_bcf_lv);
        assertEquals(5, list.getAdapter().getCount());

        list.performItemClick(null, 2, 2);
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.et_alarm_num)).setText("5550199");
        ((CheckBox) edit.findViewById(R.id.cb_alarm_call)).setChecked(true);
        ((CheckBox) edit.findViewById(R.id.cb_alarm_sms)).setChecked(true);
        press(edit, AlertDialog.BUTTON_POSITIVE);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("5550199", text(row, R.id.item_num));
        assertEquals(activity.getString(R.string.kr_wd3_opt_tel) + "\n" + activity.getString(R.string.kr_wd3_opt_sms),
                text(row, R.id.item_opt));

        list.performItemClick(null, 0, 0);
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ll_unset).getVisibility());
        assertEquals("", sdk().getCurrentDevice().getWd3_phoneList().get(0).getPhone());
    }

    /** Job 41: the call logs, ten a page, with next and the first-page refusal. */
    @Test
    public void callLogsPage() {
        open(WSD05);
        WSD05_CallLogActivity activity = start(WSD05_CallLogActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_push);
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        assertEquals(10, list.getAdapter().getCount());

        click(activity, R.id.iv_previous);
        assertEquals(activity.getString(R.string.kr_first_page), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.iv_next);
        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Job 42: the trade logs, ten a page, from the page the settings screen loaded. */
    @Test
    public void balancePage() {
        open(WSD05);
        sdk().getDoorSensorTradeLogs(sdk().getCurrentDevice(), 1);
        idle();
        WSD05_BalanceActivity activity = start(WSD05_BalanceActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_trade);
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());

        click(activity, R.id.iv_next);
        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** Job 43: the device's rule shows checked; another one chosen and set is stored. */
    @Test
    public void billingPackage() {
        open(WSD05);
        WSD05_BillingPackageActivity activity = start(WSD05_BillingPackageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_rule);
        TextView detail = (TextView) activity.findViewById(R.id.tv_rule_detail);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("20 calls and 50 messages a month", detail.getText().toString());

        list.performItemClick(null, 1, 1);
        assertEquals("300 calls and 600 messages a year", detail.getText().toString());
        click(activity, R.id.btn_set);
        assertEquals(activity.getString(R.string.kr_device_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("2", sdk().getCurrentDevice().getState().optString("selectedruleid"));
    }
}
