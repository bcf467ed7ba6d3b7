/*
 * Tests how the app handles the push SDK's broadcasts: which activity starts, whether the alarm
 * sound plays, and which sound the cloud SDK is left set to. Popup and settings screens are also
 * driven directly under Robolectric. Each test sends a broadcast through push, then calls
 * AppStart.settle before asserting. It then reads what started through started(), which empties
 * the shadow's queue of started activities, so each read sees only the newer starts. Sound state
 * is read by reflection from the WSD05SoundPoolUtlis singleton, which setUp clears before every
 * test.
 */
package com.selbenix.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnodor.base.CrashApplication;
import com.hichip.AppStart;
import com.hichip.R;
import com.selbenix.account.LoginActivity;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.cloud.module.wgd16.WGD16_MainActivity;
import com.selbenix.sdk.util.ui.SettingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

/** The alarm pushes as the push service hands them to the app: broadcasts, popups and sound settings. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application, fetched again in each setUp; broadcasts go through it and its
     * shadow records every activity it starts.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Nulls the static field instance of WSD05SoundPoolUtlis before each test; the null target
        // works because the field is static.
        field(WSD05SoundPoolUtlis.class, "instance").set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones, and a
     * wrong name throws NoSuchFieldException, which fails the test; setAccessible lifts Java's
     * access checks for the reads and writes that follow.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A push broadcast: the action's last part, then extras as name, value pairs. */
    private void push(String action, String... extras) {
        // The action becomes one of MessageReceiver's constants, e.g. "NOTIFICATION" gives
        // com.alibaba.push.NOTIFICATION, which MessageReceiver hands to onNotification.
        Intent intent = new Intent("com.alibaba.push." + action);
        intent.putExtra("title", "Alarm");
        // Built from extras[1], the value of the first pair, so at least one pair is required;
        // "devtype", "KR-WGD161" gives "Alarm:KR-WGD161(1)", and "ekey", "3_2_1" gives
        // "Alarm:3_2_1(1)".
        intent.putExtra("summary", "Alarm:" + extras[1] + "(1)");
        // Steps over name, value pairs; an odd count throws at extras[i + 1]. No messageId extra
        // is ever set, so the receiver gets a null id.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        AppStart.settle();
    }

    /** Opens a popup; its animations never end, so frames come only as the clock moves. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // With the choreographer paused, frame callbacks run only when the looper clock is
        // advanced, so the popup's endless animations cannot keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        // setup() runs the activity through create, start, resume and becoming visible before
        // frames() advances time.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        frames();
        return activity;
    }

    private static void frames() {
        // Thirty steps of 17 ms advance the main looper about 510 ms, roughly thirty 60 fps
        // frames; each idleFor runs the tasks that fall due within its step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /** The activity the app started last, forgetting the others. */
    private Intent started() {
        Intent last = null;
        // getNextStartedActivity removes what it returns, so this loop empties the queue; a later
        // call returns null unless something started since, which the assertNull checks rely on.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    private static void assertStarts(Class<?> type, Intent intent) {
        // A null intent ends in a NullPointerException here rather than an assertion failure.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private boolean alarmPlayed() throws Exception {
        // Reads the singleton's soundPool field; the SoundPool shadow records which resources were
        // played through that pool.
        SoundPool pool = (SoundPool) field(WSD05SoundPoolUtlis.class, "soundPool").get(WSD05SoundPoolUtlis.getInstance());
        return shadowOf(pool).wasResourcePlayed(R.raw.wsd05_alarm);
    }

    /** What the cloud SDK sounds: "" nothing, "default" or "count_file_interval". */
    private static String sound() throws Exception {
        // Looks the field up on the runtime class of sSelbenixWifiSDK, so the field must be
        // declared on that class itself.
        return (String) field(CrashApplication.sSelbenixWifiSDK.getClass(), "sound").get(CrashApplication.sSelbenixWifiSDK);
    }

    @Test
    public void alarmPushOpensPopupAndPlaysOtherPushPlaysItsSound() throws Exception {
        // The device is marked locked before the alarm push arrives.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceLocked(true);
        // Flag "e" on a KR-WGD161 device must start WSD05AliPushPopupActivity for did 2004 and
        // play R.raw.wsd05_alarm.
        push("NOTIFICATION", "devtype", "KR-WGD161", "did", "2004", "flag", "e", "sno", "151");
        Intent popup = started();
        assertStarts(WSD05AliPushPopupActivity.class, popup);
        assertEquals("2004", popup.getStringExtra("did"));
        assertTrue(alarmPlayed());

        // A KR-WD3 push starts nothing and only sets the SDK sound to its ekey value.
        push("NOTIFICATION", "devtype", "KR-WD3", "did", "2006", "ekey", "3_2_1");
        assertNull(started());
        assertEquals("3_2_1", sound());
    }

    @Test
    public void pushWithoutDeviceTypePlaysItsSound() throws Exception {
        push("NOTIFICATION", "ekey", "3_2_1");
        assertEquals("3_2_1", sound());
    }

    /** The app's process ended since the last login: the event log logs in with the stored account. */
    @Test
    public void openedNoticeOpensPopupForAlarmElseEventLog() throws Exception {
        AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        AppStart.restart();
        // Opening an "e" notice must start the WSD05 popup.
        push("NOTIFICATION_OPENED", "devtype", "KR-WSD05", "did", "2003", "flag", "e", "sno", "111");
        Intent popup = started();
        assertStarts(WSD05AliPushPopupActivity.class, popup);
        assertEquals("2003", popup.getStringExtra("did"));

        // The same notice with flag "r" must start MainActivity_GIZ with pageIndex 1 instead;
        // getIntExtra defaults to 0, so a missing extra fails.
        push("NOTIFICATION_OPENED", "devtype", "KR-WSD05", "did", "2003", "flag", "r", "sno", "111");
        Intent main = started();
        assertStarts(MainActivity_GIZ.class, main);
        assertEquals(1, main.getIntExtra("pageIndex", 0));
        // Builds the started MainActivity_GIZ from that intent; after settling, its event log list
        // must hold at least one row.
        MainActivity_GIZ log = Robolectric.buildActivity(MainActivity_GIZ.class, main).setup().get();
        AppStart.settle();
        assertTrue(((ListView) log.findViewById(R.id.lv_event_log)).getAdapter().getCount() > 0);

        // A custom sound is set first, so the final assertion shows that opening the KR-WD3 notice
        // resets the sound to "".
        CrashApplication.sSelbenixWifiSDK.playCustomSound(3, 2, 1);
        push("NOTIFICATION_OPENED", "devtype", "KR-WD3", "did", "2006", "flag", "e", "sno", "100");
        // started() must not be null here, or the chained call throws.
        assertEquals(1, started().getIntExtra("pageIndex", 0));
        assertEquals("", sound());
    }

    @Test
    public void screenOnReopensPopupOfWaitingAlarmOnce() {
        push("NOTIFICATION", "devtype", "KR-NSD05", "did", "2003", "flag", "e", "sno", "111");
        // Drains whatever the push started, so the next read sees only what the screen-on
        // broadcast starts.
        started();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppStart.settle();
        Intent popup = started();
        assertStarts(WSD05AliPushPopupActivity.class, popup);
        assertEquals("2003", popup.getStringExtra("did"));
        // The push said KR-NSD05, yet the reopened popup must carry devtype KR-WSD05.
        assertEquals("KR-WSD05", popup.getStringExtra("devtype"));

        // A second screen-on must start nothing, so the waiting alarm reopens only once.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppStart.settle();
        assertNull(started());
    }

    @Test
    public void wsd05PopupChecksPasswordAndSlideClearsAlarm() throws Exception {
        AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        // the device's password was changed on the device
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", "2004");
        params.put("pwd", "5678");
        // Sets device 2004's password to 5678 before the alarm arrives, so the popup must ask for
        // the new password.
        CrashApplication.sSelbenixWifiSDK.sendCustomCMD("setpwd_request", params);
        push("NOTIFICATION", "devtype", "KR-WGD161", "did", "2004", "flag", "e", "sno", "151");
        WSD05AliPushPopupActivity popup = open(WSD05AliPushPopupActivity.class, started());
        assertEquals(app.getString(R.string.alarm_state_gas), ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.stuv).getVisibility());

        // The latest dialog is taken as the password prompt; its view set through setView is cast
        // straight to EditText.
        AlertDialog pwdDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(pwdDialog).getView()).setText("5678");
        pwdDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames();
        // The confirmed password must be stored under the key 860000000000104.
        assertEquals("5678", SettingManager.getInstance(app).getDevicePwd("860000000000104"));

        View stuv = popup.findViewById(R.id.stuv);
        // All three events share time t and the vertical middle of stuv; the slide runs from x 5
        // to the full width.
        long t = SystemClock.uptimeMillis();
        float y = stuv.getHeight() / 2f;
        stuv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        stuv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, stuv.getWidth(), y, 0));
        stuv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, stuv.getWidth(), y, 0));
        frames();
        // The slide must open WGD16_MainActivity, make 2004 the current device, leave armstate
        // empty and finish the popup.
        assertStarts(WGD16_MainActivity.class, started());
        assertEquals("2004", CrashApplication.sSelbenixWifiSDK.getCurrentDevice().getDatebaseId());
        assertEquals("", CrashApplication.sSelbenixWifiSDK.getCurrentDevice().getState().optString("armstate"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void alarmPopupShowsNoticeAndSeeGoesToMainOrLogin() throws Exception {
        // Sent straight to the popup rather than through a broadcast; because summary is set,
        // AndroidPopupActivity.onCreate passes it to onSysNoticeOpened, with flag and sno as the
        // extras map.
        Intent notice = new Intent(app, AliPushPopupActivity.class);
        notice.putExtra("title", "Alarm");
        notice.putExtra("summary", "Front door:KR-WD3(1)");
        notice.putExtra("flag", "e");
        notice.putExtra("sno", "137");
        AliPushPopupActivity popup = open(AliPushPopupActivity.class, notice);
        TextView text = popup.findViewById(R.id.tv_alarm_text);
        assertEquals("Front door:KR-WD3(1)", text.getText().toString());
        assertEquals(app.getColor(R.color.color_red), text.getCurrentTextColor());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_led).getVisibility());
        popup.findViewById(R.id.btn_see).performClick();
        // With auto login not yet set, the see button must lead to LoginActivity.
        assertStarts(LoginActivity.class, started());

        SettingManager.getInstance(app).setAutoLogin(true);
        // The same intent is reused with summary and sno overwritten; flag stays "e".
        notice.putExtra("summary", "Hall:KR-N65(2)");
        notice.putExtra("sno", "601");
        popup = open(AliPushPopupActivity.class, notice);
        // For KR-N65 with sno 601 the LED is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.iv_led).getVisibility());
        popup.findViewById(R.id.btn_see).performClick();
        assertStarts(MainActivity_GIZ.class, started());
    }

    @Test
    public void alarmPopupTakesTypeAfterLabelWithParenthesis() {
        Intent notice = new Intent(app, AliPushPopupActivity.class);
        // The label contains its own parentheses; the LED still shows, so the type must be read
        // after the colon as KR-WD3.
        notice.putExtra("summary", "Door (back):KR-WD3(1)");
        notice.putExtra("flag", "e");
        notice.putExtra("sno", "137");
        AliPushPopupActivity popup = open(AliPushPopupActivity.class, notice);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.iv_led).getVisibility());
    }

    @Test
    public void pushSoundTypeAndLengthAreSetAndReadBack() throws Exception {
        AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        PushSettingsActivity settings = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        String[] types = app.getResources().getStringArray(R.array.kr_push_alarm_type);
        settings.findViewById(R.id.rl_soundType).performClick();
        // Picks item 2 of the sound types, then item 1 of the lengths.
        pick(2);
        settings.findViewById(R.id.rl_soundTime).performClick();
        pick(1);
        assertEquals(types[2], ((TextView) settings.findViewById(R.id.tv_push_sound)).getText().toString());

        // A fresh activity must read both values back: types[2], and "30S" for length item 1.
        settings = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        assertEquals(types[2], ((TextView) settings.findViewById(R.id.tv_push_sound)).getText().toString());
        assertEquals("30S", ((TextView) settings.findViewById(R.id.tv_pushTimes)).getText().toString());
    }

    /** Picks an item of the picker shown last and confirms it. */
    private static void pick(int item) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // clickOnItem selects the list item, and the positive button then confirms it.
        shadowOf(picker).clickOnItem(item);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
    }
}
