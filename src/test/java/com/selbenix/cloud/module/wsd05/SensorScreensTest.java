/*
 * Robolectric tests for the WSD05 and WGD161 device screens. Before the class, the world resource
 * is loaded, the WSD05's state is changed, and the result is written to a temp file whose path is
 * put in the world system property; the property is cleared after the class. Each test logs in as
 * alice, taps the device in the main list and builds the screen from the started intent. Helpers
 * then step to the settings screen and on to the info, number, log, trade and billing screens.
 * Checks are made on views, toasts, dialogs and the SDK's current device. Some tests unbind the
 * device, drop the listener or the current device, or run the looper ten seconds ahead to reach
 * timeout paths.
 */
package com.selbenix.cloud.module.wsd05;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elnodor.base.CrashApplication;
import com.elnodor.bean.HiDataValue;
import com.hichip.AppStart;
import com.hichip.R;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.cloud.module.wgd16.WGD16_MainActivity;
import com.selbenix.cloud.module.wgd16.WGD16_SettingsActivity;
import com.selbenix.sdk.SelbenixWifiSDK;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.util.ui.SettingManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Scanner;

/**
 * The WSD05 and WGD161 screens, opened from alice's device list on the stand-in world
 * and from there as the app goes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SensorScreensTest {

    /**
     * Device uids, matched against the uid fields in world.json and in HiDataValue.CameraList.
     */
    private static final String WSD05 = "860000000000103", WGD161 = "860000000000104";

    /**
     * The world with the WSD05 sounding an alarm, its password changed to 5678, and ten more call
     * logs and trades on it, so both lists have two pages.
     */
    @BeforeClass
    public static void longLogs() throws Exception {
        // Reads the whole resource as one string: the \A delimiter matches only at the start of
        // input, so the scanner's single token is the entire stream.
        JSONObject world = new JSONObject(new Scanner(SensorScreensTest.class.getResourceAsStream("/world.json"), "UTF-8")
                .useDelimiter("\\A").next());
        JSONArray devices = world.getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (WSD05.equals(devices.getJSONObject(i).getString("uid"))) {
                JSONObject state = devices.getJSONObject(i).getJSONObject("state");
                // Only the WSD05's state is changed. The puts chain because JSONObject.put returns
                // the same object.
                state.put("armstate", "arming").put("armsound", 1).put("pwd", "5678");
                // n from 10 to 19 adds ten call logs and ten trades. With those already in the
                // world, the tests below expect 12 call logs (pages of 10 and 2) and 13 trades (10
                // and 3).
                for (int n = 10; n < 20; n++) {
                    String time = "2024-01-" + n + " 10:00:00";
                    state.getJSONArray("calllogs").put(new JSONObject().put("type", 0).put("response", 0)
                            .put("phone", "5550101").put("time", time));
                    state.getJSONArray("trades").put(new JSONObject().put("type", 4).put("money", 0.5)
                            .put("phone", "5550101").put("time", time));
                }
            }
        }
        // The file is removed when the JVM exits. The world property points every test in the
        // class at it.
        File file = File.createTempFile("world", ".json");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(world.toString().getBytes("UTF-8"));
        }
        System.setProperty("world", file.getPath());
    }

    @AfterClass
    public static void plainWorld() {
        // Cleared so that test classes run after this one get the default world.
        System.clearProperty("world");
    }

    private static SelbenixWifiSDK sdk() {
        return CrashApplication.sSelbenixWifiSDK;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as alice and taps the device's row in the device list; its screen, not yet created. */
    private static <T extends Activity> ActivityController<T> open(String uid, Class<T> screen) throws Exception {
        MainActivity_GIZ main = AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.lv_swipemenu);
        // Clicks the row at the same position as the matching uid in HiDataValue.CameraList.
        for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
            if (HiDataValue.CameraList.get(i).getUid().equals(uid)) {
                list.getLayoutManager().findViewByPosition(i).findViewById(R.id.snapshot_camera_item).performClick();
            }
        }
        // The device screen is not started by Robolectric on its own. The intent is checked to
        // name the expected class, then built into a controller so tests can drive the screen's
        // lifecycle.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent);
    }

    private static <T extends Activity> T start(ActivityController<T> controller) {
        // setup takes the activity through create, start and resume to visible. The idle then lets
        // work posted during startup run.
        controller.setup();
        idle();
        return controller.get();
    }

    /** The settings screen, from the device's own screen. */
    private static WGD16_SettingsActivity settings(String uid, Class<? extends Activity> screen) throws Exception {
        Activity main = start(open(uid, screen));
        click(main, R.id.iv_settings);
        return AppStart.next(main, WGD16_SettingsActivity.class);
    }

    /** Taps the view and returns the screen that it opened. */
    private static <T extends Activity> T from(Activity activity, int id, Class<T> screen) {
        click(activity, id);
        return AppStart.next(activity, screen);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static AlertDialog dialog() {
        // Takes the latest dialog of any kind. The cast fails if the last shown dialog was not an
        // AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static int drawable(Activity activity, int id) {
        // Identifies the image by the resource it was created from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Alarm state and battery; a wrong password is refused and asked again; the alarm cleared. */
    @Test
    public void wsd05Main() throws Exception {
        ActivityController<WSD05_MainActivity> controller = open(WSD05, WSD05_MainActivity.class);
        WSD05_MainActivity activity = start(controller);
        // The alarm image follows from the armstate set to arming in longLogs.
        assertEquals(R.drawable.state_alarm, drawable(activity, R.id.iv_state));
        assertEquals(2, ((ImageView) activity.findViewById(R.id.iv_battery)).getDrawable().getLevel());

        // On start the screen asks for the device password, which longLogs set to 5678. A wrong
        // entry is refused with a toast.
        AlertDialog pwd = dialog();
        assertTrue(pwd.isShowing());
        ((EditText) shadowOf(pwd).getView()).setText("1111");
        press(pwd, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.kr_login_failed_pwd_error), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming after the wrong try brings the password prompt back.
        controller.pause().resume();
        idle();
        pwd = dialog();
        assertTrue(pwd.isShowing());
        ((EditText) shadowOf(pwd).getView()).setText("5678");
        press(pwd, AlertDialog.BUTTON_POSITIVE);
        // After the right password, a resume asks nothing more: the latest dialog is still the one
        // already answered.
        controller.pause().resume();
        idle();
        assertSame(pwd, dialog());

        click(activity, R.id.iv_arm_clear);
        assertEquals(R.drawable.state_normal, drawable(activity, R.id.iv_state));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_arm_clear).getVisibility());

        // Settings is only checked by the intent it starts, whose target must be
        // WGD16_SettingsActivity.
        click(activity, R.id.iv_settings);
        assertEquals(WGD16_SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A clear that fails still ends: its timeout closes the progress dialog. */
    @Test
    public void failedClearTimesOut() throws Exception {
        WSD05_MainActivity activity = start(open(WSD05, WSD05_MainActivity.class));
        // With the device unbound in the SDK, the clear gets no success, so only its timeout can
        // end the wait.
        sdk().unbindSuperDevice("KR-WSD05", WSD05);
        click(activity, R.id.iv_arm_clear);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Ten seconds of looper time runs the timeout the clear posted, which closes the progress
        // dialog and makes the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.findViewById(R.id.iv_arm_clear).isClickable());
    }

    /** Remote test, the fan off, the gas valve closed, the alarm cleared. */
    @Test
    public void wgd16Main() throws Exception {
        WGD16_MainActivity activity = start(open(WGD161, WGD16_MainActivity.class));
        View fan = activity.findViewById(R.id.iv_exhaust_fan);
        // The fan is animated while it runs. Switching it off below removes the animation.
        assertNotNull(fan.getAnimation());

        click(activity, R.id.ib_remote_testing);
        // The remote-test dialog has already closed after the idle. Each on-off value below is
        // read from the SDK's current device, so each answer must have been applied to it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, sdk().getCurrentDevice().getGd16_onoff());
        click(activity, R.id.iv_exhaust_fan);
        assertEquals(2, sdk().getCurrentDevice().getGd16_onoff());
        assertNull(fan.getAnimation());
        click(activity, R.id.iv_gas_valve);
        assertEquals(130, sdk().getCurrentDevice().getGd16_onoff());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_arm_clear).getVisibility());
        click(activity, R.id.iv_arm_clear);
        assertEquals(R.drawable.state_normal, drawable(activity, R.id.iv_state));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_arm_clear).getVisibility());
    }

    /** The screen left with a clear unanswered: its queued timeout no longer runs. */
    @Test
    public void wgd16LeftWithClearPending() throws Exception {
        ActivityController<WGD16_MainActivity> controller = open(WGD161, WGD16_MainActivity.class);
        WGD16_MainActivity activity = start(controller);
        // With no device listener, the clear gets no answer, so its timeout is still queued when
        // the screen is destroyed.
        sdk().setDeviceListener(null);
        click(activity, R.id.iv_arm_clear);
        controller.pause().stop().destroy();
        // Toasts are reset after destroy, so any toast seen after ten seconds could only come from
        // that timeout.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowToast.getLatestToast());
    }

    /** A device event after a refresh that found no current device is ignored. */
    @Test
    public void wgd16EventWithoutDevice() throws Exception {
        ActivityController<WGD16_MainActivity> controller = open(WGD161, WGD16_MainActivity.class);
        WGD16_MainActivity activity = start(controller);
        // With the current device cleared, the resume's refresh finds none.
        sdk().setCurrentDevice((APPDeviceInfoEntity) null);
        controller.pause().resume();
        idle();
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceid", "2004");
        params.put("istest", 1);
        // A custom command that raises a device event. The settings button stays gone, so the
        // event did not update the screen.
        sdk().sendCustomCMD("setgd16state_request", params);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_settings).getVisibility());
    }

    /** The fan and gas valve linkages toggled, the heartbeat set to power saving. */
    @Test
    public void wgd16Settings() throws Exception {
        WGD16_SettingsActivity activity = settings(WGD161, WGD16_MainActivity.class);
        ToggleButton gas = (ToggleButton) activity.findViewById(R.id.tb_gas_valve_Linkage);
        ToggleButton fan = (ToggleButton) activity.findViewById(R.id.tb_exhaust_fan_linkage);
        TextView heartbeat = (TextView) activity.findViewById(R.id.tv_heartbeat_time);
        assertTrue(gas.isChecked());
        assertFalse(fan.isChecked());
        assertEquals(activity.getString(R.string.kr_wd3_heart_beat_fast), heartbeat.getText().toString());

        click(activity, R.id.rl_exhaust_fan_linkage);
        assertTrue(fan.isChecked());
        click(activity, R.id.rl_gas_valve_Linkage);
        assertFalse(gas.isChecked());
        // Both linkage changes reach the device and show in its on-off value, 12 here.
        assertEquals(12, sdk().getCurrentDevice().getGd16_onoff());

        click(activity, R.id.rl_heartbeat_time);
        AlertDialog picker = dialog();
        // Item 2 is power saving, stored on the device as heartbeat time 24.
        shadowOf(picker).clickOnItem(2);
        press(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.kr_wd3_heart_beat_power_saving), heartbeat.getText().toString());
        assertEquals(24, sdk().getCurrentDevice().getWd3_heartBeatTime());
    }

    /** A switch whose answer is lost ends by its timeout, also after the screen came back. */
    @Test
    public void wgd16SwitchLostTimesOut() throws Exception {
        Activity main = start(open(WGD161, WGD16_MainActivity.class));
        click(main, R.id.iv_settings);
        // Built by hand instead of through AppStart.next, so the test holds the controller and can
        // pause and resume the settings screen.
        ActivityController<WGD16_SettingsActivity> controller = Robolectric.buildActivity(WGD16_SettingsActivity.class,
                shadowOf(main).getNextStartedActivity());
        WGD16_SettingsActivity activity = start(controller);
        // With the listener removed, the switch's answer is lost.
        sdk().setDeviceListener(null);
        click(activity, R.id.rl_exhaust_fan_linkage);
        controller.pause().resume();
        idle();
        // The progress dialog survives the pause and resume. Only the timeout run by the ten idle
        // seconds closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void type(Activity activity, int row, String value) {
        click(activity, row);
        AlertDialog input = dialog();
        ((EditText) shadowOf(input).getView()).setText(value);
        press(input, AlertDialog.BUTTON_POSITIVE);
    }

    /** Rename, password (four digits only), alarm address, upgrade, share, delete. */
    @Test
    public void deviceInfo() throws Exception {
        // The WGD161's settings open WSD05_DeviceInfoActivity through tv_alarm_set.
        WSD05_DeviceInfoActivity activity = from(settings(WGD161, WGD16_MainActivity.class), R.id.tv_alarm_set,
                WSD05_DeviceInfoActivity.class);
        View screen = activity.getWindow().getDecorView();
        type(activity, R.id.rl_device_name, "Boiler");
        assertEquals("Boiler", text(screen, R.id.tv_device_name));
        // Three digits are refused with the length toast and the shown password stays 1234. Four
        // digits are shown and also stored in SettingManager for this uid.
        type(activity, R.id.rl_device_pwd, "123");
        assertEquals(activity.getString(R.string.kr_w10c_device_pwd_len), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", text(screen, R.id.tv_device_pwd));
        type(activity, R.id.rl_device_pwd, "4321");
        assertEquals("4321", text(screen, R.id.tv_device_pwd));
        assertEquals("4321", SettingManager.getInstance(activity).getDevicePwd(WGD161));
        type(activity, R.id.rl_alarm_address, "Garage");
        assertEquals("Garage", text(screen, R.id.tv_alarm_address));

        // Confirming the upgrade shows success and sets the device's version to 12.
        click(activity, R.id.tv_upgrade);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.upgrade_success), text(screen, R.id.tv_upgrade));
        assertEquals(12, sdk().getCurrentDevice().getWd3_ver());

        // Sharing to an address gives the success toast. Confirming delete returns to the main
        // list and leaves the SDK with no current device.
        type(activity, R.id.tv_share, "bob@example.com");
        assertEquals(activity.getString(R.string.w10c_share_device_success), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.tv_delete);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.w10c_delete_device_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity_GIZ.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(sdk().getCurrentDevice());
    }

    /** A slot gets a number told by call and text message; Delete clears a set one. */
    @Test
    public void alarmNumbers() throws Exception {
        WSD05_AlarmNumbersActivity activity = from(settings(WSD05, WSD05_MainActivity.class), R.id.tv_alarm_number,
                WSD05_AlarmNumbersActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.timing_bcf_lv);
        // The list offers five number slots.
        assertEquals(5, list.getAdapter().getCount());

        // Clicking item 2 opens its edit dialog. Checking both call and SMS puts the tel and sms
        // labels on two lines in the row.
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
        // On a set slot, the dialog's neutral button deletes: the row shows ll_unset and the
        // stored phone becomes empty.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ll_unset).getVisibility());
        assertEquals("", sdk().getCurrentDevice().getWd3_phoneList().get(0).getPhone());
    }

    /** A set answered after the device was cleared leaves the rows as they were. */
    @Test
    public void alarmNumbersAnsweredWithoutDevice() throws Exception {
        WSD05_AlarmNumbersActivity activity = from(settings(WSD05, WSD05_MainActivity.class), R.id.tv_alarm_number,
                WSD05_AlarmNumbersActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.timing_bcf_lv);
        list.performItemClick(null, 0, 0);
        // Clicked without idling, so the answer is handled only at the idle after the current
        // device is cleared. The list keeps its five rows.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        sdk().setCurrentDevice((APPDeviceInfoEntity) null);
        idle();
        assertEquals(5, list.getAdapter().getCount());
    }

    /** The call logs, ten a page, with next and the first-page refusal. */
    @Test
    public void callLogsPage() throws Exception {
        WSD05_CallLogActivity activity = from(settings(WSD05, WSD05_MainActivity.class), R.id.tv_log_info,
                WSD05_CallLogActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_push);
        // Twelve call logs in pages of ten show 1/2 with ten rows, then 2/2 with two.
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        assertEquals(10, list.getAdapter().getCount());

        // Previous on the first page is refused with the first-page toast.
        click(activity, R.id.iv_previous);
        assertEquals(activity.getString(R.string.kr_first_page), ShadowToast.getTextOfLatestToast());
        click(activity, R.id.iv_next);
        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The trade logs, ten a page, opened from the settings screen that loaded the first page. */
    @Test
    public void balancePage() throws Exception {
        WSD05_BalanceActivity activity = from(settings(WSD05, WSD05_MainActivity.class), R.id.tv_balance_info,
                WSD05_BalanceActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_trade);
        assertEquals("1/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        // The trade list carries footer views, so they are subtracted. Thirteen trades give ten
        // rows, then three.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());

        click(activity, R.id.iv_next);
        assertEquals("2/2", text(activity.getWindow().getDecorView(), R.id.tv_pagenum));
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** A page the server refuses closes the loading dialog and shows the server's message. */
    @Test
    public void balancePageRefused() throws Exception {
        WSD05_BalanceActivity activity = from(settings(WSD05, WSD05_MainActivity.class), R.id.tv_balance_info,
                WSD05_BalanceActivity.class);
        // Once the device is unbound, the next page is refused. The loading dialog closes and the
        // server's message is toasted.
        sdk().unbindSuperDevice("KR-WSD05", WSD05);
        click(activity, R.id.iv_next);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("device not found", ShadowToast.getTextOfLatestToast());
    }

    /** The device's rule shows checked; another one chosen and set is stored. */
    @Test
    public void billingPackage() throws Exception {
        WSD05_DeviceInfoActivity info = from(settings(WSD05, WSD05_MainActivity.class), R.id.tv_alarm_set,
                WSD05_DeviceInfoActivity.class);
        WSD05_BillingPackageActivity activity = from(info, R.id.brn_recharge, WSD05_BillingPackageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lv_rule);
        TextView detail = (TextView) activity.findViewById(R.id.tv_rule_detail);
        // Two billing rules are listed, with the device's current rule shown in the detail.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("20 calls and 50 messages a month", detail.getText().toString());

        // Choosing the second rule updates the detail. Setting it gives the success toast,
        // finishes the screen and stores 2 as selectedruleid in the device state.
        list.performItemClick(null, 1, 1);
        assertEquals("300 calls and 600 messages a year", detail.getText().toString());
        click(activity, R.id.btn_set);
        assertEquals(activity.getString(R.string.kr_device_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals("2", sdk().getCurrentDevice().getState().optString("selectedruleid"));
    }
}
