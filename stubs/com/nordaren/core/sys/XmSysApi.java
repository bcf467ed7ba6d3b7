// Stand-in for the camera SDK's native layer (libpwnativenetsdk, voiceRecog, ijkffmpeg) and the camera
// cloud and cameras behind it: each native_ call works on the stand-in world (CameraWorld).
package com.nordaren.core.sys;

import android.text.format.Time;

import com.nordaren.core.event.XmSysEventDistributor;
import com.nordaren.core.model.NordaRenInfo;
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

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /** For the calls of features that later parts of the stand-in take on. */
    private boolean unsupported() {
        return fail(0, XmErrInfo.ERR_NO_NOTSUPPORT, "not supported by the stand-in");
    }

    private <T> T unsupportedNone() {
        unsupported();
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

    /** The world holds no IoT cameras. */
    public List<XmDevice> native_xmIotGetCameraList() {
        return new ArrayList<>();
    }

    public List<XmDeviceBriefInfo> native_xmIotGetBriefCameraList(String index) {
        return new ArrayList<>();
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

    public synchronized boolean native_xmGetOnlineState(int cameraId) {
        JSONObject c = visibleCamera(cameraId);
        if (c == null) {
            return fail(XmErrInfo.ERR_ID_ONLINE_QUERY, XmErrInfo.ERR_NO_DEVICE_NOT_EXIST, "no such camera");
        }
        return c.optBoolean("online") || fail(XmErrInfo.ERR_ID_ONLINE_QUERY, XmErrInfo.ERR_NO_DEVICE_OFFLINE, "offline");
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

    /** The owner removes the camera (by id and uuid) from the cloud. */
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

    // The calls below belong to features (files, talk, IoT, account registration) that later
    // parts of the stand-in take on; until then each fails with ERR_NO_NOTSUPPORT.

    public List<XmRemoteFile> native_xmGetRemoteFiles(int cameraId, Time start, Time end, boolean flag) { return unsupportedNone(); }
    public boolean native_xmSearchRemoteIndexFile(int cameraId, XmShmTime time, String indexPath) { return unsupported(); }
    public List<XmAlarmFile> native_xmParseTFIndexFile(XmAllNetTfIndexFile file, String indexPath) { return unsupportedNone(); }
    public List<XmAlarmFile> native_xmParseAllNetTfIndexFile(XmAllNetTfIndexFile file) { return unsupportedNone(); }
    public boolean native_xmDownloadCloudFile(int cameraId, String host, String region, String server, String bucket, String object, String savePath) { return unsupported(); }
    public boolean native_xmUploadCloudIndexFile(int cameraId, String host, String region, String server, String bucket, String object, String savePath) { return unsupported(); }
    public boolean native_xmCloudFileModify(long time, long duration, String path, long size) { return unsupported(); }
    public int native_xmSetIsFullDayIndex(String indexPath) { unsupported(); return -1; }
    public boolean native_xmIsFullDayIndex(String indexPath) { return unsupported(); }
    public List<XmCloudInfo> native_xmParseCloudInfo(String indexPath, long begin, long end) { return unsupportedNone(); }
    public boolean native_xmCtrlTalk(int cameraId, boolean open) { return unsupported(); }
    public boolean native_xmSendTalkData(int cameraId, byte[] data, int length) { return unsupported(); }
    public XmAccount native_xmIotLogin(XmSysDataDef.XmLoginInfo info) { return unsupportedNone(); }
    public void native_xmIotLogout(int userId) { unsupported(); }
    public boolean native_xmIotMgrSignIn() { return unsupported(); }
    public boolean native_xmIotMgrSignOut() { return unsupported(); }
    public int native_xmIotGetCameraId(String uuid) { unsupported(); return -1; }
    public XmIotControlModel native_xmIotGetAllConfig(XmIotControlModel m) { return unsupportedNone(); }
    public boolean native_xmIotSetOpenState(XmIotControlModel m) { return unsupported(); }
    public XmIotControlModel native_xmIotGetOpenState(XmIotControlModel m) { return unsupportedNone(); }
    public boolean native_xmIotSetDeviceColor(XmIotControlModel m) { return unsupported(); }
    public XmIotControlModel native_xmIotGetDeviceColor(XmIotControlModel m) { return unsupportedNone(); }
    public boolean native_xmIotSetColorTemperatureBrightness(XmIotControlModel m) { return unsupported(); }
    public boolean native_xmIotSetColorTemperatureInKelvin(XmIotControlModel m) { return unsupported(); }
    public XmIotControlModel native_xmIotGetColorTemperatureInKelvin(XmIotControlModel m) { return unsupportedNone(); }
    public boolean native_xmIotSetColorRun(XmIotControlModel m) { return unsupported(); }
    public boolean native_xmIotSetSocketState(XmIotControlModel m) { return unsupported(); }
    public XmIotControlModel native_xmIotGetSocketState(XmIotControlModel m) { return unsupportedNone(); }
    public XmIotTimerScheduleList native_xmIotGetTimeSchedule(XmIotTimerSchedule s) { return unsupportedNone(); }
    public boolean native_xmIotSetTimeSchedule(XmIotTimerSchedule s) { return unsupported(); }
    public boolean native_xmIotDeleteTimeSchedule(XmIotTimerSchedule s) { return unsupported(); }
    public XmIotWakeupSchedule native_xmIotGetWakeupSchedule(XmIotWakeupSchedule s) { return unsupportedNone(); }
    public boolean native_xmIotSetWakeupSchedule(XmIotWakeupSchedule s) { return unsupported(); }
    public boolean native_xmSendUDPMsgToIotDevice(String ip, long port, long type, String data) { return unsupported(); }
    public boolean native_sendAirkissUDPMsgToIotDevice(String main, String flag, long port, String data) { return unsupported(); }
    public int[] native_genAirKissBindData(byte[] encrypted, byte[] key) { return unsupportedNone(); }
    public String native_xmIotGetUuidByKey(String key) { return unsupportedNone(); }
    public XmIotBindState native_xmIotGetBindState(String uuid) { return unsupportedNone(); }
    public XmIotDevice native_xmIotBindDevice(String uuid, String name) { return unsupportedNone(); }
    public boolean native_xmIotDeleteDevice(String uuid) { return unsupported(); }
    public boolean native_xmIotModifyDeviceName(int cameraId, String name) { return unsupported(); }
    public boolean native_xmIotGetOnlineState(int cameraId) { return unsupported(); }
    public boolean native_xmSendApBindInfo(XmBindInfo info) { return unsupported(); }
    public boolean native_xmSendIpcApBindInfo(XmBindInfo info) { return unsupported(); }
    public boolean native_SetIOTSocketOpenState(int cameraId, int state) { return unsupported(); }
    public boolean native_SetIOTSocketTimeSchedule(int cameraId, xmIotTimeSchedule s) { return unsupported(); }
    public List<xmIotTimeSchedule> native_GetIOTSocketTimerSchedules(int cameraId) { return unsupportedNone(); }
    public boolean native_DeleteIOTSocketTimerSchedule(int cameraId, int timerId) { return unsupported(); }
    public xmDeviceSocketState native_GetIOTSocketAllState(int cameraId) { return unsupportedNone(); }
    public boolean native_StartIOTUpgrade(XmIotUpgrade upgrade) { return unsupported(); }
    public boolean native_deleteAccount(xmDeleteAccount account) { return unsupported(); }
    public xmCode native_getVerificationCode(xmVerifycodeREQ req) { return unsupportedNone(); }
    public boolean native_addUser(xmAddUserREQ req) { return unsupported(); }
    public xmCode native_VerifyAccount(xmVerifyAccountREQ req) { return unsupportedNone(); }
}
