package com.calviza.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.task.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    /** Waits for the camera SDK's answer. */
    static class Answer implements OnXmSimpleListener, OnXmListener<XmAccount> {
        final CountDownLatch done = new CountDownLatch(1);

        public void onSuc() {
            done.countDown();
        }

        public void onSuc(XmAccount account) {
            done.countDown();
        }

        public void onErr(XmErrInfo errInfo) {
        }

        void await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A task tells its listener before it ends: wait for its end. */
    private static void idle(Object system, String task) throws Exception {
        TaskExecutor.TaskFuture t;
        while ((t = (TaskExecutor.TaskFuture) field(system, XmSystem.class, task)) != null && !t.isDone()) {
            Thread.yield();
        }
    }

    /** The camera the stand-in's live player plays, 0 when stopped. */
    private static int playing() throws Exception {
        Object ctrl = XmSystem.getInstance().xmGetRealplayController();
        return (Integer) field(ctrl, ctrl.getClass(), "cameraId");
    }

    @Test
    public void job15LiveViewPlaysTheCameraWhileInFront() throws Exception {
        Field instance = XmSystem.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        XmSystem system = (XmSystem) XmSystem.getInstance();
        Answer init = new Answer(), login = new Answer();
        system.xmInit(RuntimeEnvironment.getApplication(), "CN", init);
        init.await();
        system.xmLogin("alice_n65_e_calviza", "CALVIZA_PASSWORD_PLACEHOLDER", login);
        login.await();
        idle(system, "amazonLoginTask");
        idle(system, "deviceListFetchTask");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("uid", "A1B2C3D4E501").putExtra("CameraId", 1001)
                .putExtra("Owner", "alice_n65_e_calviza").putExtra("type", "KR-N65");
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        assertEquals(1001, playing());
        play.pause();
        assertEquals(0, playing());
    }
}
