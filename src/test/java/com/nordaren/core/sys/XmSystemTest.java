/*
 * Drives the XmSystem singleton's init, region relocation, logins, device lists, permissions,
 * sharing, online state and push token. freshSystem clears the static instance before each test so
 * that getInstance builds a new system, and each test calls init and login as it needs. Answer
 * collects each asynchronous reply, and idle waits for the package-visible background tasks,
 * because a task answers before it ends and the next call of its kind waits for it. Holding the
 * api object's monitor keeps the native layer busy, so tests can watch calls that overlap a
 * running init.
 */
package com.nordaren.core.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.exception.InInitTimeException;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceBriefInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmFeatureAction;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.model.XmParamPushToken;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.task.TaskExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The camera SDK through XmSystem.getInstance() on the stand-in world; each test gets a fresh system. */
@RunWith(RobolectricTestRunner.class)
public class XmSystemTest {
    /**
     * Account used for the logins. The assertions expect its user id 501 and its cameras 1001 to
     * 1003.
     */
    private static final String ALICE = "alice_n65_e_calviza", PWD = "CALVIZA_PASSWORD_PLACEHOLDER";
    private XmSystem system;

    /** Waits for the SDK's answer. */
    static class Answer<T> implements OnXmListener<T>, OnXmSimpleListener {
        /**
         * Released once, by whichever of the three callbacks comes first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the callback thread. Reading it after await is visible because a countDown
         * happens-before the matching await returns.
         */
        T value;
        XmErrInfo err;

        public void onSuc(T result) {
            value = result;
            done.countDown();
        }

        /**
         * The value-less success leaves value null.
         */
        public void onSuc() {
            done.countDown();
        }

        public void onErr(XmErrInfo errInfo) {
            err = errInfo;
            done.countDown();
        }

        /**
         * Fails the test after five seconds without an answer, and returns this so a call can
         * chain .value, .err or code().
         */
        Answer<T> await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }

        /**
         * 0 stands for no error, so tests compare the result directly with error constants.
         */
        long code() {
            return err == null ? 0 : err.errCode;
        }
    }

    /** A task tells its listener before it ends; the next call of its kind waits for the end. */
    static void idle(TaskExecutor.TaskFuture task) {
        // Spins with Thread.yield until the task is done. A null task means none was started, and
        // the method returns at once.
        while (task != null && !task.isDone()) {
            Thread.yield();
        }
    }

    @Before
    public void freshSystem() throws Exception {
        // Clears the static singleton so this test does not inherit another test's init or login.
        Field instance = XmSystem.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        system = (XmSystem) XmSystem.getInstance();
    }

    /**
     * init asserts success, but login does not, so a test can check the code of a refused login.
     */
    private void init() throws Exception {
        Answer<Object> a = new Answer<>();
        system.xmInit(RuntimeEnvironment.getApplication(), "CN", a);
        assertNull(a.await().err);
    }

    private Answer<XmAccount> login(String name, String pwd) throws Exception {
        Answer<XmAccount> a = new Answer<>();
        system.xmLogin(name, pwd, a);
        a.await();
        // Waits for the login and device-list tasks so that the next call does not wait on them.
        idle(system.loginTask);
        idle(system.deviceListFetchTask);
        return a;
    }

    /**
     * Overlaps two inits and relocates to an unknown region and then a known one. It then connects
     * to a camera's server.
     */
    @Test
    public void initRelocateAndConnectToDevServer() throws Exception {
        Answer<Object> first = new Answer<>(), second = new Answer<>();
        synchronized (system.api) { // the native layer is busy, so the first init still runs
            assertTrue(system.xmInit(RuntimeEnvironment.getApplication(), "CN", first));
            // The second init is refused with false and answers 500001. The first init completes
            // once the monitor is released.
            assertFalse(system.xmInit(RuntimeEnvironment.getApplication(), "CN", second));
        }
        assertEquals(500001, second.await().code());
        assertNull(first.await().err);
        assertTrue(system.isInited());
        assertEquals("CN01", system.xmGetServerCode());

        Answer<String> unknown = new Answer<>(), us = new Answer<>();
        system.xmReLocateCountry("ZZ", unknown);
        // An unknown country code answers 30001.
        assertEquals(30001, unknown.await().code());
        // The failed relocate's task must end before the next relocate, or that call would wait on
        // it.
        idle(system.relocateTask);
        system.xmReLocateCountry("US", us);
        assertEquals("US01", us.await().value);
        assertEquals(XmSystem.ServerCodeConfigByRelocate, system.xmGetServercodeConfigType());

        assertNull(login(ALICE, PWD).err);
        Answer<Object> toCamera = new Answer<>();
        // Connecting to camera 1001's server for region CN switches the server code back to CN01,
        // with config type ServerCodeConfigByDev, and leaves no current account.
        system.xmConnectToDevServer("CN", 1001, toCamera);
        assertNull(toCamera.await().err);
        assertEquals("CN01", system.xmGetServerCode());
        assertEquals(XmSystem.ServerCodeConfigByDev, system.xmGetServercodeConfigType());
        assertNull(system.xmGetCurAccount());
    }

    /**
     * Checks a refused and an accepted login and the manager connection events. It then runs the
     * third-party, demo and local logins, each after a logout.
     */
    @Test
    public void loginsAndLogout() throws Exception {
        init();
        assertEquals(XmErrInfo.ERR_NO_USER_KEYERR, login(ALICE, "wrong").code());
        XmAccount alice = login(ALICE, PWD).value;
        assertEquals(ALICE, alice.getmUsername());
        assertEquals(501, system.xmGetCurAccount().getmUserId());

        final List<Boolean> states = new ArrayList<>();
        system.registerOnMgrConnectChangeListener(new OnXmMgrConnectStateChangeListener() {
            public void onChange(boolean connected) {
                states.add(connected);
            }
        });
        Answer<Object> connect = new Answer<>();
        system.xmSetMgrConnect(new XmMgrBaseConnect(), connect);
        assertNull(connect.await().err);
        system.xmLogout();
        // The recorded sequence is false, then true from the connect, then false from the logout.
        assertEquals("[false, true, false]", states.toString());
        assertNull(system.xmGetCurAccount());

        Answer<XmAccount> third = new Answer<>(), demo = new Answer<>(), local = new Answer<>();
        // The third-party login returns user id 502.
        system.xmLoginThird(1, "bob_n65_e_calviza", "token-1", third);
        assertEquals(502, third.await().value.getmUserId());
        idle(system.loginTask);
        idle(system.deviceListFetchTask);
        system.xmLogout();
        system.xmLoginDemo(demo);
        assertTrue(demo.await().value.isDemo());
        idle(system.deviceListFetchTask);
        system.xmLogout();
        system.xmLocalLogin(local);
        assertTrue(local.await().value.isLocal());
    }

    @Test
    public void eachLoginDuringALongInitWaitsItsSecond() throws Exception {
        Answer<Object> init = new Answer<>();
        synchronized (system.api) { // the native layer is busy, so init holds its permit
            system.xmInit(RuntimeEnvironment.getApplication(), "CN", init);
            for (int i = 0; i < 2; i++) {
                long start = System.currentTimeMillis();
                try {
                    system.xmLogin(ALICE, PWD, new Answer<XmAccount>());
                    fail();
                } catch (InInitTimeException e) {
                    assertTrue(System.currentTimeMillis() - start >= 900);
                }
            }
        }
        // With the monitor released, init succeeds and a login then works.
        assertNull(init.await().err);
        assertTrue(system.isInited());
        assertNull(login(ALICE, PWD).err);
    }

    @Test
    public void deviceListsAndFind() throws Exception {
        init();
        login(ALICE, PWD);
        Answer<List<XmDevice>> cached = new Answer<>(), again = new Answer<>(), refreshed = new Answer<>();
        system.xmGetDeviceList(cached);
        assertEquals(3, cached.await().value.size());
        // Renaming the first device of one answer does not change the next answer, which still
        // names it Living room. Callers cannot alter the cached list through the objects they
        // receive.
        cached.value.get(0).setmName("changed");
        system.xmGetDeviceList(again);
        assertEquals("Living room", again.await().value.get(0).getmName());

        // A refresh reports device type 2 for the second device, and the brief list for one uuid
        // gives camera 1003.
        system.xmRefreshDeviceList(refreshed);
        assertEquals(2, refreshed.await().value.get(1).getmDevType());
        Answer<List<XmDeviceBriefInfo>> brief = new Answer<>();
        system.xmRefreshDeviceListBrief("A1B2C3D4E502", brief);
        assertEquals(1003, brief.await().value.get(0).getCameraId());
        Answer<XmDevice> byType = new Answer<>();
        system.xmGetDeviceByType(1002, 0, byType);
        assertEquals(1, byType.await().value.getmOwnerType());
        assertEquals("Garage", system.xmFindDevice(1003).getmName());
        // An unknown camera id gives null rather than an error.
        assertNull(system.xmFindDevice(9999));
    }

    @Test
    public void listBeforeLoginAfterRelocateFailsAndIsNotCached() throws Exception {
        init();
        Answer<String> us = new Answer<>();
        system.xmReLocateCountry("US", us);
        assertEquals("US01", us.await().value);
        idle(system.relocateTask);
        Answer<List<XmDevice>> early = new Answer<>();
        system.xmGetDeviceList(early);
        assertEquals(XmErrInfo.ERR_ID_GET_DEVICES, early.await().err.errId);
        idle(system.deviceListFetchTask);
        assertNull(login(ALICE, PWD).err);
        Answer<List<XmDevice>> listed = new Answer<>();
        system.xmGetDeviceList(listed);
        assertEquals(3, listed.await().value.size());
    }

    @Test
    public void permissionAndFeatureRules() throws Exception {
        init();
        login(ALICE, PWD);
        // Camera 1001 may be shared and 1002 may not, yet 1002 may be deleted. An unknown camera
        // denies the action checked.
        assertTrue(system.xmCheckPermisson(XmPermissonAction.Ctrl_Share, 1001));
        assertFalse(system.xmCheckPermisson(XmPermissonAction.Ctrl_Share, 1002));
        assertTrue(system.xmCheckPermisson(XmPermissonAction.Ctrl_DeleteDevice, 1002));
        assertFalse(system.xmCheckPermisson(XmPermissonAction.Ctrl_Talk, 9999));

        // Features differ per camera, and the two PTZ tracking kinds are checked separately. An
        // unknown camera reports no feature.
        assertTrue(system.xmCheckFeature(XmFeatureAction.Feature_PIR, 1001));
        assertFalse(system.xmCheckFeature(XmFeatureAction.Feature_FireSmart, 1001));
        assertFalse(system.xmCheckFeature(XmFeatureAction.Feature_PTZTrack, 1001));
        assertTrue(system.xmCheckFeature(XmFeatureAction.Feature_FireSmart, 1002));
        assertFalse(system.xmCheckFeature(XmFeatureAction.Feature_perspectSidelook, 1002));
        assertTrue(system.xmCheckFeature(XmFeatureAction.Feature_PTZTrack, 1002));
        assertTrue(system.xmCheckFeature(XmFeatureAction.Feature_PTZTrack_new, 1003));
        assertFalse(system.xmCheckFeature(XmFeatureAction.Feature_PTZGuard, 1003));
        assertFalse(system.xmCheckFeature(XmFeatureAction.Feature_realplay, 9999));

        // The account-level share right holds for the logged-in account but not for the demo
        // account.
        assertTrue(system.xmCheckAccountPermisstion(XmPermissonAction.Ctrl_Share));
        system.xmLogout();
        Answer<XmAccount> demo = new Answer<>();
        system.xmLoginDemo(demo);
        demo.await();
        assertFalse(system.xmCheckAccountPermisstion(XmPermissonAction.Ctrl_Share));
    }

    @Test
    public void sharingAndDeleting() throws Exception {
        init();
        login(ALICE, PWD);
        Answer<List<XmSharedUserInfo>> users = new Answer<>(), after = new Answer<>();
        system.xmGetDeviceSharedUsers(1001, users);
        assertEquals("bob_n65_e_calviza", users.await().value.get(0).getmUsername());
        // The shared-users task must end before the next call of its kind.
        idle(system.sharedUsersTask);

        Answer<Integer> share = new Answer<>(), denied = new Answer<>();
        system.xmShareDevice(1001, "A1B2C3D4E501", "tester_n65_e_calviza", share);
        // The share answers the new user's id, 503, and the shared-user list grows to two.
        assertEquals(503, (int) share.await().value);
        system.xmGetDeviceSharedUsers(1001, after);
        assertEquals(2, after.await().value.size());
        Answer<Object> unshare = new Answer<>(), delete = new Answer<>();
        system.xmDeleteShareDevice(1001, 503, unshare);
        assertNull(unshare.await().err);
        idle(system.shareTask);
        system.xmShareDevice(1002, "A1B2C3D4E503", "tester_n65_e_calviza", denied);
        // Camera 1002, which Ctrl_Share denied above, refuses the share with code 40002.
        assertEquals(40002, denied.await().code());

        system.xmDeleteDevice(1003, "A1B2C3D4E502", delete);
        assertNull(delete.await().err);
        Answer<List<XmDevice>> list = new Answer<>();
        system.xmRefreshDeviceList(list);
        assertEquals(2, list.await().value.size());
    }

    @Test
    public void onlineStateAndEvents() throws Exception {
        init();
        login(ALICE, PWD);
        Answer<Object> online = new Answer<>(), offline = new Answer<>(), back = new Answer<>(), connect = new Answer<>();
        system.xmGetOnlineState(1001, online);
        assertNull(online.await().err);
        system.xmGetOnlineState(1002, offline);
        assertEquals(XmErrInfo.ERR_NO_DEVICE_OFFLINE, offline.await().code());

        final List<String> events = new ArrayList<>();
        system.xmGetSysEventDistributor().registerOnDevOnlineStateListener(new XmSysEvent.OnXmDevOnlineStateChangeListener() {
            public void onDevOnlineChange(int cameraId, boolean isOnline) {
                events.add(cameraId + ":" + isOnline);
            }
        });
        system.xmSetMgrConnect(new XmMgrBaseConnect(), connect);
        connect.await();
        system.api.setCameraOnline(1002, true);
        assertEquals("[1002:true]", events.toString());
        system.xmGetOnlineState(1002, back);
        assertNull(back.await().err);
    }

    @Test
    public void pushToken() throws Exception {
        init();
        XmParamPushToken token = new XmParamPushToken("token-57", 2);
        assertFalse(system.XmSetPushToken(token));
        login(ALICE, PWD);
        assertTrue(system.XmSetPushToken(token));
        assertEquals("token-57", system.api.world.account(ALICE).optString("pushToken"));
    }
}
