/*
 * Robolectric tests of a camera's settings screens, reached from alice's device list. Most tests
 * change a value on a screen, tap and let the camera answer, then call settings again to check
 * that a freshly opened screen shows the value, so it was stored and not only displayed. main is
 * kept across calls in one test so the login happens once. open, tap and choose wrap the click
 * plus the wait that each check needs.
 */
package com.calviza.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hichip.AppStart;
import com.hichip.R;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.cloud.module.n65.ACache;
import com.selbenix.cloud.module.n65.N65_PushSetActivity;
import com.selbenix.cloud.module.n65.N65_TimingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** A camera's settings, opened from its settings icon in alice's device list. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /** alice's cameras: the N65 "Living room" (camera 1001) and "Garage" (camera 1003). */
    private static final String N65 = "A1B2C3D4E501", GARAGE = "A1B2C3D4E502";
    /**
     * Null until the first settings call; setting it back to null makes the next call log in
     * again.
     */
    private MainActivity_GIZ main;

    /** Logs in (once) and opens the camera's settings from its row in the device list. */
    private SettingsActivity settings(String uid) throws Exception {
        if (main == null) {
            main = AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        }
        // Opens the settings screen of the camera with this uid from main's list.
        return AppStart.settings(main, uid);
    }

    /** Taps a view of the screen and returns the screen that it opened. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return AppStart.next(from, type);
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private static boolean checked(Activity activity, int viewId) {
        return ((CompoundButton) activity.findViewById(viewId)).isChecked();
    }

    /** Taps a view and waits for the camera's answer. */
    private static void tap(Activity activity, int viewId) {
        // settle after the click because the camera answers asynchronously.
        activity.findViewById(viewId).performClick();
        AppStart.settle();
    }

    @Test
    public void settingsShowTheCameraAndRebootCloses() throws Exception {
        SettingsActivity s = settings(GARAGE);
        assertEquals(s.getString(R.string.pw_settings_view_side_nag), text(s, R.id.tv_view));
        assertTrue(checked(s, R.id.tb_light));
        assertEquals(s.getString(R.string.pw_settings_push_motion), text(s, R.id.tv_push));
        assertEquals(s.getString(R.string.pw_settings_encrypt_origin), text(s, R.id.tv_encrypt));
        // A balance of "0.00" followed by the currency unit string.
        assertEquals("0.00" + s.getString(R.string.kr_wd3_call_balance_unit), text(s, R.id.tv_balance));
        assertEquals("12 Elm Street", text(s, R.id.tv_alarm_address));
        open(s, R.id.rl_tfcard, CameraTFcardActivity.class);
        // A successful reboot shows its toast and closes the settings screen.
        tap(s, R.id.tv_reboot);
        assertEquals(s.getString(R.string.pw_settings_reboot_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void viewAngleIsStoredAndShownAgain() throws Exception {
        // choices and labels line up by index; each round stores one angle, then checks the label
        // and the checked box on freshly opened screens.
        int[] choices = {R.id.cb_top, R.id.cb_bottom, R.id.cb_side_nag, R.id.cb_side_pos};
        String[] labels = {"Upright", "Ceiling", "Side, reversed", "Side"};
        for (int i = 0; i < choices.length; i++) {
            tap(open(settings(GARAGE), R.id.rl_view, CameraViewActivity.class), choices[i]);
            SettingsActivity again = settings(GARAGE);
            assertEquals(labels[i], text(again, R.id.tv_view));
            assertTrue(checked(open(again, R.id.rl_view, CameraViewActivity.class), choices[i]));
        }
    }

    @Test
    public void volumesAndTipSwitchesReadBack() throws Exception {
        CameraVoiceActivity voice = open(settings(GARAGE), R.id.rl_volume, CameraVoiceActivity.class);
        // The starting state is recorded so the check works whichever way the switch begins.
        boolean video = checked(voice, R.id.tb_video);
        tap(voice, R.id.tb_video);
        tap(voice, R.id.tb_wifi);
        SeekBar mic = voice.findViewById(R.id.seekbar_mic);
        mic.setProgress(33);
        // setProgress alone sends nothing; calling onStopTrackingTouch runs what a finger lift
        // would.
        voice.onStopTrackingTouch(mic);
        AppStart.settle();
        CameraVoiceActivity again = open(settings(GARAGE), R.id.rl_volume, CameraVoiceActivity.class);
        // The video tip must be flipped, and the Wi-Fi tip must match the state left on the
        // earlier screen after its tap.
        assertEquals(!video, checked(again, R.id.tb_video));
        assertEquals(checked(voice, R.id.tb_wifi), checked(again, R.id.tb_wifi));
        assertEquals(33, ((SeekBar) again.findViewById(R.id.seekbar_mic)).getProgress());
    }

    @Test
    public void breathLightOffAndOn() throws Exception {
        // Each toggle is checked on a newly opened settings screen.
        tap(settings(GARAGE), R.id.tb_light);
        SettingsActivity s = settings(GARAGE);
        assertFalse(checked(s, R.id.tb_light));
        tap(s, R.id.tb_light);
        assertTrue(checked(settings(GARAGE), R.id.tb_light));
    }

    @Test
    public void motionPushOffAndOn() throws Exception {
        tap(open(settings(GARAGE), R.id.rl_push, CameraPushActivity.class), R.id.tb_push);
        SettingsActivity s = settings(GARAGE);
        assertEquals(s.getString(R.string.pw_settings_push_off), text(s, R.id.tv_push));
        CameraPushActivity push = open(s, R.id.rl_push, CameraPushActivity.class);
        assertFalse(checked(push, R.id.tb_push));
        tap(push, R.id.tb_push);
        assertEquals(s.getString(R.string.pw_settings_push_motion), text(settings(GARAGE), R.id.tv_push));
    }

    /** Taps a row of a list screen's ListView and waits for the camera's answer. */
    private static void choose(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // The click goes by position with no row view passed.
        list.performItemClick(null, position, position);
        AppStart.settle();
    }

    private static int chosen(Activity activity, int listId) {
        // The row the list shows as checked.
        return ((ListView) activity.findViewById(listId)).getCheckedItemPosition();
    }

    @Test
    public void timeZoneIsSet() throws Exception {
        LanTimeZoneActivity zone = open(settings(GARAGE), R.id.rl_language, LanTimeZoneActivity.class);
        // The zone list starts on row 7, is moved to row 15, and shows 15 when opened again.
        assertEquals(12 - 5, chosen(zone, R.id.lv_timezone));
        choose(zone, R.id.lv_timezone, 12 + 3);
        zone = open(settings(GARAGE), R.id.rl_language, LanTimeZoneActivity.class);
        assertEquals(12 + 3, chosen(zone, R.id.lv_timezone));
    }

    @Test
    public void encryptionLevelIsSet() throws Exception {
        tap(open(settings(GARAGE), R.id.rl_encrypt, CameraEncryptionActivity.class), R.id.rb_encrypt_custom);
        SettingsActivity s = settings(GARAGE);
        assertEquals(s.getString(R.string.pw_settings_encrypt_custom), text(s, R.id.tv_encrypt));
        assertTrue(checked(open(s, R.id.rl_encrypt, CameraEncryptionActivity.class), R.id.rb_encrypt_custom));
    }

    @Test
    public void recordLengthIsSet() throws Exception {
        CameraRecordTimeActivity record = open(settings(GARAGE), R.id.rl_record, CameraRecordTimeActivity.class);
        // The record length starts on row 1 and is moved to row 3.
        assertEquals(1, chosen(record, R.id.lv_record_time));
        choose(record, R.id.lv_record_time, 3);
        record = open(settings(GARAGE), R.id.rl_record, CameraRecordTimeActivity.class);
        assertEquals(3, chosen(record, R.id.lv_record_time));
    }

    @Test
    public void tfCardSizeAndFreeSpaceAndNoCard() throws Exception {
        CameraTFcardActivity tf = open(settings(GARAGE), R.id.rl_tfcard, CameraTFcardActivity.class);
        assertEquals("Size: 16384 MB", text(tf, R.id.tv_tf_total));
        assertEquals("Free: 1024 MB", text(tf, R.id.tv_tf_free));

        // the same world with the Garage camera's card taken out
        try {
            // Restarts with the Garage camera's tfTotalMb at 0 instead of 16384.
            AppStart.restartOnWorld("\"tfTotalMb\": 16384", "\"tfTotalMb\": 0");
            // Dropped so the next settings call logs in again on the restarted world.
            main = null;
            SettingsActivity s = settings(GARAGE);
            s.findViewById(R.id.rl_tfcard).performClick();
            // With no card, tapping the card row shows a toast instead of opening the card screen.
            assertEquals(s.getString(R.string.n65_no_memory_card), ShadowToast.getTextOfLatestToast());
        } finally {
            // Clears the world property in all cases.
            System.clearProperty("world");
        }
    }

    @Test
    public void cameraInfo() throws Exception {
        CameraInfoActivity info = open(settings(GARAGE), R.id.rl_camera, CameraInfoActivity.class);
        assertEquals("Model: KR-N662", text(info, R.id.tv_info_model));
        assertEquals("Version: V2.1.0", text(info, R.id.tv_info_version));
        assertEquals("UID: " + GARAGE, text(info, R.id.tv_info_uid));
        assertEquals("Camera ID: 1003", text(info, R.id.tv_info_camera_id));
    }

    @Test
    public void n65PageSirenAndTimeZonePrompt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is fixed to UTC so the prompt's value is the same on every machine, and
        // restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            SettingsActivity s = settings(N65);
            ACache cache = ACache.get(s);
            // Values the N65 settings page has cached in the ACache.
            assertEquals("1", cache.getAsString("keysound"));
            assertEquals("80", cache.getAsString("timezone"));
            assertTrue(checked(s, R.id.tb_siren));
            // Each tap on the siren row flips the switch once.
            tap(s, R.id.rl_siren);
            assertFalse(checked(s, R.id.tb_siren));
            tap(s, R.id.rl_siren);
            assertTrue(checked(s, R.id.tb_siren));

            // The time zone prompt is the dialog shown last.
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppStart.settle();
            // Accepting the prompt changes the cached timezone from "80" to "48".
            assertEquals("48", cache.getAsString("timezone"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Timed arm on a camera that is no hub acts on that camera, not on the hub's cached slots. */
    @Test
    public void timedArmOnTheCameraItself() throws Exception {
        // Opening N65 first fills the hub's cached slots, so the off slot on the Garage camera
        // shows they are not read.
        settings(N65);
        N65_TimingActivity timing = open(settings(GARAGE), R.id.tv_timing_bcf, N65_TimingActivity.class);
        ViewGroup slots = timing.findViewById(R.id.ll_list);
        // Slot 1 starts off.
        assertEquals("1. " + timing.getString(R.string.n65_timing_off), text(slots.getChildAt(0)));
        slots.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup attr = dialog.findViewById(R.id.rg_attr);
        // Radio index 1 is arm in the timing dialog's order.
        attr.check(attr.getChildAt(1).getId());
        ((CheckBox) ((ViewGroup) dialog.findViewById(R.id.ll_week)).getChildAt(0)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        // The row is rebuilt from the camera's answer, ending in the Monday label and the arm
        // text.
        assertTrue(text(slots.getChildAt(0)).endsWith(" Mo Arm"));
    }

    private static String text(View row) {
        // Text of a slot row's name.
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /** The hub's push switch shows its cached state, and a change stands when the screen is opened again. */
    @Test
    public void n65HubPushSwitch() throws Exception {
        N65_PushSetActivity push = open(settings(N65), R.id.tv_pushSettings, N65_PushSetActivity.class);
        // The switch starts on from the hub's cached state.
        assertTrue(checked(push, R.id.tb_switch));
        tap(push, R.id.tb_switch);
        // Closing the screen before reopening shows the change came from storage.
        push.finish();
        assertFalse(checked(open(settings(N65), R.id.tv_pushSettings, N65_PushSetActivity.class), R.id.tb_switch));
    }

    @Test
    public void alarmAddressIsSetAndShown() throws Exception {
        SettingsActivity s = settings(GARAGE);
        s.findViewById(R.id.rl_alarm_address).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Pine Rd 3");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        // Shown on the same screen and again on a freshly opened one.
        assertEquals("Pine Rd 3", text(s, R.id.tv_alarm_address));
        assertEquals("Pine Rd 3", text(settings(GARAGE), R.id.tv_alarm_address));
    }
}
