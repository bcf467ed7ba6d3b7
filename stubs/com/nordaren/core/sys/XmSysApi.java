// Stand-in for the camera SDK's native layer (libpwnativenetsdk, voiceRecog, ijkffmpeg) and the camera
// cloud and cameras behind it: each native_ call works on the stand-in world (CameraWorld).
package com.nordaren.core.sys;

import android.text.format.Time;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.model.NordaRenInfo;
import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmVolume;
import com.nordaren.core.model.XmWifi;
import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.model.XmBindInfo;
import com.nordaren.core.model.XmCloudInfo;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmDeviceBriefInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmIotBindState;
import com.nordaren.core.model.XmIotControlModel;
import com.nordaren.core.model.XmIotDevice;
import com.nordaren.core.model.XmIotTimerSchedule;
import com.nordaren.core.model.XmIotTimerScheduleList;
import com.nordaren.core.model.XmIotUpgrade;
import com.nordaren.core.model.XmIotWakeupSchedule;
import com.nordaren.core.model.XmMgrBaseConnect;
import com.nordaren.core.model.XmNetTypeInfo;
import com.nordaren.core.model.XmPanoEx;
import com.nordaren.core.model.XmParamPushToken;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmSharedUserInfo;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.model.XmSysDataDef;
import com.nordaren.core.model.xmAddUserREQ;
import com.nordaren.core.model.xmCode;
import com.nordaren.core.model.xmDeleteAccount;
import com.nordaren.core.model.xmDeviceSocketState;
import com.nordaren.core.model.xmIotTimeSchedule;
import com.nordaren.core.model.xmVerifyAccountREQ;
import com.nordaren.core.model.xmVerifycodeREQ;
import com.nordaren.core.play.XmPTZPlayController;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.IXmPlaybackCameraCtrl;
import com.nordaren.core.sysInterface.IXmRealplayCameraCtrl;
import com.nordaren.core.view.decoderView.RenderControl;
import com.nordaren.core.view.decoderView.callback.StreamCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

public class XmSysApi {
    /** XmDevice.mOwnerType of a camera the logged-in account owns, and of one shared with it. */
    static final int OWNER = 0, SHARED = 1;

    final CameraWorld world = new CameraWorld();
    private volatile XmErrInfo lastErr = new XmErrInfo();
    private XmSysEventDistributor distributor;
    private boolean inited;
    private String mgrIp;
    private String iotIp;
    /** The logged-in camera account, and the app prefix ("calviza:") of its platform uid. */
    private JSONObject user;
    private String tenant = "";
    private boolean mgrConnected;
    private XmPanoEx[] panoramas;
    private StreamCallback streamCallback;
    private final RealplayCtrl realplay = new RealplayCtrl();
    private final PlayCtrl playback = new PlayCtrl(), fileplay = new PlayCtrl();
    private final XmPTZPlayController ptz = new XmPTZPlayController();

    /** The native players: they keep the security passwords entered per camera. */
    static class PlayCtrl implements IXmPlaybackCameraCtrl, IXmFilePlayCtrl {
        final Map<Integer, String> securityPsw = new HashMap<>();

        @Override
        public synchronized void clearSecurityPsw() {
            securityPsw.clear();
        }
    }

    /** The live player: one stream at a time, of a camera the account sees and that is online. */
    class RealplayCtrl extends PlayCtrl implements IXmRealplayCameraCtrl {
        /** The playing camera (0 when stopped) and the renderer it plays into. */
        int cameraId;
        RenderControl renderControl;

        @Override
        public boolean xmStart(int cameraId, RenderControl renderControl) {
            synchronized (XmSysApi.this) {
                JSONObject c = visibleCamera(cameraId);
                if (c == null) {
                    return fail(XmErrInfo.ERR_ID_REAL_PLAY, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
                }
                if (!c.optBoolean("online")) {
                    return fail(XmErrInfo.ERR_ID_REAL_PLAY, XmErrInfo.ERR_NO_DEVICE_OFFLINE, "offline");
                }
                this.cameraId = cameraId;
                this.renderControl = renderControl;
                return true;
            }
        }

        @Override
        public boolean xmStop() {
            synchronized (XmSysApi.this) {
                cameraId = 0;
                renderControl = null;
                return true;
            }
        }
    }

    private boolean fail(long errId, long errCode, String describe) {
        lastErr = new XmErrInfo(errId, errCode, describe);
        return false;
    }

    private <T> T none(long errId, long errCode, String describe) {
        fail(errId, errCode, describe);
        return null;
    }

    /** The user name inside a platform uid; a login remembers the uid's app prefix. */
    private static String nameOf(String uid) {
        return uid == null ? null : uid.substring(uid.indexOf(':') + 1);
    }

    private String me() {
        return user.optString("username");
    }

    private boolean visible(JSONObject camera) {
        return user != null && (me().equals(camera.optString("owner"))
                || CameraWorld.indexOf(camera.optJSONArray("shares"), me()) >= 0);
    }

    private JSONObject visibleCamera(int cameraId) {
        JSONObject c = world.camera(cameraId);
        return c != null && visible(c) ? c : null;
    }

    private int ownerType(JSONObject camera) {
        return me().equals(camera.optString("owner")) ? OWNER : SHARED;
    }

    private static long ipToLong(String ip) {
        long value = 0;
        for (String part : ip.split("\\.")) {
            value = value * 256 + Integer.parseInt(part);
        }
        return value;
    }

    private void dispatch(int eventId, Object data) {
        XmSysEventDistributor d = distributor;
        if (d != null) {
            XmSysEventDistributor.EventInfo info = new XmSysEventDistributor.EventInfo();
            info.eventId = eventId;
            info.eventData = data;
            d.dispatchEvent(info);
        }
    }

    public void native_registeEventDistributor(XmSysEventDistributor distributor) {
        this.distributor = distributor;
    }

    public XmErrInfo native_getErrData() {
        return lastErr;
    }

    public synchronized boolean native_xmInit(String mgrIp, int osType) {
        if (osType <= 0) {
            return fail(XmErrInfo.ERR_ID_INIT, XmErrInfo.ERR_NO_NOSDKMETA, "no os type");
        }
        this.mgrIp = mgrIp;
        inited = true;
        return true;
    }

    /** Points the layer at another manager server; the session on the old one ends. */
    public synchronized boolean native_xmReConfigMgrIp(String ip) {
        if (ip == null || ip.isEmpty()) {
            return fail(XmErrInfo.ERR_ID_Relocate, XmErrInfo.ERR_NO_INIT_PARSEIP, "no ip");
        }
        mgrIp = ip;
        user = null;
        mgrConnected = false;
        return true;
    }

    public synchronized void native_xmPanoExInit(XmPanoEx[] panoramas) {
        this.panoramas = panoramas;
    }

    public synchronized XmAccount native_xmLogin(XmSysDataDef.XmLoginInfo info) {
        JSONObject a = loginAccount(info);
        if (a == null) {
            return null;
        }
        if (!a.optString("password").equals(info.psw)) {
            return none(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_USER_KEYERR, "wrong password");
        }
        return login(a, info.username);
    }

    /** A third-party login: the sign-in service vouches for the user with a non-empty token. */
    public synchronized XmAccount native_xmLoginThird(XmSysDataDef.XmLoginInfo info) {
        JSONObject a = loginAccount(info);
        if (a == null) {
            return null;
        }
        if (info.psw == null || info.psw.isEmpty()) {
            return none(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_USER_KEYERR, "no token");
        }
        return login(a, info.username);
    }

    private JSONObject loginAccount(XmSysDataDef.XmLoginInfo info) {
        if (!inited) {
            return none(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_NOT_INITED, "not inited");
        }
        JSONObject a = world.account(nameOf(info.username));
        if (a == null || a.optBoolean("demo")) {
            return none(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_USER_NOTEXIST, "no such user");
        }
        return a;
    }

    private XmAccount login(JSONObject a, String uid) {
        user = a;
        tenant = uid.substring(0, uid.indexOf(':') + 1);
        XmAccount account = new XmAccount(uid, a.optString("password"), 1, a.optInt("userId"), 0);
        account.setDemo(a.optBoolean("demo"));
        return account;
    }

    public synchronized XmAccount native_xmLoginDemoAccount(int type) {
        if (!inited) {
            return none(XmErrInfo.ERR_ID_LoginDemoAccount, XmErrInfo.ERR_NO_NOT_INITED, "not inited");
        }
        JSONObject demo = CameraWorld.find(world.accounts, "demo", true);
        if (demo == null) {
            return none(XmErrInfo.ERR_ID_LoginDemoAccount, XmErrInfo.ERR_NO_USER_NOTEXIST, "no demo account");
        }
        return login(demo, demo.optString("username"));
    }

    public synchronized boolean native_xmLogout() {
        user = null;
        mgrConnected = false;
        return true;
    }

    public synchronized boolean native_SetMgrConnect(XmMgrBaseConnect connect) {
        String ip = connect.getIp() != null ? connect.getIp() : mgrIp;
        if (user == null || ip == null) {
            return fail(XmErrInfo.ERR_ID_MGR_SIGNIN, XmErrInfo.ERR_NO_MGR_NOLINK, "no session");
        }
        mgrConnected = true;
        return true;
    }

    /** False when there was no manager connection to close. */
    public synchronized boolean native_xmDisconnectMgr() {
        boolean was = mgrConnected;
        mgrConnected = false;
        return was || fail(XmErrInfo.ERR_ID_LOGOUT, XmErrInfo.ERR_NO_MGR_NOLINK, "not connected");
    }

    public synchronized List<XmDevice> native_xmGetDeviceListFromNet() {
        if (user == null) {
            return none(XmErrInfo.ERR_ID_GET_DEVICES, XmErrInfo.ERR_NO_HAVE_NOT_LOGIN, XmErrInfo.ERR_DISCRIBE_HAVE_NOT_LOGIN);
        }
        List<XmDevice> list = new ArrayList<>();
        for (int i = 0; i < world.cameras.length(); i++) {
            JSONObject c = world.cameras.optJSONObject(i);
            if (visible(c)) {
                XmDevice d = new XmDevice();
                d.setmCameraId(c.optInt("cameraId"));
                d.setmUuid(c.optString("uuid"));
                d.setmName(c.optString("name"));
                d.setmDevPara(c.optString("devPara"));
                d.setmServerCode(c.optString("serverCode"));
                d.setmMgrIp(ipToLong(c.optString("mgrIp")));
                d.setmOwnerType(ownerType(c));
                d.setmDevType(c.optInt("devType"));
                list.add(d);
            }
        }
        return list;
    }

    /** An empty or null index lists every camera; otherwise only the camera of that uuid. */
    public synchronized List<XmDeviceBriefInfo> native_xmGetDeviceListFromNetBrief(String index) {
        if (user == null) {
            return none(XmErrInfo.ERR_ID_GET_DEVICES, XmErrInfo.ERR_NO_HAVE_NOT_LOGIN, XmErrInfo.ERR_DISCRIBE_HAVE_NOT_LOGIN);
        }
        List<XmDeviceBriefInfo> list = new ArrayList<>();
        for (int i = 0; i < world.cameras.length(); i++) {
            JSONObject c = world.cameras.optJSONObject(i);
            if (visible(c) && (index == null || index.isEmpty() || index.equalsIgnoreCase(c.optString("uuid")))) {
                list.add(new XmDeviceBriefInfo(c.optInt("cameraId"), c.optString("uuid"), c.optString("name"), c.optBoolean("online")));
            }
        }
        return list;
    }

    public synchronized NordaRenInfo native_xmGetCameraInfo(int cameraId, int channel) {
        JSONObject c = visibleCamera(cameraId);
        if (c == null) {
            return none(XmErrInfo.ERR_ID_GET_Camera_Info, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        }
        return new NordaRenInfo(cameraId, c.optString("uuid"), c.optString("devPara"), c.optString("name"),
                ipToLong(c.optString("mgrIp")), c.optString("serverCode"), ownerType(c));
    }

    public synchronized String native_xmGetCameraVersion(int cameraId) {
        JSONObject c = visibleCamera(cameraId);
        if (c == null) {
            return none(XmErrInfo.ERR_ID_GetDeviceVersion, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        }
        return c.optString("version");
    }

    /** The cloud answers the query and reports the state it holds as an online-change event too. */
    public boolean native_xmGetOnlineState(int cameraId) {
        boolean online;
        synchronized (this) {
            JSONObject c = visibleCamera(cameraId);
            if (c == null) {
                return fail(XmErrInfo.ERR_ID_ONLINE_QUERY, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
            }
            online = c.optBoolean("online");
        }
        dispatch(XmSysEventDistributor.EVENT_DEV_ONLINE_CHANGE, new int[]{cameraId, online ? 1 : 0});
        return online || fail(XmErrInfo.ERR_ID_ONLINE_QUERY, XmErrInfo.ERR_NO_DEVICE_OFFLINE, "offline");
    }

    /**
     * A camera goes on or off line. Over an open manager connection the cloud pushes the change to
     * an account that sees the camera.
     */
    public void setCameraOnline(int cameraId, boolean online) {
        boolean push;
        synchronized (this) {
            JSONObject c = world.camera(cameraId);
            if (c == null) {
                return;
            }
            CameraWorld.set(c, "online", online);
            push = mgrConnected && visible(c);
        }
        if (push) {
            dispatch(XmSysEventDistributor.EVENT_DEV_ONLINE_CHANGE, new int[]{cameraId, online ? 1 : 0});
        }
    }

    /** Shares an owned camera; the answer is the other user's id, or -1. */
    public synchronized int native_xmShareDevice(int cameraId, String uuid, String shareToUid) {
        JSONObject c = visibleCamera(cameraId);
        JSONObject to = world.account(nameOf(shareToUid));
        if (c == null || !c.optString("uuid").equalsIgnoreCase(uuid)) {
            fail(XmErrInfo.ERR_ID_ShareDev, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        } else if (ownerType(c) != OWNER) {
            fail(XmErrInfo.ERR_ID_ShareDev, XmErrInfo.ERR_NO_SHARE_NOT_OWNER, "not the owner");
        } else if (to == null) {
            fail(XmErrInfo.ERR_ID_ShareDev, XmErrInfo.ERR_NO_USER_NOTEXIST, "no such user");
        } else if (to == user) {
            fail(XmErrInfo.ERR_ID_ShareDev, XmErrInfo.ERR_NO_SHARE_TO_OWNER, "shared to the owner");
        } else {
            JSONArray shares = c.optJSONArray("shares");
            if (CameraWorld.indexOf(shares, to.optString("username")) < 0) {
                shares.put(to.optString("username"));
            }
            return to.optInt("userId");
        }
        return -1;
    }

    /** The owner ends anyone's share; a shared user only his own. */
    public synchronized boolean native_xmDeleteShareDevice(int cameraId, int userId) {
        JSONObject c = visibleCamera(cameraId);
        JSONObject who = world.accountById(userId);
        int at = who == null || c == null ? -1 : CameraWorld.indexOf(c.optJSONArray("shares"), who.optString("username"));
        if (c == null) {
            return fail(XmErrInfo.ERR_ID_DeleteShareDev, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        } else if (at < 0) {
            return fail(XmErrInfo.ERR_ID_DeleteShareDev, XmErrInfo.ERR_NO_ILLEGAL_PARAM, "not shared with that user");
        } else if (ownerType(c) != OWNER && who != user) {
            return fail(XmErrInfo.ERR_ID_DeleteShareDev, XmErrInfo.ERR_NO_SHARE_NOT_OWNER, "not the owner");
        }
        c.optJSONArray("shares").remove(at);
        return true;
    }

    public synchronized List<XmSharedUserInfo> native_xmGetDeviceSharedUsers(int cameraId) {
        JSONObject c = visibleCamera(cameraId);
        if (c == null) {
            return none(XmErrInfo.ERR_ID_GetDevUsers, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        }
        List<XmSharedUserInfo> users = new ArrayList<>();
        JSONArray shares = c.optJSONArray("shares");
        for (int i = 0; i < shares.length(); i++) {
            JSONObject a = world.account(shares.optString(i));
            users.add(new XmSharedUserInfo(a == null ? 0 : a.optInt("userId"), tenant + shares.optString(i)));
        }
        return users;
    }

    /** The owner removes the camera (by id and uuid) from the cloud, which pushes the removal. */
    public synchronized boolean native_xmDeleteDevice(int cameraId, String uuid) {
        JSONObject c = visibleCamera(cameraId);
        if (c == null || !c.optString("uuid").equalsIgnoreCase(uuid)) {
            return fail(XmErrInfo.ERR_ID_DeleteDev, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        }
        if (ownerType(c) != OWNER) {
            return fail(XmErrInfo.ERR_ID_DeleteDev, XmErrInfo.ERR_NO_SHARE_NOT_OWNER, "not the owner");
        }
        for (int i = 0; i < world.cameras.length(); i++) {
            if (world.cameras.optJSONObject(i) == c) {
                world.cameras.remove(i);
            }
        }
        if (mgrConnected) {
            dispatch(XmSysEventDistributor.EVENT_DEV_DELETE, cameraId);
        }
        return true;
    }

    /** The address the manager server is reached by, LAN (1) for a loopback or private one, else WAN (2). */
    public synchronized XmNetTypeInfo native_xmGetLocalNetType() {
        if (mgrIp == null) {
            return none(XmErrInfo.ERR_ID_GetLocalNetType, XmErrInfo.ERR_NO_NOT_INITED, "not inited");
        }
        try {
            InetAddress a = InetAddress.getByName(mgrIp);
            return new XmNetTypeInfo(mgrIp, a.isLoopbackAddress() || a.isSiteLocalAddress() ? 1 : 2);
        } catch (Exception e) {
            return none(XmErrInfo.ERR_ID_GetLocalNetType, XmErrInfo.ERR_NO_INIT_PARSEIP, e.getMessage());
        }
    }

    /** Registers the phone's push token with the logged-in account. */
    public synchronized boolean native_xmSetPushToken(XmParamPushToken token) {
        if (user == null) {
            return fail(0, XmErrInfo.ERR_NO_HAVE_NOT_LOGIN, XmErrInfo.ERR_DISCRIBE_HAVE_NOT_LOGIN);
        }
        CameraWorld.set(user, "pushToken", token.getToken());
        CameraWorld.set(user, "pushType", token.getPushType());
        return true;
    }

    public IXmRealplayCameraCtrl native_xmGetRealplayController() {
        return realplay;
    }

    public IXmPlaybackCameraCtrl native_xmGetPlaybackController() {
        return playback;
    }

    public IXmFilePlayCtrl native_xmGetFileplayController() {
        return fileplay;
    }

    public XmPTZPlayController native_xmGetPTZPlayController() {
        return ptz;
    }

    public synchronized void native_xmSetStreamCb(StreamCallback callback) {
        streamCallback = callback;
    }

    public synchronized boolean native_xmIotInit(String ip) {
        if (ip == null || ip.isEmpty()) {
            return fail(XmErrInfo.ERR_ID_INIT, XmErrInfo.ERR_NO_INIT_PARSEIP, "no iot ip");
        }
        iotIp = ip;
        return true;
    }

    public synchronized boolean native_xmIotResetNetMgrIp(String ip) {
        return native_xmIotInit(ip);
    }

    // ---- Per-camera settings, talk, binding, files, IoT and accounts ----

    /** A camera of the account that answers: visible and online. */
    private JSONObject reachable(int cameraId, long errId) {
        JSONObject c = visibleCamera(cameraId);
        if (c == null) {
            return none(errId, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        }
        return c.optBoolean("online") ? c : this.<JSONObject>none(errId, XmErrInfo.ERR_NO_DEVICE_OFFLINE, "offline");
    }

    private boolean put(int cameraId, long errId, String key, Object value) {
        JSONObject c = reachable(cameraId, errId);
        if (c != null) {
            CameraWorld.set(c, key, value);
        }
        return c != null;
    }

    public synchronized XmInstallState native_xmGetInstallState(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GetInstallState);
        return c == null ? null : new XmInstallState(c.optInt("installAngle"));
    }

    public synchronized boolean native_xmSetInstallState(int cameraId, int angle) {
        return put(cameraId, XmErrInfo.ERR_ID_SetInstallState, "installAngle", angle);
    }

    public synchronized Boolean native_xmGetBreathLightState(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_Brightness);
        return c == null ? null : c.optBoolean("breathLight");
    }

    public synchronized boolean native_xmSetBreathLightState(int cameraId, boolean on) {
        return put(cameraId, XmErrInfo.ERR_ID_CtrlBright, "breathLight", on);
    }

    /** The camera keeps the push mode, mode[0]. */
    public synchronized XmAlarmInfo native_xmGetSwitchAlarmState(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GetAlarmSwitch);
        if (c == null) {
            return null;
        }
        XmAlarmInfo info = new XmAlarmInfo();
        info.getMode()[0] = c.optInt("alarmMode");
        return info;
    }

    public synchronized boolean native_xmSetSwitchAlarmState(int cameraId, XmAlarmInfo info) {
        return put(cameraId, XmErrInfo.ERR_ID_SetAlarmSwitch, "alarmMode", info.getMode()[0]);
    }

    public synchronized XmEncryption native_xmGetEncryption(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GETENCRYPTION);
        return c == null ? null : new XmEncryption(c.optInt("encryption"));
    }

    public synchronized boolean native_xmSetEncryption(int cameraId, int level) {
        return put(cameraId, XmErrInfo.ERR_ID_SETENCRYPTION, "encryption", level);
    }

    /** The camera's time zone in whole hours from UTC. */
    public synchronized Integer native_xmGetTimezone(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GetTimezone);
        return c == null ? null : c.optInt("timezone");
    }

    public synchronized boolean native_xmSetTimezone(int cameraId, int timezone) {
        return put(cameraId, XmErrInfo.ERR_ID_SetTimezone, "timezone", timezone);
    }

    /** The length of the camera's recordings in seconds. */
    public synchronized Integer native_xmGetRecordTime(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GETRECRRDTIME);
        return c == null ? null : c.optInt("recordTime");
    }

    public synchronized boolean native_xmSetRecordTime(int cameraId, int seconds) {
        return put(cameraId, XmErrInfo.ERR_ID_SETRECRRDTIME, "recordTime", seconds);
    }

    /** Empty for a camera without a card. */
    public synchronized List<XmTFCard> native_xmGetTFCard(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GetTFCard);
        if (c == null) {
            return null;
        }
        List<XmTFCard> cards = new ArrayList<>();
        if (c.optInt("tfTotalMb") > 0) {
            cards.add(new XmTFCard(c.optInt("tfTotalMb"), c.optInt("tfFreeMb")));
        }
        return cards;
    }

    /** The camera restarts and, over an open manager connection, announces itself again. */
    public boolean native_xmIpcReboot(int cameraId) {
        XmInvite invite = new XmInvite();
        boolean push;
        synchronized (this) {
            JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_Reboot);
            if (c == null) {
                return false;
            }
            invite.setmDeviceId(cameraId);
            invite.setmSoftwareVersion(c.optString("version"));
            push = mgrConnected;
        }
        if (push) {
            dispatch(XmSysEventDistributor.EVENT_INVITE, invite);
        }
        return true;
    }

    /** The world's fields of the tip switches and volumes, by the types' ordinals. */
    private static final String[] TIP_KEYS = {"streamTip", "netTip"}, VOLUME_KEYS = {"speakerVolume", "tipVolume", "micVolume"};

    public synchronized XmVolume native_xmGetVolume(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GetVolume);
        if (c == null) {
            return null;
        }
        XmVolume volume = new XmVolume(null, null);
        for (XmVolume.TipVolumeType t : XmVolume.TipVolumeType.values()) {
            volume.switches.put(t, c.optBoolean(TIP_KEYS[t.ordinal()]));
        }
        for (XmVolume.VolumeValueType t : XmVolume.VolumeValueType.values()) {
            volume.values.put(t, c.optInt(VOLUME_KEYS[t.ordinal()]));
        }
        return volume;
    }

    public synchronized boolean native_xmSetVolume(int cameraId, XmVolume volume) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_SetVolume);
        if (c == null) {
            return false;
        }
        for (Map.Entry<XmVolume.TipVolumeType, Boolean> e : volume.switches.entrySet()) {
            CameraWorld.set(c, TIP_KEYS[e.getKey().ordinal()], e.getValue());
        }
        for (Map.Entry<XmVolume.VolumeValueType, Integer> e : volume.values.entrySet()) {
            CameraWorld.set(c, VOLUME_KEYS[e.getKey().ordinal()], e.getValue());
        }
        return true;
    }

    public synchronized XmMotionParam native_xmGetMotionParam(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GetMotionParam);
        return c == null ? null : new XmMotionParam(c.optInt("motionSense"));
    }

    public synchronized boolean native_xmSetMotionParam(int cameraId, XmMotionParam param) {
        return put(cameraId, XmErrInfo.ERR_ID_SetMotionParam, "motionSense", param.getDetectionSense());
    }

    public synchronized XmWifi native_xmGetWifi(int cameraId) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_GetWifi);
        return c == null ? null : new XmWifi(c.optString("version"));
    }

    /** The cameras whose speaker the phone talks through. */
    private final Set<Integer> talking = new HashSet<>();

    public synchronized boolean native_xmCtrlTalk(int cameraId, boolean open) {
        if (reachable(cameraId, XmErrInfo.ERR_ID_CtrlTalk) == null) {
            return false;
        }
        if (open) {
            talking.add(cameraId);
        } else {
            talking.remove(cameraId);
        }
        return true;
    }

    public synchronized boolean native_xmSendTalkData(int cameraId, byte[] data, int length) {
        return talking.contains(cameraId) || fail(XmErrInfo.ERR_ID_SendTalkData, XmErrInfo.ERR_NO_ILLEGAL_STATE, "talk not open");
    }

    // Binding and LAN search: a LAN camera is on the home Wi-Fi when its "ssid" is the world's.

    private boolean joins(JSONObject device, String ssid, String password) {
        if (!world.wifi.optString("ssid").equals(ssid) || !world.wifi.optString("password").equals(password)) {
            return false;
        }
        CameraWorld.set(device, "ssid", ssid);
        return true;
    }

    private boolean onLan(JSONObject device) {
        return world.wifi.optString("ssid").equals(device.optString("ssid"));
    }

    /** One smart-config broadcast of the Wi-Fi: the waiting cameras that join through it. */
    public synchronized List<String> native_xmSmartConfig(String ssid, String password) {
        List<String> joined = new ArrayList<>();
        for (int i = 0; i < world.lanCameras.length(); i++) {
            JSONObject c = world.lanCameras.optJSONObject(i);
            if (!onLan(c) && joins(c, ssid, password)) {
                joined.add(c.optString("uuid"));
            }
        }
        return joined;
    }

    /** The cameras that answer a search on the LAN; those the account sees carry their id. */
    public synchronized List<XmDevice> native_xmSearchLanDevs() {
        List<XmDevice> found = new ArrayList<>();
        for (int i = 0; i < world.lanCameras.length(); i++) {
            JSONObject lan = world.lanCameras.optJSONObject(i);
            if (onLan(lan)) {
                XmDevice d = new XmDevice();
                d.setmUuid(lan.optString("uuid"));
                d.setmDevPara(lan.optString("devPara"));
                d.setmDevType(lan.optInt("devType"));
                d.setmIpcIp(lan.optString("ip"));
                d.setmIpcTcpPort(lan.optInt("port"));
                JSONObject c = CameraWorld.find(world.cameras, "uuid", d.getmUuid());
                if (c != null && visible(c)) {
                    d.setmCameraId(c.optInt("cameraId"));
                    d.setmOwnerType(ownerType(c));
                }
                found.add(d);
            }
        }
        return found;
    }

    /** The owner's platform uid of a camera, "" when it is bound to nobody. */
    public synchronized String native_xmGetBindState(String uuid) {
        if (user == null) {
            return none(XmErrInfo.ERR_ID_GetBindstate, XmErrInfo.ERR_NO_HAVE_NOT_LOGIN, XmErrInfo.ERR_DISCRIBE_HAVE_NOT_LOGIN);
        }
        JSONObject c = CameraWorld.find(world.cameras, "uuid", uuid);
        return c == null ? "" : tenant + c.optString("owner");
    }

    /**
     * Binds a free camera on the LAN to the account under a new camera id; over an open manager
     * connection the cloud pushes the added camera.
     */
    public XmDevice native_xmBindDevice(String uuid) {
        XmDevice d = new XmDevice();
        boolean push;
        synchronized (this) {
            JSONObject lan = CameraWorld.find(world.lanCameras, "uuid", uuid);
            if (user == null) {
                return none(XmErrInfo.ERR_ID_BindDev, XmErrInfo.ERR_NO_HAVE_NOT_LOGIN, XmErrInfo.ERR_DISCRIBE_HAVE_NOT_LOGIN);
            } else if (lan == null || !onLan(lan)) {
                return none(XmErrInfo.ERR_ID_BindDev, XmErrInfo.ERR_NO_NOTFOUND_DEV, "not on the LAN");
            } else if (CameraWorld.find(world.cameras, "uuid", uuid) != null) {
                return none(XmErrInfo.ERR_ID_BindDev, XmErrInfo.ERR_NO_BIND_CHECK_ERR, "already bound");
            }
            JSONObject c;
            try {
                c = new JSONObject(lan.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            CameraWorld.set(c, "cameraId", CameraWorld.max(world.cameras, "cameraId") + 1);
            CameraWorld.set(c, "owner", me());
            CameraWorld.set(c, "shares", new JSONArray());
            CameraWorld.set(c, "online", true);
            CameraWorld.set(c, "mgrIp", mgrIp);
            world.cameras.put(c);
            d.setmCameraId(c.optInt("cameraId"));
            d.setmUuid(uuid);
            d.setmName(c.optString("name"));
            d.setmDevPara(c.optString("devPara"));
            d.setmDevType(c.optInt("devType"));
            d.setmServerCode(c.optString("serverCode"));
            d.setmMgrIp(ipToLong(mgrIp));
            d.setmOwnerType(OWNER);
            push = mgrConnected;
        }
        if (push) {
            dispatch(XmSysEventDistributor.EVENT_DEV_ADD, d.deepClone());
        }
        return d;
    }

    /** A camera on the phone's access point is given the Wi-Fi; true once it has it. */
    public synchronized boolean native_xmSendIpcApBindInfo(XmBindInfo info) {
        JSONObject c = CameraWorld.find(world.lanCameras, "uuid", info.uuid);
        return c != null && joins(c, info.ssid, info.password) || fail(XmErrInfo.ERR_ID_SETAP, XmErrInfo.ERR_NO_SEND_FAILED, "not joined");
    }

    // Files: a camera's TF recordings are the world's "records" ([start, end, type] in seconds);
    // index files are text, one entry a line.

    private static final String FULL_DAY = "full";

    private static List<String> readLines(String path) {
        try {
            return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private boolean writeLines(String path, List<String> lines) {
        try {
            Files.write(new File(path).toPath(), lines, StandardCharsets.UTF_8);
            return true;
        } catch (Exception e) {
            return fail(XmErrInfo.ERR_ID_CHECKFILE, XmErrInfo.ERR_NO_CREATE_FILE, e.toString());
        }
    }

    /** A camera with a TF card, and its recordings that overlap [from, to). */
    private List<long[]> records(int cameraId, long from, long to) {
        JSONObject c = reachable(cameraId, XmErrInfo.ERR_ID_SEARCH_FILE);
        if (c == null || c.optInt("tfTotalMb") <= 0) {
            return c == null ? null : this.<List<long[]>>none(XmErrInfo.ERR_ID_SEARCH_FILE, XmErrInfo.ERR_NO_HAVE_NO_TFCARD, "no TF card");
        }
        List<long[]> list = new ArrayList<>();
        JSONArray records = c.optJSONArray("records");
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONArray r = records.optJSONArray(i);
            if (r.optLong(0) < to && r.optLong(1) > from) {
                list.add(new long[]{r.optLong(0), r.optLong(1), r.optLong(2)});
            }
        }
        return list;
    }

    public synchronized List<XmRemoteFile> native_xmGetRemoteFiles(int cameraId, Time start, Time end, boolean flag) {
        List<long[]> records = records(cameraId, start.toMillis(false) / 1000, end.toMillis(false) / 1000);
        if (records == null) {
            return null;
        }
        List<XmRemoteFile> files = new ArrayList<>();
        for (long[] r : records) {
            files.add(new XmRemoteFile(r[0], r[1]));
        }
        return files;
    }

    /**
     * Writes the index of a day (on the camera's clock) to indexPath, and sends it in packets of
     * ten entries, each announced to the TF index listeners.
     */
    public boolean native_xmSearchRemoteIndexFile(int cameraId, XmShmTime time, String indexPath) {
        List<String> lines = new ArrayList<>();
        synchronized (this) {
            JSONObject c = world.camera(cameraId);
            Calendar day = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            day.clear();
            day.set(time.year, time.month - 1, time.day);
            long from = day.getTimeInMillis() / 1000 - (c == null ? 0 : c.optInt("timezone") * 3600L);
            List<long[]> records = records(cameraId, from, from + 24 * 3600);
            if (records == null) {
                return false;
            }
            for (long[] r : records) {
                lines.add(r[0] + " " + r[1] + " " + r[2]);
            }
            if (!writeLines(indexPath, lines)) {
                return false;
            }
        }
        int packets = Math.max(1, (lines.size() + 9) / 10);
        for (int i = 1; i <= packets; i++) {
            dispatch(XmSysEventDistributor.EVENT_NET_TF_INDEX_INFO, new XmNetTfIndexFileInfo(cameraId, i, packets));
        }
        return true;
    }

    /** The entries of the downloaded index files, by start time. */
    private List<XmAlarmFile> parseIndex(XmAllNetTfIndexFile file) {
        List<XmAlarmFile> files = new ArrayList<>();
        for (String path : file.getPaths()) {
            List<String> lines = readLines(path);
            if (lines == null) {
                return none(XmErrInfo.ERR_ID_CHECKFILE, XmErrInfo.ERR_NO_PLAYER_FILE_ERR, "no index " + path);
            }
            for (String line : lines) {
                String[] f = line.trim().split(" ");
                if (f.length == 3) {
                    files.add(new XmAlarmFile(Long.parseLong(f[0]), Long.parseLong(f[1]), Integer.parseInt(f[2])));
                }
            }
        }
        Collections.sort(files, new Comparator<XmAlarmFile>() {
            @Override
            public int compare(XmAlarmFile a, XmAlarmFile b) {
                return Long.compare(a.getStartTime(), b.getStartTime());
            }
        });
        return files;
    }

    public List<XmAlarmFile> native_xmParseAllNetTfIndexFile(XmAllNetTfIndexFile file) {
        return parseIndex(file);
    }

    /** Parses the downloaded index files and writes them, merged, to indexPath. */
    public List<XmAlarmFile> native_xmParseTFIndexFile(XmAllNetTfIndexFile file, String indexPath) {
        List<XmAlarmFile> files = parseIndex(file);
        List<String> lines = new ArrayList<>();
        for (int i = 0; files != null && i < files.size(); i++) {
            lines.add(files.get(i).getStartTime() + " " + files.get(i).getEndTime() + " " + files.get(i).getType());
        }
        return files != null && writeLines(indexPath, lines) ? files : null;
    }

    /** The cloud object store: the folder named by the system property "cloudStore", else one in the temp folder. */
    private static File cloudObject(String bucket, String object) {
        String root = System.getProperty("cloudStore", new File(System.getProperty("java.io.tmpdir"), "camera-cloud").getPath());
        return new File(new File(root, bucket), object);
    }

    private boolean copy(File from, File to) {
        if (!from.isFile()) {
            return fail(XmErrInfo.ERR_ID_DownCloud, XmErrInfo.ERR_DownCloud_NO_FILE, "no file " + from.getName());
        }
        try {
            to.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return fail(XmErrInfo.ERR_ID_DownCloud, XmErrInfo.ERR_NO_CREATE_FILE, e.toString());
        }
    }

    private boolean cloudAllowed(int cameraId, String bucket) {
        if (visibleCamera(cameraId) == null) {
            return fail(XmErrInfo.ERR_ID_DownCloud, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        }
        return bucket != null && !bucket.isEmpty() || fail(XmErrInfo.ERR_ID_DownCloud, XmErrInfo.ERR_DownCloud_credential_ERR, "no bucket");
    }

    public synchronized boolean native_xmDownloadCloudFile(int cameraId, String host, String region, String server, String bucket, String object, String savePath) {
        return cloudAllowed(cameraId, bucket) && copy(cloudObject(bucket, object), new File(savePath));
    }

    public synchronized boolean native_xmUploadCloudIndexFile(int cameraId, String host, String region, String server, String bucket, String object, String savePath) {
        return cloudAllowed(cameraId, bucket) && copy(new File(savePath), cloudObject(bucket, object));
    }

    /** Adds (or replaces, by time) an entry "time duration size" of a cloud index file. */
    public synchronized boolean native_xmCloudFileModify(long time, long duration, String path, long size) {
        List<String> lines = readLines(path);
        lines = lines == null ? new ArrayList<String>() : lines;
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(time + " ")) {
                lines.remove(i);
            }
        }
        lines.add(time + " " + duration + " " + size);
        return writeLines(path, lines);
    }

    /** Marks a cloud index as covering its whole day: 0, or -1 when it can't be written. */
    public synchronized int native_xmSetIsFullDayIndex(String indexPath) {
        List<String> lines = readLines(indexPath);
        lines = lines == null ? new ArrayList<String>() : lines;
        if (!lines.contains(FULL_DAY)) {
            lines.add(FULL_DAY);
        }
        return writeLines(indexPath, lines) ? 0 : -1;
    }

    public synchronized boolean native_xmIsFullDayIndex(String indexPath) {
        List<String> lines = readLines(indexPath);
        return lines != null && lines.contains(FULL_DAY);
    }

    /** The entries of a cloud index that start within [begin, end]. */
    public synchronized List<XmCloudInfo> native_xmParseCloudInfo(String indexPath, long begin, long end) {
        List<String> lines = readLines(indexPath);
        if (lines == null) {
            return none(XmErrInfo.ERR_ID_CHECKFILE, XmErrInfo.ERR_NO_PLAYER_FILE_ERR, "no index");
        }
        List<XmCloudInfo> list = new ArrayList<>();
        for (String line : lines) {
            String[] f = line.split(" ");
            if (f.length == 3 && Long.parseLong(f[0]) >= begin && Long.parseLong(f[0]) <= end) {
                list.add(new XmCloudInfo(Long.parseLong(f[0]), Long.parseLong(f[1]), Long.parseLong(f[2])));
            }
        }
        return list;
    }

    // IoT: the world's "iotDevices", owned by camera accounts, after an IoT login.

    private JSONObject iotUser;
    private boolean iotSignedIn;
    private int nextTimerId = 1;
    private final Map<Integer, List<XmIotTimerSchedule>> iotTimers = new HashMap<>();
    private final Map<Integer, List<xmIotTimeSchedule>> socketTimers = new HashMap<>();
    private final Map<Integer, XmIotWakeupSchedule> wakeups = new HashMap<>();

    /** A copy, as a device keeps what it is sent rather than the sender's object. */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copyOf(T o) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(o);
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean mine(JSONObject device) {
        return iotUser != null && iotUser.optString("username").equals(device.optString("owner"));
    }

    private JSONObject ownIotDevice(int cameraId) {
        JSONObject d = CameraWorld.find(world.iotDevices, "cameraId", cameraId);
        if (iotUser == null) {
            return none(0, XmErrInfo.ERR_NO_IOT_SESSION_ERROR, "no iot login");
        }
        return d != null && mine(d) ? d : this.<JSONObject>none(0, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such device");
    }

    /** An IoT device of the IoT user that answers. */
    private JSONObject iotDevice(int cameraId) {
        JSONObject d = ownIotDevice(cameraId);
        return d == null || d.optBoolean("online") ? d : this.<JSONObject>none(0, XmErrInfo.ERR_NO_DEVICE_OFFLINE, "offline");
    }

    public synchronized XmAccount native_xmIotLogin(XmSysDataDef.XmLoginInfo info) {
        if (iotIp == null) {
            return none(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_NOT_INITED, "iot not inited");
        }
        JSONObject a = world.account(nameOf(info.username));
        if (a == null || a.optBoolean("demo")) {
            return none(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_USER_NOTEXIST, "no such user");
        }
        if (!a.optString("password").equals(info.psw)) {
            return none(XmErrInfo.ERR_ID_LOGIN, XmErrInfo.ERR_NO_USER_KEYERR, "wrong password");
        }
        iotUser = a;
        return new XmAccount(info.username, info.psw, 1, a.optInt("userId"), info.mTokenType);
    }

    public synchronized void native_xmIotLogout(int userId) {
        if (iotUser != null && iotUser.optInt("userId") == userId) {
            iotUser = null;
            iotSignedIn = false;
        }
    }

    public synchronized boolean native_xmIotMgrSignIn() {
        if (iotUser == null) {
            return fail(XmErrInfo.ERR_ID_MGR_SIGNIN, XmErrInfo.ERR_NO_IOT_SESSION_ERROR, "no iot login");
        }
        iotSignedIn = true;
        return true;
    }

    public synchronized boolean native_xmIotMgrSignOut() {
        boolean was = iotSignedIn;
        iotSignedIn = false;
        return was || fail(XmErrInfo.ERR_ID_LOGOUT, XmErrInfo.ERR_NO_MGR_NOLINK, "not signed in");
    }

    /** The IoT user's devices; fails without an IoT login. */
    public synchronized List<XmDevice> native_xmIotGetCameraList() {
        if (iotUser == null) {
            return none(XmErrInfo.ERR_ID_GET_DEVICES, XmErrInfo.ERR_NO_IOT_SESSION_ERROR, "no iot login");
        }
        List<XmDevice> list = new ArrayList<>();
        for (int i = 0; i < world.iotDevices.length(); i++) {
            JSONObject o = world.iotDevices.optJSONObject(i);
            if (mine(o)) {
                XmDevice d = new XmDevice();
                d.setmCameraId(o.optInt("cameraId"));
                d.setmUuid(o.optString("uuid"));
                d.setmName(o.optString("name"));
                d.setmDevPara(o.optString("devPara"));
                d.setmOwnerType(OWNER);
                list.add(d);
            }
        }
        return list;
    }

    public synchronized List<XmDeviceBriefInfo> native_xmIotGetBriefCameraList(String index) {
        List<XmDeviceBriefInfo> list = new ArrayList<>();
        for (int i = 0; i < world.iotDevices.length(); i++) {
            JSONObject o = world.iotDevices.optJSONObject(i);
            if (mine(o) && (index == null || index.isEmpty() || index.equalsIgnoreCase(o.optString("uuid")))) {
                list.add(new XmDeviceBriefInfo(o.optInt("cameraId"), o.optString("uuid"), o.optString("name"), o.optBoolean("online")));
            }
        }
        return list;
    }

    public synchronized int native_xmIotGetCameraId(String uuid) {
        JSONObject d = CameraWorld.find(world.iotDevices, "uuid", uuid);
        if (d == null || !mine(d)) {
            fail(XmErrInfo.ERR_ID_GetCameraId, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such device");
            return -1;
        }
        return d.optInt("cameraId");
    }

    private static float[] floats(JSONArray a, float[] otherwise) {
        if (a == null) {
            return otherwise;
        }
        float[] v = new float[a.length()];
        for (int i = 0; i < v.length; i++) {
            v[i] = (float) a.optDouble(i);
        }
        return v;
    }

    private static JSONArray json(float... v) {
        JSONArray a = new JSONArray();
        for (float f : v) {
            a.put(String.valueOf(f));
        }
        return a;
    }

    /** The light's single colour ("hsv") and its four run colours ("colors") into the model. */
    private static void readColors(JSONObject d, XmIotControlModel m) {
        m.setSingleHsvColor(floats(d.optJSONArray("hsv"), XmIotControlModel.DEFAULT_COLOR));
        float[][] run = new float[4][];
        for (int i = 0; i < run.length; i++) {
            JSONArray colors = d.optJSONArray("colors");
            run[i] = floats(colors == null ? null : colors.optJSONArray(i), XmIotControlModel.DEFAULT_COLOR_RUN[i]);
        }
        m.setMuiltColors(run);
    }

    private static void writeRunColors(JSONObject d, XmIotControlModel m) {
        float[][] run = m.getMuiltColors();
        if (run != null) {
            JSONArray colors = new JSONArray();
            for (float[] c : run) {
                colors.put(json(c));
            }
            CameraWorld.set(d, "colors", colors);
        }
    }

    public synchronized XmIotControlModel native_xmIotGetAllConfig(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d == null) {
            return null;
        }
        m.mMode = d.optInt("mode");
        m.mOpenState = d.optInt("open");
        m.mColorTempKelvin = d.optInt("kelvin", XmIotControlModel.DEFAULT_KELVIN);
        m.mTempBrightness = d.optInt("brightness", XmIotControlModel.DEFAULT_BRIGHT);
        m.mVersion = d.optString("version");
        readColors(d, m);
        return m;
    }

    public synchronized boolean native_xmIotSetOpenState(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d != null) {
            CameraWorld.set(d, "open", m.mOpenState);
        }
        return d != null;
    }

    public synchronized XmIotControlModel native_xmIotGetOpenState(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d == null) {
            return null;
        }
        m.mOpenState = d.optInt("open");
        return m;
    }

    public synchronized boolean native_xmIotSetDeviceColor(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d != null) {
            CameraWorld.set(d, "hsv", json(m.mSingleHue, m.mSingleSaturation, m.mSingleBrightness));
            writeRunColors(d, m);
        }
        return d != null;
    }

    public synchronized XmIotControlModel native_xmIotGetDeviceColor(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d != null) {
            readColors(d, m);
        }
        return d == null ? null : m;
    }

    public synchronized boolean native_xmIotSetColorTemperatureBrightness(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d != null) {
            CameraWorld.set(d, "brightness", m.mTempBrightness);
        }
        return d != null;
    }

    public synchronized boolean native_xmIotSetColorTemperatureInKelvin(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d != null) {
            CameraWorld.set(d, "kelvin", m.mColorTempKelvin);
        }
        return d != null;
    }

    public synchronized XmIotControlModel native_xmIotGetColorTemperatureInKelvin(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d == null) {
            return null;
        }
        m.mColorTempKelvin = d.optInt("kelvin", XmIotControlModel.DEFAULT_KELVIN);
        m.mTempBrightness = d.optInt("brightness", XmIotControlModel.DEFAULT_BRIGHT);
        return m;
    }

    /** Runs the light in the model's mode, through its run colours. */
    public synchronized boolean native_xmIotSetColorRun(XmIotControlModel m) {
        JSONObject d = iotDevice(m.mCameraId);
        if (d != null) {
            CameraWorld.set(d, "mode", m.mMode);
            writeRunColors(d, m);
        }
        return d != null;
    }

    public synchronized boolean native_xmIotSetSocketState(XmIotControlModel m) {
        return native_SetIOTSocketOpenState(m.mCameraId, m.mOpenState);
    }

    public synchronized XmIotControlModel native_xmIotGetSocketState(XmIotControlModel m) {
        return native_xmIotGetOpenState(m);
    }

    public synchronized XmIotTimerScheduleList native_xmIotGetTimeSchedule(XmIotTimerSchedule s) {
        if (iotDevice(s.cameraId) == null) {
            return null;
        }
        XmIotTimerScheduleList list = new XmIotTimerScheduleList();
        List<XmIotTimerSchedule> timers = timersOf(iotTimers, s.cameraId);
        list.scheduleNum = timers.size();
        list.schedules = new XmIotTimerSchedule[timers.size()];
        for (int i = 0; i < timers.size(); i++) {
            list.schedules[i] = copyOf(timers.get(i));
        }
        return list;
    }

    private static <T> List<T> timersOf(Map<Integer, List<T>> timers, int cameraId) {
        if (timers.get(cameraId) == null) {
            timers.put(cameraId, new ArrayList<T>());
        }
        return timers.get(cameraId);
    }

    /** Adds a schedule, or replaces the one of its id; a new one gets its id here. */
    public synchronized boolean native_xmIotSetTimeSchedule(XmIotTimerSchedule s) {
        if (iotDevice(s.cameraId) == null) {
            return false;
        }
        if (s.scheduleId == 0) {
            s.scheduleId = nextTimerId++;
        } else {
            native_xmIotDeleteTimeSchedule(s);
        }
        timersOf(iotTimers, s.cameraId).add(copyOf(s));
        return true;
    }

    public synchronized boolean native_xmIotDeleteTimeSchedule(XmIotTimerSchedule s) {
        if (iotDevice(s.cameraId) == null) {
            return false;
        }
        for (Iterator<XmIotTimerSchedule> it = timersOf(iotTimers, s.cameraId).iterator(); it.hasNext(); ) {
            if (it.next().scheduleId == s.scheduleId) {
                it.remove();
                return true;
            }
        }
        return fail(0, XmErrInfo.ERR_NO_ILLEGAL_PARAM, "no such schedule");
    }

    public synchronized XmIotWakeupSchedule native_xmIotGetWakeupSchedule(XmIotWakeupSchedule s) {
        if (iotDevice(s.cameraId) == null) {
            return null;
        }
        XmIotWakeupSchedule kept = wakeups.get(s.cameraId);
        return kept != null ? copyOf(kept) : s;
    }

    public synchronized boolean native_xmIotSetWakeupSchedule(XmIotWakeupSchedule s) {
        if (iotDevice(s.cameraId) == null) {
            return false;
        }
        wakeups.put(s.cameraId, copyOf(s));
        return true;
    }

    /** A message to the IoT device at ip on the LAN; one that holds the Wi-Fi ("ssid", "password") is joined. */
    public synchronized boolean native_xmSendUDPMsgToIotDevice(String ip, long port, long type, String data) {
        JSONObject d = CameraWorld.find(world.iotDevices, "ip", ip);
        if (d == null) {
            return fail(0, XmErrInfo.ERR_NO_SEND_FAILED, "no device at " + ip);
        }
        try {
            JSONObject message = new JSONObject(data);
            joins(d, message.optString("ssid"), message.optString("password"));
        } catch (Exception e) {
            // not a Wi-Fi message
        }
        return true;
    }

    /** An AirKiss broadcast of the Wi-Fi (mainStr its name, flagStr its password): waiting devices join. */
    public synchronized boolean native_sendAirkissUDPMsgToIotDevice(String mainStr, String flagStr, long port, String data) {
        for (int i = 0; i < world.iotDevices.length(); i++) {
            JSONObject d = world.iotDevices.optJSONObject(i);
            if (!onLan(d)) {
                joins(d, mainStr, flagStr);
            }
        }
        return true;
    }

    /** The AirKiss frame lengths: each byte of the data, keyed by the key's byte in turn, above 0x100. */
    public int[] native_genAirKissBindData(byte[] encrypted, byte[] key) {
        int[] lengths = new int[encrypted.length];
        for (int i = 0; i < encrypted.length; i++) {
            int k = key == null || key.length == 0 ? 0 : key[i % key.length];
            lengths[i] = 0x100 | ((encrypted[i] ^ k) & 0xff);
        }
        return lengths;
    }

    public synchronized String native_xmIotGetUuidByKey(String key) {
        JSONObject d = CameraWorld.find(world.iotDevices, "key", key);
        return d != null ? d.optString("uuid") : this.<String>none(XmErrInfo.ERR_ID_GetUuidBySsid, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such key");
    }

    public synchronized XmIotBindState native_xmIotGetBindState(String uuid) {
        JSONObject d = CameraWorld.find(world.iotDevices, "uuid", uuid);
        if (iotUser == null || d == null) {
            return none(XmErrInfo.ERR_ID_GetBindstate, iotUser == null ? XmErrInfo.ERR_NO_IOT_SESSION_ERROR : XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no bind state");
        }
        XmIotBindState state = new XmIotBindState();
        state.owner = d.optString("owner");
        state.state = state.owner.isEmpty() ? XmIotBindState.STATE_FREE : mine(d) ? XmIotBindState.STATE_MINE : XmIotBindState.STATE_OTHER;
        return state;
    }

    public synchronized XmIotDevice native_xmIotBindDevice(String uuid, String name) {
        XmIotBindState state = native_xmIotGetBindState(uuid);
        if (state == null || state.state == XmIotBindState.STATE_OTHER) {
            return state == null ? null : this.<XmIotDevice>none(XmErrInfo.ERR_ID_BindDev, XmErrInfo.ERR_NO_BIND_CHECK_ERR, "bound by another user");
        }
        JSONObject d = CameraWorld.find(world.iotDevices, "uuid", uuid);
        CameraWorld.set(d, "owner", iotUser.optString("username"));
        CameraWorld.set(d, "name", name);
        return new XmIotDevice(d.optInt("cameraId"), d.optString("devPara"));
    }

    public synchronized boolean native_xmIotDeleteDevice(String uuid) {
        JSONObject d = CameraWorld.find(world.iotDevices, "uuid", uuid);
        if (d == null || !mine(d)) {
            return fail(XmErrInfo.ERR_ID_DeleteDev, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such device");
        }
        CameraWorld.set(d, "owner", "");
        return true;
    }

    /** Renames a device; over an IoT manager connection the cloud pushes the new name. */
    public boolean native_xmIotModifyDeviceName(int cameraId, String name) {
        synchronized (this) {
            JSONObject d = ownIotDevice(cameraId);
            if (d == null) {
                return false;
            }
            CameraWorld.set(d, "name", name);
            if (!iotSignedIn) {
                return true;
            }
        }
        dispatch(XmSysEventDistributor.EVENT_DEV_RENAME, new XmRenameDev(cameraId, name));
        return true;
    }

    public synchronized boolean native_xmIotGetOnlineState(int cameraId) {
        return iotDevice(cameraId) != null;
    }

    /** An IoT device on the phone's access point is given the Wi-Fi; true once it has it. */
    public synchronized boolean native_xmSendApBindInfo(XmBindInfo info) {
        JSONObject d = CameraWorld.find(world.iotDevices, "uuid", info.uuid);
        return d != null && joins(d, info.ssid, info.password) || fail(XmErrInfo.ERR_ID_SETAP, XmErrInfo.ERR_NO_SEND_FAILED, "not joined");
    }

    public synchronized boolean native_SetIOTSocketOpenState(int cameraId, int state) {
        JSONObject d = iotDevice(cameraId);
        if (d != null) {
            CameraWorld.set(d, "open", state);
        }
        return d != null;
    }

    /** Adds a socket timer, or replaces the one of its id; a new one gets its id here. */
    public synchronized boolean native_SetIOTSocketTimeSchedule(int cameraId, xmIotTimeSchedule s) {
        if (iotDevice(cameraId) == null) {
            return false;
        }
        if (s.timerId == 0) {
            s.timerId = nextTimerId++;
        } else {
            native_DeleteIOTSocketTimerSchedule(cameraId, s.timerId);
        }
        timersOf(socketTimers, cameraId).add(copyOf(s));
        return true;
    }

    public synchronized List<xmIotTimeSchedule> native_GetIOTSocketTimerSchedules(int cameraId) {
        if (iotDevice(cameraId) == null) {
            return null;
        }
        List<xmIotTimeSchedule> list = new ArrayList<>();
        for (xmIotTimeSchedule s : timersOf(socketTimers, cameraId)) {
            list.add(copyOf(s));
        }
        return list;
    }

    public synchronized boolean native_DeleteIOTSocketTimerSchedule(int cameraId, int timerId) {
        if (iotDevice(cameraId) == null) {
            return false;
        }
        for (Iterator<xmIotTimeSchedule> it = timersOf(socketTimers, cameraId).iterator(); it.hasNext(); ) {
            if (it.next().timerId == timerId) {
                it.remove();
                return true;
            }
        }
        return fail(0, XmErrInfo.ERR_NO_ILLEGAL_PARAM, "no such timer");
    }

    public synchronized xmDeviceSocketState native_GetIOTSocketAllState(int cameraId) {
        JSONObject d = iotDevice(cameraId);
        if (d == null) {
            return null;
        }
        xmDeviceSocketState state = new xmDeviceSocketState();
        state.openState = d.optInt("open");
        state.timerCount = timersOf(socketTimers, cameraId).size();
        return state;
    }

    /** The device takes the firmware of the given version. */
    public synchronized boolean native_StartIOTUpgrade(XmIotUpgrade upgrade) {
        JSONObject d = iotDevice(upgrade.cameraId);
        if (d == null || upgrade.version == null || upgrade.version.isEmpty()) {
            return d != null && fail(XmErrInfo.ERR_ID_StartUpgrade, XmErrInfo.ERR_NO_ILLEGAL_PARAM, "no version");
        }
        CameraWorld.set(d, "version", upgrade.version);
        return true;
    }

    // Accounts: the server mails a verification code, which registration needs.

    /** The codes the account server has mailed, by user name. */
    final Map<String, String> sentCodes = new HashMap<>();
    private final Random random = new Random();

    private xmCode codeErr(long errId, long errCode, String msg) {
        fail(errId, errCode, msg);
        return new xmCode(errCode, msg);
    }

    public synchronized xmCode native_getVerificationCode(xmVerifycodeREQ req) {
        String name = nameOf(req.getUserName());
        if (name == null || name.isEmpty()) {
            return codeErr(XmErrInfo.ERR_ID_GetVerifyCode, XmErrInfo.ERR_NO_ILLEGAL_PARAM, "no user name");
        }
        sentCodes.put(name, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return new xmCode(0, "sent");
    }

    public synchronized xmCode native_VerifyAccount(xmVerifyAccountREQ req) {
        String sent = sentCodes.get(nameOf(req.getUser_name()));
        if (sent == null) {
            return codeErr(XmErrInfo.ERR_ID_CheckVerifyCode, XmErrInfo.ERR_NO_USER_VERIFYCODE_NULL, "no code sent");
        }
        return sent.equals(req.getVerify_code()) ? new xmCode(0, "verified")
                : codeErr(XmErrInfo.ERR_ID_CheckVerifyCode, XmErrInfo.ERR_NO_USER_VERIFYCODE_WRONG, "wrong code");
    }

    /** Registers a new user with the code mailed to him. */
    public synchronized boolean native_addUser(xmAddUserREQ req) {
        String name = nameOf(req.getUserName());
        String sent = sentCodes.get(name);
        if (sent == null || !sent.equals(req.getVerifyCode())) {
            return fail(XmErrInfo.ERR_ID_RegisterAccount, XmErrInfo.ERR_NO_USER_VERIFYCODE_WRONG, "wrong code");
        }
        if (world.account(name) != null || req.getPassword() == null || req.getPassword().isEmpty()) {
            return fail(XmErrInfo.ERR_ID_RegisterAccount, XmErrInfo.ERR_NO_ILLEGAL_PARAM, "user exists or no password");
        }
        JSONObject a = new JSONObject();
        CameraWorld.set(a, "username", name);
        CameraWorld.set(a, "password", req.getPassword());
        CameraWorld.set(a, "userId", CameraWorld.max(world.accounts, "userId") + 1);
        world.accounts.put(a);
        sentCodes.remove(name);
        return true;
    }

    /** Removes an account, with its cameras and the shares it was given. */
    public synchronized boolean native_deleteAccount(xmDeleteAccount req) {
        JSONObject a = world.account(nameOf(req.getUserName()));
        if (a == null) {
            return fail(0, XmErrInfo.ERR_NO_USER_NOTEXIST, "no such user");
        } else if (!a.optString("password").equals(req.getPassword())) {
            return fail(0, XmErrInfo.ERR_NO_USER_KEYERR, "wrong password");
        }
        String name = a.optString("username");
        for (int i = world.cameras.length() - 1; i >= 0; i--) {
            JSONObject c = world.cameras.optJSONObject(i);
            int share = CameraWorld.indexOf(c.optJSONArray("shares"), name);
            if (name.equals(c.optString("owner"))) {
                world.cameras.remove(i);
            } else if (share >= 0) {
                c.optJSONArray("shares").remove(share);
            }
        }
        world.accounts.remove(CameraWorld.indexOf(world.accounts, a));
        if (a == user) {
            user = null;
        }
        return true;
    }
}
