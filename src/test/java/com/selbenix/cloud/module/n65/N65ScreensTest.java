/*
 * Robolectric tests of the N65 hub screens, each opened the same way: log in as alice, open the
 * hub's SettingsActivity and click the row for the screen. Each test then works the screen's views
 * and dialogs and checks the resulting row text, toggles, toasts or values read back from the
 * camera. Helpers read rows from ll_list or the RecyclerView, confirm dialogs, and idle the main
 * looper so posted work and answers settle before each assertion. Answer turns a camera SDK
 * callback into a blocking wait. Two tests change process-wide state (the world property, the
 * default time zone) and restore it in finally.
 */
package com.selbenix.cloud.module.n65;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.calviza.settings.SettingsActivity;
import com.hichip.AppStart;
import com.hichip.R;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.OnXmListener;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The N65 screens, opened from SettingsActivity of alice's hub A1B2C3D4E501 in her device list. */
@RunWith(RobolectricTestRunner.class)
public class N65ScreensTest {

    /**
     * Runs the tasks queued on the main looper. It is called after clicks so that posted UI
     * updates and SDK answers land before asserting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, opens the hub's settings (which cache its page) and taps the row that opens the screen. */
    private static <T extends Activity> T open(int rowId, Class<T> screen) throws Exception {
        // Each call logs in afresh and opens a new settings screen, so tests do not share screens.
        SettingsActivity settings = AppStart.settings(AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD), "A1B2C3D4E501");
        settings.findViewById(rowId).performClick();
        return AppStart.next(settings, screen);
    }

    private static View row(Activity a, int index) {
        // Rows are the direct children of ll_list in list order, so index 0 is the first item.
        return ((ViewGroup) a.findViewById(R.id.ll_list)).getChildAt(index);
    }

    private static String rowText(Activity a, int index) {
        return ((TextView) row(a, index).findViewById(R.id.tv_name)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }

    private static void confirm(AlertDialog dialog) {
        // Idling after the click lets the work the dialog's handler posted finish before the
        // caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The dialog's text input at this index. */
    private static TextView input(AlertDialog dialog, int index) {
        // Fields are taken by their position among the focusable views in forward order. For
        // example, index 1 in the server dialog is the field whose value is shown after the
        // address.
        return (TextView) dialog.getWindow().getDecorView().getFocusables(View.FOCUS_FORWARD).get(index);
    }

    /** A camera SDK answer, awaited. */
    static class Answer<T> implements OnXmListener<T> {
        /**
         * Counted down by either callback, so await returns on success or error. After an error,
         * value stays null.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T value;

        public void onSuc(T result) {
            value = result;
            done.countDown();
        }

        public void onErr(XmErrInfo errInfo) {
            done.countDown();
        }

        /**
         * Fails the test if no answer arrives within five seconds.
         */
        T await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return value;
        }
    }

    /** The two toggles send the combined move status; the sensitivity is stored in the camera. */
    @Test
    public void motion() throws Exception {
        N65_MotionActivity a = open(R.id.tv_move, N65_MotionActivity.class);
        SeekBar sense = a.findViewById(R.id.bubbleSeekBar);
        // The sensitivity arrives asynchronously from the camera. The loop polls up to 100 times,
        // 20 ms apart (about two seconds in all), idling each time, until the bar shows 50.
        for (int i = 0; i < 100 && sense.getProgress() != 50; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(50, sense.getProgress());
        assertTrue(checked(a, R.id.tb_move) && checked(a, R.id.tb_move_alarm));
        // Switching motion detection off leaves the alarm toggle on. The alarm toggle then
        // switches off by its own row, so the two toggles are set independently.
        a.findViewById(R.id.rl_move).performClick();
        idle();
        assertFalse(checked(a, R.id.tb_move));
        assertTrue(checked(a, R.id.tb_move_alarm));
        a.findViewById(R.id.rl_move_alarm).performClick();
        idle();
        assertFalse(checked(a, R.id.tb_move_alarm));

        sense.setProgress(70);
        // The pause lets the seek change reach the camera before its stored motion parameters are
        // read back through the SDK.
        Thread.sleep(200);
        Answer<XmMotionParam> stored = new Answer<>();
        XmSystem.getInstance().xmGetInfoManager(1001).xmGetMotionParams(stored);
        assertEquals(70, stored.await().getDetectionSense());
    }

    /** The motion screen on an offline hub: the refused toggle keeps showing the hub's stored motion state. */
    @Test
    public void motionOnOfflineHub() throws Exception {
        try {
            // Restarts the app on an altered world in which the hub is offline. The finally clears
            // the world property so later tests get the default world.
            AppStart.restartOnWorld("\"online\": true", "\"online\": false", "\"movestatus\": 1", "\"movestatus\": 0");
            N65_MotionActivity a = open(R.id.tv_move, N65_MotionActivity.class);
            a.findViewById(R.id.rl_move).performClick();
            idle();
            assertFalse(checked(a, R.id.tb_move));
        } finally {
            System.clearProperty("world");
        }
    }

    private static View phoneRow(Activity a, int index) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // A RecyclerView creates row views only when laid out, so it is measured and laid out at
        // 480x1600 before children are read. The assert ensures every item got a view, so an index
        // off screen fails here instead of returning null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        return list.getChildAt(index);
    }

    private static String phoneText(Activity a, int index) {
        return ((TextView) phoneRow(a, index).findViewById(R.id.tv_phone)).getText().toString();
    }

    /** Numbers listed, edited, deleted, added in the lowest free slot up to ten; the eleventh refused. */
    @Test
    public void alarmNumbers() throws Exception {
        N65_PhoneActivity a = open(R.id.tv_alarm_number, N65_PhoneActivity.class);
        // Tapping the first number opens its edit dialog. The confirmed text is shown prefixed
        // with the slot number.
        phoneRow(a, 0).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        input(edit, 0).setText("5550111");
        confirm(edit);
        assertEquals("1. 5550111", phoneText(a, 0));
        // Deleting the second number frees slot 2, so the first add (555022) takes it. The adds
        // for i = 3..10 fill the remaining slots, ending at slot 10 with 5550210.
        phoneRow(a, 1).findViewById(R.id.btn_delete).performClick();
        idle();
        for (int i = 2; i <= 10; i++) {
            a.findViewById(R.id.iv_add).performClick();
            AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
            input(add, 0).setText("55502" + i);
            confirm(add);
        }
        assertEquals("2. 555022", phoneText(a, 1));
        assertEquals("10. 5550210", phoneText(a, 9));
        // With all ten slots full, the add is refused with the n65_phone_num toast instead of
        // opening a dialog.
        a.findViewById(R.id.iv_add).performClick();
        assertEquals(a.getString(R.string.n65_phone_num), ShadowToast.getTextOfLatestToast());
    }

    /** Siren time, server, time zone and the four switches, each answered and shown. */
    @Test
    public void otherSettings() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A half-hour negative offset makes the zone text exact to check: GMT-03:30 must show as
        // GMT-3:30. The old default is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:30"));
        try {
            N65_SettingActivity a = open(R.id.tv_other, N65_SettingActivity.class);
            assertEquals("3", text(a, R.id.tv_duration));
            assertEquals("V1.2", text(a, R.id.tv_version));
            assertTrue(checked(a, R.id.tb1));

            a.findViewById(R.id.rl_alarm_time).performClick();
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            // Item 5 of the siren-time picker is shown as 5 once confirmed.
            shadowOf(picker).clickOnItem(5);
            confirm(picker);
            assertEquals("5", text(a, R.id.tv_duration));

            a.findViewById(R.id.rl_serverInfo).performClick();
            AlertDialog server = ShadowAlertDialog.getLatestAlertDialog();
            // Confirming with the second field emptied leaves 8600 shown. Only a non-empty value,
            // 8700 below, replaces it.
            input(server, 1).setText("");
            confirm(server);
            assertEquals("127.0.0.1\n8600", text(a, R.id.tv_server_info));
            a.findViewById(R.id.rl_serverInfo).performClick();
            server = ShadowAlertDialog.getLatestAlertDialog();
            input(server, 1).setText("8700");
            confirm(server);
            assertEquals("127.0.0.1\n8700", text(a, R.id.tv_server_info));

            a.findViewById(R.id.btn_zone).performClick();
            idle();
            assertTrue(text(a, R.id.tv_zone).startsWith("GMT-3:30 "));

            // All four rows are clicked before a single idle. The expected end states are off, on,
            // on, off, so each switch is answered on its own.
            for (int row : new int[]{R.id.rl_tb1, R.id.rl_tb2, R.id.rl_tb3, R.id.rl_tb4}) {
                a.findViewById(row).performClick();
            }
            idle();
            assertFalse(checked(a, R.id.tb1));
            assertTrue(checked(a, R.id.tb2));
            assertTrue(checked(a, R.id.tb3));
            assertFalse(checked(a, R.id.tb4));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A socket timer added in the first free slot, then edited; no weekday gives the toast. */
    @Test
    public void socketTimerAddedAndEdited() throws Exception {
        N65_SocketActivity sockets = open(R.id.tv_switch, N65_SocketActivity.class);
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();

        sockets.findViewById(R.id.iv_add).performClick();
        // The socket screen is paused by hand while the editor is open and resumed after
        // confirming, the way leaving and coming back would. The new row is checked only after the
        // resume and an idle.
        lifecycle.callActivityOnPause(sockets);
        N65_SetTimingSocketActivity editor = AppStart.next(sockets, N65_SetTimingSocketActivity.class);
        editor.findViewById(R.id.confirm).performClick();
        // Confirming with no weekday chosen is refused with the w10c_set_week toast.
        assertEquals(editor.getString(R.string.w10c_set_week), ShadowToast.getTextOfLatestToast());
        ((NumberPicker) editor.findViewById(R.id.numberPicker)).setValue(2);
        ((TimePicker) editor.findViewById(R.id.timePicker)).setCurrentHour(9);
        ((TimePicker) editor.findViewById(R.id.timePicker)).setCurrentMinute(5);
        ((CheckBox) editor.findViewById(R.id.cb_sat)).setChecked(true);
        // Picker value 2, 09:05 and Saturday give the second row, Socket 2 09:05 Sa, with the
        // action off because timing_onoff was left unchecked.
        editor.findViewById(R.id.confirm).performClick();
        lifecycle.callActivityOnResume(sockets);
        idle();
        assertEquals("2. Socket 2 09:05 Sa off", rowText(sockets, 1));

        // Reopening the second row fills the editor from the stored timer, with Saturday still
        // checked. Adding Sunday and turning the timer on gives Sa Su on.
        row(sockets, 1).performClick();
        lifecycle.callActivityOnPause(sockets);
        editor = AppStart.next(sockets, N65_SetTimingSocketActivity.class);
        assertTrue(((CheckBox) editor.findViewById(R.id.cb_sat)).isChecked());
        ((CheckBox) editor.findViewById(R.id.cb_sun)).setChecked(true);
        ((ToggleButton) editor.findViewById(R.id.timing_onoff)).setChecked(true);
        editor.findViewById(R.id.confirm).performClick();
        lifecycle.callActivityOnResume(sockets);
        idle();
        assertEquals("2. Socket 2 09:05 Sa Su on", rowText(sockets, 1));
    }

    /** Remotes shown from the page; a toggle is answered and kept. */
    @Test
    public void remotes() throws Exception {
        N65_RemoteActivity a = open(R.id.tv_remote, N65_RemoteActivity.class);
        // Eight remote rows are built from the cached page.
        assertEquals(8, ((ViewGroup) a.findViewById(R.id.ll_list)).getChildCount());
        assertTrue(((ToggleButton) row(a, 1).findViewById(R.id.tb_switch)).isChecked());
        row(a, 2).findViewById(R.id.tb_switch).performClick();
        idle();
        assertTrue(((ToggleButton) row(a, 2).findViewById(R.id.tb_switch)).isChecked());
        // The third row's toggle is stored in ACache as 1 under remote3: keys count from 1 while
        // rows are indexed from 0.
        assertEquals("1", ACache.get(a).getAsString("remote3"));
    }

    /** A sensor renamed and switched on. */
    @Test
    public void sensors() throws Exception {
        N65_SensorActivity a = open(R.id.tv_sensor, N65_SensorActivity.class);
        assertEquals("Sensor 1 Door", rowText(a, 0));
        // Tapping the fourth row's name opens the rename dialog. The row keeps its Sensor 4 prefix
        // and shows the new name.
        row(a, 3).findViewById(R.id.tv_name).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        input(rename, 0).setText("Garage");
        confirm(rename);
        row(a, 3).findViewById(R.id.tb_switch).performClick();
        idle();
        assertEquals("Sensor 4 Garage", rowText(a, 3));
        assertTrue(((ToggleButton) row(a, 3).findViewById(R.id.tb_switch)).isChecked());
    }

    /** The socket screen lists the set timers with socket, time, days and action. */
    @Test
    public void sockets() throws Exception {
        N65_SocketActivity a = open(R.id.tv_switch, N65_SocketActivity.class);
        // The page has one timer set, so one row is listed.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_list)).getChildCount());
        assertEquals("1. Socket 1 07:30 Mo Tu We Th Fr on", rowText(a, 0));
    }

    /** An empty timed-arm slot set to disarm at 06:30 but on Sundays. */
    @Test
    public void timedArm() throws Exception {
        N65_TimingActivity a = open(R.id.tv_timing_bcf, N65_TimingActivity.class);
        assertEquals("1. 22:00 Mo Tu We Th Fr Sa Su Arm", rowText(a, 0));
        assertEquals("2. Not set", rowText(a, 1));
        row(a, 1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker);
        time.setCurrentHour(6);
        time.setCurrentMinute(30);
        ((CheckBox) ((ViewGroup) dialog.findViewById(R.id.ll_week)).getChildAt(6)).setChecked(false);
        // Child 6 of ll_week, unchecked above, drops Su from the row. Child 2 of rg_attr is shown
        // as Disarm.
        RadioGroup attr = (RadioGroup) dialog.findViewById(R.id.rg_attr);
        attr.check(attr.getChildAt(2).getId());
        confirm(dialog);
        assertEquals("2. 06:30 Mo Tu We Th Fr Sa Disarm", rowText(a, 1));
    }
}
