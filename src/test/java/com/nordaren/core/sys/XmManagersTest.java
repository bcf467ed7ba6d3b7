/*
 * Drives the per-camera managers, binding, LAN search, remote and cloud files, talk, IoT control
 * and account registration through one XmSystem per test. Each test starts from loggedIn, which
 * clears the singleton, initialises for region "CN", logs in and waits for the login and
 * device-list tasks, so every test starts from the same logged-in account and device set. Answers
 * arrive on other threads and are collected by the Answer, Bind and Told recorders, whose waits
 * fail the test after five seconds. Some tests call connectMgr before steps whose results come
 * through event listeners.
 */
package com.nordaren.core.sys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmVolume.TipVolumeType;
import com.nordaren.core.model.XmVolume.VolumeValueType;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.model.xmAddUserREQ;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.model.xmVerifycodeREQ;
import com.nordaren.core.sys.XmSystemTest.Answer;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmInfoManager;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmBeginTalkListener;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.sysInterface.OnXmEndTalkListener;
import com.nordaren.core.sysInterface.OnXmMgrConnectStateChangeListener;
import com.nordaren.core.sysInterface.OnXmTalkVolumListener;
import com.nordaren.core.sysInterface.OnXmVolumeSwitchListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** The per-camera managers, binding, files, talk, IoT and accounts through XmSystem on the stand-in world. */
@RunWith(RobolectricTestRunner.class)
public class XmManagersTest {
    /**
     * Credentials used for the camera login in loggedIn and again for the IoT logins in the IoT
     * tests.
     */
    private static final String ALICE = "alice_n65_e_calviza", PWD = "CALVIZA_PASSWORD_PLACEHOLDER";
    /**
     * Built afresh by loggedIn for each test; tests also reach its package-visible task fields,
     * api and device caches directly.
     */
    private XmSystem system;
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Runs before every test. Without clearing the static instance, Robolectric would hand the
     * next test the system an earlier test left behind, with its login and caches.
     */
    @Before
    public void loggedIn() throws Exception {
        Field instance = XmSystem.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // getInstance builds a new system here because the field was just set to null.
        system = (XmSystem) XmSystem.getInstance();
        Answer<Object> init = new Answer<>();
        system.xmInit(RuntimeEnvironment.getApplication(), "CN", init);
        assertNull(init.await().err);
        Answer<XmAccount> login = new Answer<>();
        system.xmLogin(ALICE, PWD, login);
        assertNull(login.await().err);
        // Waiting for both background tasks to finish keeps a test's first call from waiting on,
        // or racing with, the login's own device-list fetch.
        XmSystemTest.idle(system.loginTask);
        XmSystemTest.idle(system.deviceListFetchTask);
    }

    /**
     * Fails the test if the answer does not come within five seconds or carries an error, and
     * otherwise returns the delivered value.
     */
    private static <T> T value(Answer<T> a) throws InterruptedException {
        assertNull(a.await().err);
        return a.value;
    }

    /**
     * Same check as value, for calls whose success carries no value.
     */
    private static void ok(Answer<?> a) throws InterruptedException {
        assertNull(a.await().err);
    }

    /**
     * Sets up the manager connection with a default XmMgrBaseConnect and insists it succeeds.
     * Tests call it before steps whose results they check through event listeners.
     */
    private void connectMgr() throws InterruptedException {
        Answer<Object> connect = new Answer<>();
        system.xmSetMgrConnect(new XmMgrBaseConnect(), connect);
        ok(connect);
    }

    /**
     * Writes five settings to camera 1001 and reads them back, then checks the TF-card answers of
     * an offline camera and a cardless one, and the invite that a reboot produces.
     */
    @Test
    public void settingsAreReadBackAndACardlessCameraReportsNone() throws Exception {
        IXmInfoManager m = system.xmGetInfoManager(1001);
        Answer<XmInstallState> angle = new Answer<>();
        m.xmGetInstallState(angle);
        assertEquals(0, value(angle).getmAngle());
        // All five setters are issued before any answer is awaited, so the writes are in flight
        // together; each is then checked on its own.
        Answer<Object> s1 = new Answer<>(), s2 = new Answer<>(), s3 = new Answer<>(), s4 = new Answer<>(), s5 = new Answer<>();
        m.xmSetInstallState(s1, new XmInstallState(90));
        m.xmSetBreathLightState(s2, false);
        XmAlarmInfo off = new XmAlarmInfo();
        m.xmSetSwitchAlarmState(off, s3);
        m.xmSetMotionParams(s4, new XmMotionParam(80));
        // Only the tip volume value and the network-connect switch are given. The read-back below
        // expects the entries not given, such as the stream-type switch still on and the
        // microphone volume 50, to keep their values.
        HashMap<VolumeValueType, Integer> values = new HashMap<>();
        values.put(VolumeValueType.TipVolume, 30);
        HashMap<TipVolumeType, Boolean> switches = new HashMap<>();
        switches.put(TipVolumeType.NetConnect, false);
        m.xmSetVolumeSwitchAndValues(s5, values, switches);
        ok(s1);
        ok(s2);
        ok(s3);
        ok(s4);
        ok(s5);

        Answer<XmInstallState> angle2 = new Answer<>();
        Answer<Boolean> light = new Answer<>();
        Answer<XmAlarmInfo> alarm = new Answer<>();
        Answer<XmMotionParam> motion = new Answer<>();
        Answer<XmWifi> wifi = new Answer<>();
        m.xmGetInstallState(angle2);
        m.xmGetBreathLightState(light);
        m.xmGetSwitchAlarmState(alarm);
        m.xmGetMotionParams(motion);
        m.xmGetWifi(wifi);
        assertEquals(90, value(angle2).getmAngle());
        assertFalse(value(light));
        // A default XmAlarmInfo was written above, and its first mode reads back as 0.
        assertEquals(0, value(alarm).getMode()[0]);
        assertEquals(80, value(motion).getDetectionSense());
        // Camera 1001's Wi-Fi answer carries this version string, shorter than the one the newly
        // bound camera reports in bindingAndLanSearch.
        assertEquals("V2.1.0", value(wifi).getVersion());
        // The listener only counts down when all four entries match. Any mismatch, or an onErr,
        // therefore shows up as the five-second await returning false.
        final CountDownLatch volume = new CountDownLatch(1);
        m.xmGetVolumeState(new OnXmVolumeSwitchListener() {
            public void onSuc(HashMap<TipVolumeType, Boolean> tips, HashMap<VolumeValueType, Integer> volumes) {
                if (!tips.get(TipVolumeType.NetConnect) && tips.get(TipVolumeType.StreamType)
                        && volumes.get(VolumeValueType.TipVolume) == 30 && volumes.get(VolumeValueType.MicVolume) == 50) {
                    volume.countDown();
                }
            }

            public void onErr(XmErrInfo errInfo) {
            }
        });
        assertTrue(volume.await(5, TimeUnit.SECONDS));

        Answer<List<XmTFCard>> card = new Answer<>(), none = new Answer<>(), offline = new Answer<>();
        m.xmGetTFCard(card);
        assertEquals(32768, value(card).get(0).getTotalMb());
        // Camera 1002 starts offline, so its TF-card query ends in ERR_NO_DEVICE_OFFLINE instead
        // of a list.
        system.xmGetInfoManager(1002).xmGetTFCard(offline);
        assertEquals(XmErrInfo.ERR_NO_DEVICE_OFFLINE, offline.await().code());
        system.api.setCameraOnline(1002, true);
        // Once online, 1002 answers with an empty list rather than an error, so a camera without a
        // card reports no cards.
        system.xmGetInfoManager(1002).xmGetTFCard(none);
        assertTrue(value(none).isEmpty());

        connectMgr();
        // A one-element array lets the anonymous listener store the invite text through a final
        // local.
        final String[] announced = new String[1];
        system.xmGetSysEventDistributor().registerOnInviteListener(new XmSysEvent.OnXmInviteListener() {
            public void onInvite(XmInvite invite) {
                announced[0] = invite.getmDeviceId() + " " + invite.getmSoftwareVersion();
            }
        });
        // The assertion right after ok(reboot) expects the invite, built from the device id and
        // software version, to have been delivered by the time the reboot answers.
        Answer<Object> reboot = new Answer<>();
        m.xmIpcReboot(reboot);
        ok(reboot);
        assertEquals("1001 V2.1.0", announced[0]);
    }

    /** Records the one outcome of a bind. */
    static class Bind implements OnXmBindListener {
        /**
         * A single count-down: the first callback releases await, and any later callback only
         * overwrites outcome.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String outcome;

        /**
         * Each callback is turned into one string, so a test compares the whole outcome, its kind
         * and identifiers, in one assertion.
         */
        private void end(String outcome) {
            this.outcome = outcome;
            done.countDown();
        }

        public void addedByOther(String uuid, String user) {
            end("other " + uuid + " " + user);
        }

        public void addedSuccess(XmDevice device) {
            end("added " + device.getmUuid() + " " + device.getmCameraId());
        }

        /**
         * Unlike addedByOther, a self-bind records only the uuid.
         */
        public void addedBySelf(String uuid, String user) {
            end("self " + uuid);
        }

        public void onDevConnectMgrErr(String uuid) {
            end("mgr " + uuid);
        }

        public void addErr(String uuid, XmErrInfo errInfo) {
            end("error " + errInfo);
        }

        /**
         * Fails the test when no callback arrives within five seconds.
         */
        String await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return outcome;
        }
    }

    /**
     * Binds a camera by network configuration and tries a LAN bind of a camera that another
     * account holds. It then searches the LAN and deletes the newly bound camera.
     */
    @Test
    public void bindingAndLanSearch() throws Exception {
        connectMgr();
        IXmBinderManager binder = system.xmGetBinderManager();
        Bind smart = new Bind(), other = new Bind();
        binder.setOnBindListener(smart);
        // The binder gets a network name and password. The expected outcome is a success with the
        // new uuid and camera id 1004.
        binder.beginWork(RuntimeEnvironment.getApplication(), "HomeNet", "home-wifi-pass");
        assertEquals("added A1B2C3D4E504 1004", smart.await());
        // exitAllWork ends this bind before the next one starts with a different listener.
        binder.exitAllWork();
        // The bound camera can now be found by id, and it answers its own Wi-Fi query.
        assertEquals("A1B2C3D4E504", system.xmFindDevice(1004).getmUuid());
        Answer<XmWifi> wifi = new Answer<>();
        system.xmGetInfoManager(1004).xmGetWifi(wifi);
        assertEquals("V2.1.0_N65(20240501)", value(wifi).getVersion());

        binder.setOnBindListener(other);
        // The LAN bind is given the uuid that the search below pairs with camera 1002, with an
        // empty second argument. Another account owns that camera, so the outcome is addedByOther
        // with that account's name.
        binder.beginLanWork(RuntimeEnvironment.getApplication(), "A1B2C3D4E503", "");
        assertEquals("other A1B2C3D4E503 bob_n65_e_calviza", other.await());
        binder.exitAllWork();

        // A TreeSet keeps the found devices sorted and free of duplicates, so the final string
        // does not depend on the order or repetition of results. The latch opens at the third
        // distinct device.
        final Set<String> found = new TreeSet<>();
        final CountDownLatch all = new CountDownLatch(1);
        IXmExtraBinderManager lan = system.xmGetExtraBinderManager();
        lan.xmAddLanSearchListener(new IXmOnLanSearchDevListener() {
            public void onSearchedLanDev(XmDevice device) {
                found.add(device.getmUuid() + ":" + device.getmCameraId());
                if (found.size() == 3) {
                    all.countDown();
                }
            }
        });
        Answer<Object> begin = new Answer<>(), end = new Answer<>();
        lan.xmBeginSearchDevInLan(RuntimeEnvironment.getApplication(), begin);
        ok(begin);
        assertTrue(all.await(5, TimeUnit.SECONDS));
        lan.xmEndSearchDev(end);
        ok(end);
        // The third device reports camera id 0 beside the two cameras known by id.
        assertEquals("[A1B2C3D4E503:1002, A1B2C3D4E504:1004, A1B2C3D4E505:0]", found.toString());
        // The three LAN results are also kept in localDevices.
        assertEquals(3, system.localDevices.size());
        Answer<Object> delete = new Answer<>();
        // With camera 1004 deleted, three entries remain in cachedDevices. That is the count
        // xmGetDeviceList gives right after login in XmSystemTest.
        system.xmDeleteDevice(1004, "A1B2C3D4E504", delete);
        ok(delete);
        assertEquals(3, system.cachedDevices.size());
    }

    /**
     * Lists remote recordings for a day range and fetches and parses a TF index file. It then
     * round-trips the index through cloud upload and download and builds a cloud index record by
     * record.
     */
    @Test
    public void remoteTfAndCloudFiles() throws Exception {
        // Time.set takes day of month, zero-based month and year, so start and end lie one day
        // apart in UTC.
        Time start = new Time("UTC"), end = new Time("UTC");
        start.set(1, 4, 2024);
        end.set(2, 4, 2024);
        Answer<List<XmRemoteFile>> remote = new Answer<>();
        system.xmGetRemoteDeviceListFromNet(1001, start, end, remote);
        // Two remote files are returned, and the second is checked by its start time in epoch
        // seconds.
        assertEquals(1714539600, value(remote).get(1).getStartTime());
        assertEquals(2, remote.value.size());

        // The index lives in the rule's temporary folder, which JUnit removes after the test.
        String index = new File(dir.getRoot(), "0501.idx").getPath();
        Answer<Object> search = new Answer<>();
        system.xmSearchTfIndexFile(1001, new XmShmTime(2024, 5, 1), index, search);
        ok(search);
        Answer<List<XmAlarmFile>> parsed = new Answer<>();
        // Parsing the file just written yields two alarm files, the first of type 1.
        system.xmParseAllNetTfIndexFile(new XmAllNetTfIndexFile(index), parsed);
        assertEquals(2, value(parsed).size());
        assertEquals(1, parsed.value.get(0).getType());

        // The cloudStore system property is pointed at a fresh folder inside the temporary
        // directory before any cloud call.
        System.setProperty("cloudStore", dir.newFolder("store").getPath());
        XmCloudCredentialInfo cloud = new XmCloudCredentialInfo("127.0.0.1", "cn", "oss", "bucket", "A1B2C3D4E501");
        String back = new File(dir.getRoot(), "back.idx").getPath();
        Answer<Object> up = new Answer<>(), down = new Answer<>(), missing = new Answer<>();
        system.xmUploadCloudIndexFile(1001, cloud, "0501.idx", index, up);
        ok(up);
        // The download starts only after the upload task has finished, so the stored copy is
        // complete when it is read back.
        XmSystemTest.idle(system.cloudUploadTask);
        system.xmDowncloudFile(1001, cloud, "0501.idx", back, down);
        ok(down);
        // After the download task ends, the downloaded copy must match the uploaded index byte for
        // byte.
        XmSystemTest.idle(system.cloudDownloadTask);
        assertArrayEquals(Files.readAllBytes(new File(index).toPath()), Files.readAllBytes(new File(back).toPath()));
        // A name that was never uploaded answers ERR_DownCloud_NO_FILE.
        system.xmDowncloudFile(1001, cloud, "0502.idx", back, missing);
        assertEquals(XmErrInfo.ERR_DownCloud_NO_FILE, missing.await().code());

        String cloudIndex = new File(dir.getRoot(), "cloud.idx").getPath();
        // Two records go into the same index file, with start times 1714611600 − 1714521600 =
        // 90000 seconds apart and sizes 4096 and 2048.
        assertTrue(system.xmModifyCloudIndexFile(1714521600, 60, cloudIndex, 4096));
        assertTrue(system.xmModifyCloudIndexFile(1714611600, 30, cloudIndex, 2048));
        // A new index is not marked full-day until xmSetIsFullDayIndex marks it, and that call
        // returns 0 here.
        assertFalse(system.xmIsFullDayIndex(cloudIndex));
        assertEquals(0, system.xmSetIsFullDayIndex(cloudIndex));
        assertTrue(system.xmIsFullDayIndex(cloudIndex));
        // The query spans 1714521600 to 1714607999, which is 86399 seconds. The second record
        // starts at 1714611600, 3600 seconds past the end, so only the first record, 4096 bytes,
        // comes back.
        assertEquals(4096, system.parseCloudFileByIndex(cloudIndex, 1714521600, 1714607999).get(0).getSize());
    }

    /**
     * A second begin while the talk is open must report onAlreadyTalking rather than open again,
     * and the end then succeeds.
     */
    @Test
    public void talkBeginThenEnd() throws Exception {
        IXmTalkManager talk = system.xmGetTalkManager(1001);
        final CountDownLatch opened = new CountDownLatch(1), already = new CountDownLatch(1), closed = new CountDownLatch(1);
        OnXmBeginTalkListener begin = new OnXmBeginTalkListener() {
            public void onSuc() {
                opened.countDown();
            }

            public void onOpenTalkErr(XmErrInfo errInfo) {
            }

            public void onAlreadyTalking() {
                already.countDown();
            }

            public void onNoRecordPermission() {
            }
        };
        OnXmTalkVolumListener volume = new OnXmTalkVolumListener() {
            public void onVolumeChange(int v) {
            }
        };
        talk.xmBeginTalk(begin, volume);
        assertTrue(opened.await(5, TimeUnit.SECONDS));
        talk.xmBeginTalk(begin, volume);
        assertTrue(already.await(5, TimeUnit.SECONDS));
        // The end listener only records onSuc. A closing or already-closed callback would leave
        // the latch shut and fail the await.
        talk.xmEndTalk(new OnXmEndTalkListener() {
            public void onSuc() {
                closed.countDown();
            }

            public void onCloseTalkErr(XmErrInfo errInfo) {
            }

            public void onTalkClosing() {
            }

            public void onAlreadyClosed() {
            }
        });
        assertTrue(closed.await(5, TimeUnit.SECONDS));
    }

    /** Records what a talk manager tells its begin and end listeners, in order. */
    static class Told implements OnXmBeginTalkListener, OnXmEndTalkListener {
        /**
         * A blocking queue lets callbacks from any thread be read back in arrival order. Begin and
         * end success both record "suc".
         */
        final LinkedBlockingQueue<String> said = new LinkedBlockingQueue<>();

        public void onSuc() {
            said.add("suc");
        }

        public void onOpenTalkErr(XmErrInfo errInfo) {
            said.add("openErr");
        }

        public void onAlreadyTalking() {
            said.add("already");
        }

        public void onNoRecordPermission() {
            said.add("noPermission");
        }

        public void onCloseTalkErr(XmErrInfo errInfo) {
            said.add("closeErr");
        }

        public void onTalkClosing() {
            said.add("closing");
        }

        public void onAlreadyClosed() {
            said.add("closed");
        }

        /**
         * Returns null after five seconds without a callback, and the callers' equality asserts
         * turn that into a failure.
         */
        String next() throws InterruptedException {
            return said.poll(5, TimeUnit.SECONDS);
        }
    }

    /** Waits until the talk has gone back to NoOpen and its end is no longer pending. */
    private static void closed(TalkManager talk) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, about five seconds. It never fails by itself, so a
        // talk still open or ending shows up in the next step.
        for (int i = 0; i < 500 && (talk.getCurState() != IXmTalkManager.TalkState.NoOpen || talk.ending); i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Runs a talk with no volume listener and one with no begin listener. It then has an end wait
     * on an open that fails, and shows that a later talk still opens.
     */
    @Test
    public void talkWithoutListenersAndAfterAFailedOpen() throws Exception {
        TalkManager talk = (TalkManager) system.xmGetTalkManager(1001);
        Told told = new Told();
        talk.xmBeginTalk(told, null);
        assertEquals("suc", told.next());
        // The volume listener passed to this begin is null.
        Thread.sleep(100); // chunks stream with no volume listener
        talk.xmEndTalk(told);
        assertEquals("suc", told.next());
        // Waiting for NoOpen with no end pending keeps the next begin from meeting the previous
        // talk.
        closed(talk);

        final CountDownLatch streaming = new CountDownLatch(1);
        // With a null begin listener, the only sign of the open is the volume listener, which
        // counts down on its first change.
        talk.xmBeginTalk(null, new OnXmTalkVolumListener() {
            public void onVolumeChange(int v) {
                streaming.countDown();
            }
        });
        assertTrue(streaming.await(5, TimeUnit.SECONDS));
        talk.xmEndTalk(told);
        assertEquals("suc", told.next());
        closed(talk);

        // Camera 1001 goes offline so that the next open fails.
        system.api.setCameraOnline(1001, false);
        // The manager's lock and condition are read directly to detect the moment the end is
        // waiting.
        ReentrantLock lock = (ReentrantLock) talk.lock;
        Told failed = new Told();
        synchronized (system.api) { // the open waits for the native layer until the end waits for it
            talk.xmBeginTalk(failed, null);
            talk.xmEndTalk(failed);
            // The loop polls for up to five seconds until a thread waits on the talk's condition,
            // which is the end waiting for the open. ReentrantLock.hasWaiters must be called with
            // the lock held, hence the lock and unlock around it.
            boolean waiting = false;
            for (int i = 0; i < 500 && !waiting; i++) {
                Thread.sleep(10);
                lock.lock();
                waiting = lock.hasWaiters(talk.condition);
                lock.unlock();
            }
        }
        // Once the monitor is released the open fails, and openErr is the first thing reported.
        assertEquals("openErr", failed.next());
        closed(talk);
        // With the camera back online a new talk opens and closes normally, so the failed open
        // left nothing that blocks it.
        system.api.setCameraOnline(1001, true);
        talk.xmBeginTalk(told, null);
        assertEquals("suc", told.next());
        talk.xmEndTalk(told);
        assertEquals("suc", told.next());
    }

    /**
     * Initialises the IoT side, logs in and signs in to its manager. It then drives a socket's
     * open state and timer schedule and a light's colour run.
     */
    @Test
    public void iotLoginSocketAndSchedule() throws Exception {
        Answer<Object> init = new Answer<>(), signIn = new Answer<>();
        // xmIotInit returns true when the call is accepted, and it also answers the listener.
        assertTrue(system.xmIotInit(RuntimeEnvironment.getApplication(), "app", init));
        ok(init);
        Answer<XmAccount> login = new Answer<>();
        system.xmIotLogin(ALICE, PWD, "", 1, login);
        assertEquals(ALICE, value(login).getmUsername());
        system.xmIotMgrSignIn(signIn);
        ok(signIn);
        assertTrue(system.isXmIotMgrConnected());
        Answer<List<XmDevice>> devices = new Answer<>();
        system.xmIotGetDeviceList(devices);
        // The IoT login lists two devices.
        assertEquals(2, value(devices).size());

        // Socket 3002 takes open state 1, and the all-state read returns it. A schedule with
        // openTimeInterval 420 then reads back as the first entry.
        assertTrue(system.xmSetIOTSocketOpenState(3002, 1));
        assertEquals(1, system.xmGetIOTSocketAllState(3002).openState);
        XmIotTimerSchedule schedule = new XmIotTimerSchedule();
        schedule.cameraId = 3002;
        schedule.openTimeInterval = 420;
        assertTrue(system.xmIotSetTimeSchedule(schedule));
        assertEquals(420, system.xmIotGetTimeSchedule(schedule).schedules[0].openTimeInterval);
        // The same request for 3003 returns false.
        assertFalse(system.xmSetIOTSocketOpenState(3003, 1));

        XmIotControlModel colors = new XmIotControlModel();
        colors.setCameraId(3001);
        // Five colour rows whose first values are 1 to 5; reading row index 3 back must give 4,
        // compared with zero tolerance.
        colors.setMuiltColors(new float[][]{{1, 1, 1}, {2, 1, 1}, {3, 1, 1}, {4, 1, 1}, {5, 1, 1}});
        assertTrue(system.xmIotSetColorRun(colors));
        XmIotControlModel read = new XmIotControlModel();
        read.setCameraId(3001);
        assertEquals(4, system.xmIotGetColorRun(read).getMuiltColors()[3][0], 0);
    }

    @Test
    public void iotSignInWithoutListenerConnects() throws Exception {
        Answer<Object> init = new Answer<>();
        system.xmIotInit(RuntimeEnvironment.getApplication(), "app", init);
        ok(init);
        Answer<XmAccount> login = new Answer<>();
        system.xmIotLogin(ALICE, PWD, "", 1, login);
        ok(login);
        final List<Boolean> states = new ArrayList<>();
        system.registerOnIotMgrConnectChangeListener(new OnXmMgrConnectStateChangeListener() {
            public void onChange(boolean connected) {
                states.add(connected);
            }
        });
        // A null sign-in listener is accepted. With nothing to await, the test waits for the
        // sign-in task, then checks the connection and the recorded sequence false, then true.
        system.xmIotMgrSignIn(null);
        XmSystemTest.idle(system.iotState.signInTask);
        assertTrue(system.isXmIotMgrConnected());
        assertEquals("[false, true]", states.toString());
    }

    /**
     * Requests a verification code, rejects a wrong code and accepts the right one, then adds the
     * account and deletes it.
     */
    @Test
    public void registerVerifyAndDeleteAccount() throws Exception {
        xmVerifycodeREQ ask = new xmVerifycodeREQ();
        ask.setUserName("carol");
        // A code of 0 in the reply means the request succeeded.
        assertEquals(0, system.getVerificationCode(ask).getCode());
        // The code the api recorded as sent is read back so the test can use it.
        String code = system.api.sentCodes.get("carol");
        xmVerifyAccountREQ wrong = new xmVerifyAccountREQ(), right = new xmVerifyAccountREQ();
        wrong.setUser_name("carol");
        // Prefixing "x" makes the code differ from the one sent, which gives
        // ERR_NO_USER_VERIFYCODE_WRONG.
        wrong.setVerify_code("x" + code);
        assertEquals(XmErrInfo.ERR_NO_USER_VERIFYCODE_WRONG, system.VerifyAccount(wrong).getCode());
        right.setUser_name("carol");
        right.setVerify_code(code);
        assertEquals(0, system.VerifyAccount(right).getCode());

        xmAddUserREQ add = new xmAddUserREQ();
        add.setUserName("carol");
        add.setPassword("carol-pass");
        add.setVerifyCode(code);
        assertTrue(system.addUser(add));
        // The new account is stored with user id 504.
        assertEquals(504, system.api.world.account("carol").optInt("userId"));
        xmDeleteAccount delete = new xmDeleteAccount();
        delete.setUserName("carol");
        delete.setPassword("carol-pass");
        assertTrue(system.xmDeleteAccount(delete));
        // After deletion the account no longer exists in the world.
        assertNull(system.api.world.account("carol"));
    }
}
