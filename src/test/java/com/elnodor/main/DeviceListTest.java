/*
 * Drives MainActivity_GIZ from AppStart.login and checks its device list rows, the SDK calls
 * behind them, and its event log tab. Each test must call open first, which sets main, list and
 * states for the helpers. The row helper takes a device's index in HiDataValue.CameraList as its
 * adapter position. Every tap, pull or swipe is followed by AppStart.settle before its effect is
 * asserted. Rows are checked through their texts, through the resource ids their icons were
 * created from, and through the SDK caches reached via CrashApplication.
 */
package com.elnodor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnodor.base.CrashApplication;
import com.elnodor.bean.HiDataValue;
import com.elnodor.bean.MyCamera;
import com.hichip.AppStart;
import com.hichip.R;
import com.nordaren.core.sys.XmSystem;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;
import com.selbenix.cloud.module.wsd05.WSD05_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/** The device list, from the app's start, on the stand-in world; a screen tall enough for every row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class DeviceListTest {
    /**
     * N65 and BOBS are cameras, and BOBS is shared to the user, as shareAndRename and swipeDelete
     * show. WSD05 is a cloud device.
     */
    private static final String N65 = "A1B2C3D4E501", BOBS = "A1B2C3D4E503", WSD05 = "860000000000103";
    private MainActivity_GIZ main;
    private RecyclerView list;
    private String[] states;

    private void open(String user, String pwd) throws Exception {
        main = AppStart.login(user, pwd);
        list = (RecyclerView) main.findViewById(R.id.lv_swipemenu);
        states = main.getResources().getStringArray(R.array.connect_state);
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so this depends on the tall
     * screen in the Config qualifiers. An unknown uid fails with an AssertionError instead.
     */
    private View row(String uid) {
        for (int i = 0; i < HiDataValue.CameraList.size(); i++) {
            if (HiDataValue.CameraList.get(i).getUid().equals(uid)) {
                return list.getLayoutManager().findViewByPosition(i);
            }
        }
        throw new AssertionError("no row " + uid);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int image(View row, int id) {
        // The Robolectric shadow reports the resource a drawable was created from, so a row's icon
        // can be compared with an R.drawable id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void pull() throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout offers no getter for its listener, so the private mListener field is
        // read by reflection. setRefreshing(true) is called first, as a real pull would show the
        // spinner, so listAndRefresh can check that the activity turns it off.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(refresh)).onRefresh();
        AppStart.settle();
    }

    private void touch(int action, float x, float y) {
        // Each event uses the same time for down and event time, with meta state 0.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Swipes the row open to the left and taps its delete item. */
    private void swipeDelete(View row) {
        // Aims at the row's vertical middle, 5 px inside its right edge; for example, top 100 and
        // height 80 give y = 140.
        float y = row.getTop() + row.getHeight() / 2f, right = row.getRight() - 5;
        touch(MotionEvent.ACTION_DOWN, right, y);
        // Eleven moves, from right to right - 200 in 20 px steps, drag the row open to the left.
        for (float x = right; x >= right - 200; x -= 20) {
            touch(MotionEvent.ACTION_MOVE, x, y);
        }
        touch(MotionEvent.ACTION_UP, right - 200, y);
        // A second down/up at the starting point taps the delete item that the swipe revealed. The
        // dialog is then answered with null.
        touch(MotionEvent.ACTION_DOWN, right, y);
        touch(MotionEvent.ACTION_UP, right, y);
        AppStart.settle();
        AppStart.answerDialog(null);
    }

    private boolean listed(String uid) {
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getUid().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    /** The account's cameras and cloud devices with name and state; pull-to-refresh, throttled. */
    @Test
    public void listAndRefresh() throws Exception {
        open(AppStart.ALICE, AppStart.ALICE_PWD);
        // The five entries mix the account's cameras and its cloud devices.
        assertEquals(5, HiDataValue.CameraList.size());
        // The nickname view shows the name, a newline, then the uid.
        assertEquals("Living room\n" + N65, text(row(N65), R.id.nickname_camera_item));
        assertEquals("Kitchen smoke\n" + WSD05, text(row(WSD05), R.id.nickname_camera_item));
        // A cloud device row shows the disarm icon and an empty state text, and hides the share
        // and settings buttons.
        assertEquals(R.drawable.new_disarm, image(row(WSD05), R.id.iv_disarm));
        assertEquals("", text(row(WSD05), R.id.state_camera_item));
        assertEquals(View.GONE, row(WSD05).findViewById(R.id.img_share).getVisibility());
        assertEquals(View.GONE, row(WSD05).findViewById(R.id.setting_camera_item).getVisibility());
        pull();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.refreshLayout);
        // The first pull ends the refresh without any toast.
        assertFalse(refresh.isRefreshing());
        assertNull(AppStart.lastToast());
        // An immediate second pull is throttled and only shows kr_refresh_frequently.
        pull();
        assertEquals(main.getString(R.string.kr_refresh_frequently), AppStart.lastToast());
    }

    /** A camera shows the online state that the camera SDK reports, and follows its changes. */
    @Test
    public void cameraOnlineState() throws Exception {
        open(AppStart.ALICE, AppStart.ALICE_PWD);
        // states[4] is the text an online camera shows; BOBS starts at states[0].
        assertEquals(states[4], text(row(N65), R.id.state_camera_item));
        assertEquals(states[0], text(row(BOBS), R.id.state_camera_item));
        // The SDK's private api object is reached by reflection, and setCameraOnline is invoked by
        // reflection too, since its type is not referenced here.
        Object api = field(XmSystem.getInstance(), "api");
        api.getClass().getMethod("setCameraOnline", int.class, boolean.class).invoke(api, 1002, true);
        AppStart.settle();
        assertEquals(states[4], text(row(BOBS), R.id.state_camera_item));
        // released twice, the second time has nothing left to unregister
        CrashApplication.sPuweiSDK.unInitSDK();
        // Nothing is asserted afterwards; the test fails only if the second call throws.
        CrashApplication.sPuweiSDK.unInitSDK();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** An owned camera is deleted, a shared one unshared, a cloud device unbound; the rows go. */
    @Test
    public void swipeDelete() throws Exception {
        open(AppStart.ALICE, AppStart.ALICE_PWD);
        swipeDelete(row(N65));
        // Deleting the owned camera and unsharing BOBS each drop the row from CameraList.
        assertFalse(listed(N65));
        swipeDelete(row(BOBS));
        assertFalse(listed(BOBS));
        // Reloads from the SDK, so the null lookups check that both removals reached the camera
        // cloud and not just the list.
        CrashApplication.sPuweiSDK.refreshDeviceList();
        AppStart.settle();
        assertNull(CrashApplication.sPuweiSDK.getXmDeviceFromMac(N65));
        assertNull(CrashApplication.sPuweiSDK.getXmDeviceFromMac(BOBS));
        swipeDelete(row(WSD05));
        assertFalse(listed(WSD05));
        // Unbinding WSD05 leaves two devices in the cloud SDK's cache.
        assertEquals(2, CrashApplication.sSelbenixWifiSDK.getDeviceCache().size());
    }

    /** Share an owned camera; rename it; a camera shared to the user may not be renamed. */
    @Test
    public void shareAndRename() throws Exception {
        open(AppStart.ALICE, AppStart.ALICE_PWD);
        row(N65).findViewById(R.id.img_share).performClick();
        // The share dialog is answered with the test account's name, and the success toast
        // confirms it.
        AppStart.answerDialog(AppStart.TESTER);
        assertEquals(main.getString(R.string.w10c_share_device_success), AppStart.lastToast());

        row(N65).findViewById(R.id.nickname_camera_item).performClick();
        AppStart.answerDialog("Hall");
        // Advances the main looper's clock by 200 ms, so work posted within that time runs before
        // the new name is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Hall\n" + N65, text(row(N65), R.id.nickname_camera_item));
        assertEquals(main.getString(R.string.kr_device_set_success), AppStart.lastToast());

        row(BOBS).findViewById(R.id.nickname_camera_item).performClick();
        // Renaming a camera shared to the user is refused with a toast.
        assertEquals(main.getString(R.string.pw_tips_no_permission), AppStart.lastToast());
    }

    /** Arm, stay and disarm from a row; the icons follow the reply. */
    @Test
    public void armFromRow() throws Exception {
        open(AppStart.ALICE, AppStart.ALICE_PWD);
        row(N65).findViewById(R.id.iv_arm).performClick();
        AppStart.settle();
        assertEquals(R.drawable.new_arm, image(row(N65), R.id.iv_arm));
        row(N65).findViewById(R.id.iv_stay).performClick();
        AppStart.settle();
        // Stay replaces arm, so the arm icon falls back to its unchecked image.
        assertEquals(R.drawable.new_stay, image(row(N65), R.id.iv_stay));
        assertEquals(R.drawable.new_arm_unchecked, image(row(N65), R.id.iv_arm));
        row(WSD05).findViewById(R.id.iv_arm).performClick();
        AppStart.settle();
        assertEquals(R.drawable.new_arm, image(row(WSD05), R.id.iv_arm));
        row(WSD05).findViewById(R.id.iv_disarm).performClick();
        AppStart.settle();
        assertEquals(R.drawable.new_disarm, image(row(WSD05), R.id.iv_disarm));
        // the reply for a device that has left the list meanwhile is let go
        row(WSD05).findViewById(R.id.iv_arm).performClick();
        // WSD05 is removed before settle, so its arm reply arrives for a device that is no longer
        // listed; the test passes if nothing throws.
        HiDataValue.CameraList.removeIf(camera -> camera.getUid().equals(WSD05));
        AppStart.settle();
    }

    /** A cloud device opens its detail screen by type. */
    @Test
    public void openDevice() throws Exception {
        open(AppStart.ALICE, AppStart.ALICE_PWD);
        row(WSD05).findViewById(R.id.snapshot_camera_item).performClick();
        // The started Intent names the WSD05 screen, and the cloud SDK's current device is set to
        // the tapped one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WSD05_MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(WSD05, CrashApplication.sSelbenixWifiSDK.getCurrentDevice().getUniqueDeviceId());
    }

    /** A test account gets the grouped list; an offline device toasts; share and arm a row. */
    @Test
    public void testAccountList() throws Exception {
        open(AppStart.TESTER, AppStart.TESTER_PWD);
        RecyclerView.Adapter adapter = list.getAdapter();
        // A test account gets IOTListAdapter. Position 1 is an online device, position 2 a label
        // reading w10c_device_offline, and position 3 an offline device.
        assertTrue(adapter instanceof IOTListAdapter);
        assertEquals(5, adapter.getItemCount());
        View online = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Front door\n860000000000106", text(online, R.id.name));
        assertEquals(main.getString(R.string.w10c_device_offline), text(list.getLayoutManager().findViewByPosition(2), R.id.label));

        online.findViewById(R.id.share_camera_item).performClick();
        AppStart.answerDialog(AppStart.ALICE);
        assertEquals(main.getString(R.string.w10c_share_device_success), AppStart.lastToast());

        CompoundButton arm = (CompoundButton) online.findViewById(R.id.arm_camera);
        boolean armed = arm.isChecked();
        // The box is marked pressed, as a finger would leave it, before the click.
        arm.setPressed(true);
        arm.performClick();
        AppStart.settle();
        // The row is looked up again after settle, in case the reply rebound the list.
        View again = list.getLayoutManager().findViewByPosition(1);
        assertEquals(!armed, ((CompoundButton) again.findViewById(R.id.arm_camera)).isChecked());

        View offline = list.getLayoutManager().findViewByPosition(3);
        // A tap 10 px into the offline row's top left corner.
        touch(MotionEvent.ACTION_DOWN, 10, offline.getTop() + 10);
        touch(MotionEvent.ACTION_UP, 10, offline.getTop() + 10);
        AppStart.settle();
        assertEquals(main.getString(R.string.wd3_device_offline), AppStart.lastToast());

        // the online row's view bound again for the offline device, as on a recycle: its arm box sends nothing
        RecyclerView.ViewHolder reused = list.findViewHolderForAdapterPosition(1);
        // Binds position 3's offline device into the online row's holder.
        adapter.onBindViewHolder(reused, 3);
        CompoundButton offlineArm = (CompoundButton) reused.itemView.findViewById(R.id.arm_camera);
        offlineArm.setPressed(true);
        offlineArm.performClick();
        AppStart.settle();
        // Cache entry 0 still holds the state from the first toggle: alarming exactly when the box
        // was off before it.
        assertEquals(!armed, "alarming".equals(CrashApplication.sSelbenixWifiSDK.getDeviceCache().get(0).getUstate()));

        // Deleting the online device leaves four of the five items.
        swipeDelete(list.getLayoutManager().findViewByPosition(1));
        assertEquals(4, adapter.getItemCount());
    }

    /** The events tab lists the account's reports with their event texts; Next on the last page stays. */
    @Test
    public void eventLog() throws Exception {
        open(AppStart.ALICE, AppStart.ALICE_PWD);
        main.findViewById(R.id.tab_events).performClick();
        AppStart.settle();
        ListView lv = (ListView) main.findViewById(R.id.lv_event_log);
        int count = lv.getAdapter().getCount();
        assertTrue(count > 1);
        View first = lv.getAdapter().getView(0, null, lv);
        // The first report is numbered from 1 and has an event text.
        assertEquals("1", text(first, R.id.tv_pos));
        assertFalse(text(first, R.id.tv_device_event).isEmpty());
        main.findViewById(R.id.btn_log_next).performClick();
        AppStart.settle();
        // Next on the last page keeps the same reports.
        assertEquals(count, lv.getAdapter().getCount());
        // Switching back shows the device list and hides the event log.
        main.findViewById(R.id.tab_devices).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_device_list).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_event_log).getVisibility());
    }
}
