/*
 * A single Robolectric test that logs in as alice, waits until camera N65 is online, taps its
 * snapshot in the device list and checks the extras of the intent that starts PlayActivity. It
 * then builds PlayActivity from that intent and reads, by reflection, which camera the live
 * controller plays before the screen exists, while it is resumed and after it is paused.
 */
package com.calviza.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnodor.bean.HiDataValue;
import com.elnodor.bean.MyCamera;
import com.hichip.AppStart;
import com.hichip.R;
import com.nordaren.core.sys.XmSystem;
import com.selbenix.cloud.activity.activity.MainActivity_GIZ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /**
     * The uid used both to find the list row and to check the intent.
     */
    private static final String N65 = "A1B2C3D4E501";

    /** The camera the stand-in's live player plays, 0 when stopped. */
    private static int playing() throws Exception {
        Object ctrl = XmSystem.getInstance().xmGetRealplayController();
        // cameraId is a private field of the controller, so it is made accessible and read by
        // reflection.
        Field cameraId = ctrl.getClass().getDeclaredField("cameraId");
        cameraId.setAccessible(true);
        return (Integer) cameraId.get(ctrl);
    }

    /** Tapping an online camera in the device list plays its stream while the live view is in front. */
    @Test
    public void liveViewPlaysTheCameraWhileInFront() throws Exception {
        MainActivity_GIZ main = AppStart.login(AppStart.ALICE, AppStart.ALICE_PWD);
        // Returns false while the camera is missing or offline, so waiting goes on until it is
        // listed and online.
        AppStart.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (MyCamera camera : HiDataValue.CameraList) {
                    if (camera.getUid().equals(N65)) {
                        return camera.getXmDeviceOnlineState();
                    }
                }
                return false;
            }
        });
        RecyclerView list = main.findViewById(R.id.lv_swipemenu);
        // Only rows the RecyclerView has laid out are children; the row whose name contains the
        // uid gets its snapshot tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.nickname_camera_item)).getText().toString().contains(N65)) {
                row.findViewById(R.id.snapshot_camera_item).performClick();
            }
        }
        // The tap starts the next activity, whose intent is checked here and used to build
        // PlayActivity below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(N65, intent.getStringExtra("uid"));
        assertEquals(1001, intent.getIntExtra("CameraId", 0));
        assertEquals("alice_n65_e_calviza", intent.getStringExtra("Owner"));
        assertEquals("KR-N65", intent.getStringExtra("type"));
        // Nothing plays before PlayActivity is created.
        assertEquals(0, playing());

        // setup takes the screen through create, start and resume, after which camera 1001 plays.
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        assertEquals(1001, playing());
        // Pausing the screen stops the player, so cameraId drops back to 0.
        play.pause();
        assertEquals(0, playing());
    }
}
