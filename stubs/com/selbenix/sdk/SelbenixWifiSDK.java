// Stand-in for the cloud SDK com.selbenix.sdk (the maker's client and the cloud server behind it,
// not served by any registry): works on the world's "users", "devices" and "reports".
package com.selbenix.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selbenix.cloud.net.ResponseEntity;
import com.selbenix.sdk.entity.APPDeviceInfoEntity;
import com.selbenix.sdk.entity.DoorSensorCallLog;
import com.selbenix.sdk.entity.DoorSensorTradeEntity;
import com.selbenix.sdk.entity.ReportInfoEntity;
import com.selbenix.sdk.entity.WD3CallPhone;
import com.selbenix.sdk.listener.DeviceResponseListener;
import com.selbenix.sdk.util.ui.SettingManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The cloud client. Each call works on the world at once (state changes stay in memory for the
 * life of this object) and answers on the main thread through the listener set last.
 * <p>
 * A custom command "x_request" is answered by "x_response" (with a "page" parameter p:
 * "x" + p + "_response"). Its parameters are stored into the device's state, and the answer's data
 * is that state with the parameters, the device's "account", "mac" and "deviceid", and "code" and
 * "msg"; a failed command's answer lays only its ROUTING parameters over the stored state. Slot
 * parameters store into one entry: "idx" into the array "dlist", "group", "sensor" and "remote"
 * into the entries named in SLOTS.
 */
public class SelbenixWifiSDK {

    private static final int PAGE_SIZE = 10;
    private static final List<String> ROUTING = Arrays.asList("managerid", "id", "deviceid", "did", "account",
            "ctrltype", "usercode", "page", "istest", "iscleararming");
    /** Parameter names stored under another state name. */
    private static final String[][] RENAMES = {{"srvip", "ip"}, {"ruleid", "selectedruleid"}};
    /** Command, state entry prefix, slot parameter. */
    private static final String[][] SLOTS = {{"setn65autoarm", "armtiming", "group"},
            {"setn65autoswitch", "onofftiming", "group"}, {"setn65sensorattr", "sensorattr", "sensor"},
            {"appmodifysensorname", "sensorattr", "sensor"}, {"setn65remoteattr", "remote", "remote"}};
    /** The state fields the app sets with setDoorSensorInfo. */
    private static final List<String> SETTABLE = Arrays.asList("pwd", "addr", "heartbeat", "timezone");

    private interface Answer {
        void to(DeviceResponseListener listener);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final JSONObject world;
    private DeviceResponseListener listener;
    private JSONObject user;
    private final ArrayList<APPDeviceInfoEntity> deviceCache = new ArrayList<>();
    private APPDeviceInfoEntity currentDevice;
    private final ArrayList<DoorSensorTradeEntity> tradeLogCache = new ArrayList<>();
    private int tradeLogPageIndex;
    private final ArrayList<ReportInfoEntity> pendingEvents = new ArrayList<>();
    /** What the phone sounds: "" nothing, "default", or "count_file_interval". */
    private String sound = "";

    public SelbenixWifiSDK(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        world = loadWorld();
    }

    /** The file named by the system property "world", else the class-path resource /world.json. */
    private static JSONObject loadWorld() {
        String file = System.getProperty("world");
        try (InputStream in = file != null ? new FileInputStream(file) : SelbenixWifiSDK.class.getResourceAsStream("/world.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException | NullPointerException e) {
            throw new IllegalStateException("world not readable: " + (file != null ? file : "/world.json"), e);
        }
    }

    public void setDeviceListener(DeviceResponseListener listener) {
        this.listener = listener;
    }

    /** Posts the answer; the events it caused follow once the answer has been handled. */
    private void reply(final Answer answer) {
        final ArrayList<ReportInfoEntity> events = new ArrayList<>(pendingEvents);
        pendingEvents.clear();
        main.post(() -> {
            if (listener != null) {
                answer.to(listener);
            }
            for (final ReportInfoEntity event : events) {
                reply(l -> {
                    l.didSuperEventResponse(event);
                    l.didEventResponse(event);
                });
            }
        });
    }

    // ---------------------------------------------------------------- account

    public void login(String username, String password) {
        JSONObject u = find(world.optJSONArray("users"), "username", username);
        if (u == null) {
            reply(l -> l.didLogin(1, "user not found", false));
        } else if (!u.optString("password").equals(password)) {
            reply(l -> l.didLogin(2, "wrong password", false));
        } else {
            user = u;
            deviceCache.clear();
            currentDevice = null;
            SettingManager.getInstance(context).setManagerId(u.optString("id"));
            final boolean test = u.optBoolean("test");
            reply(l -> l.didLogin(0, "success", test));
        }
    }

    public boolean isLogin() {
        return user != null;
    }

    private String username() {
        return user == null ? null : user.optString("username");
    }

    // ---------------------------------------------------------------- devices

    /** The account's devices (owned or shared to it), one page of them, into the device cache. */
    public void getAllDeviceList(int pageSize, int pageIndex) {
        if (user == null) {
            reply(l -> l.didGetAllDevice(1, "not logged in", new ArrayList<APPDeviceInfoEntity>()));
            return;
        }
        ArrayList<APPDeviceInfoEntity> all = new ArrayList<>();
        JSONArray devices = world.optJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (canUse(devices.optJSONObject(i))) {
                all.add(entity(devices.optJSONObject(i)));
            }
        }
        int from = Math.min(all.size(), Math.max(0, pageIndex - 1) * pageSize);
        deviceCache.clear();
        deviceCache.addAll(all.subList(from, Math.min(all.size(), from + pageSize)));
        if (currentDevice != null) {
            currentDevice = cached(currentDevice.getDatebaseId());
        }
        final ArrayList<APPDeviceInfoEntity> list = new ArrayList<>(deviceCache);
        reply(l -> l.didGetAllDevice(0, "success", list));
    }

    public ArrayList<APPDeviceInfoEntity> getDeviceCache() {
        return deviceCache;
    }

    public APPDeviceInfoEntity getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(APPDeviceInfoEntity device) {
        APPDeviceInfoEntity cached = device == null ? null : cached(device.getDatebaseId());
        currentDevice = cached != null ? cached : device;
    }

    /** Makes the account's device with this database id the current one; false when there is none. */
    public boolean setCurrentDevice(String deviceId) {
        APPDeviceInfoEntity cached = cached(deviceId);
        JSONObject d = find(world.optJSONArray("devices"), "id", deviceId);
        if (cached == null && d != null && canUse(d)) {
            cached = entity(d);
        }
        if (cached != null) {
            currentDevice = cached;
        }
        return cached != null;
    }

    /** Binds an unbound device of the world to the account. */
    public void bindSuperDevice(String deviceType, String uniqueDeviceId, String name, String address) {
        final JSONObject d = find(world.optJSONArray("devices"), "uid", uniqueDeviceId);
        String owner = d == null ? "" : d.optString("owner");
        if (user == null || d == null) {
            reply(l -> l.didBindDevice(2, user == null ? "not logged in" : "device not found", null));
        } else if (owner.equals(username())) {
            final APPDeviceInfoEntity e = refresh(d);
            reply(l -> l.didBindDevice(1, "already bound", e));
        } else if (!owner.isEmpty()) {
            reply(l -> l.didBindDevice(3, "device bound by another account", null));
        } else {
            put(d, "owner", username());
            put(d, "shares", new JSONArray());
            put(d, "name", name);
            put(d, "address", address);
            if (d.optInt("type") < 0) {
                put(d, "calvizaOwner", user.optString("calviza"));
            }
            final APPDeviceInfoEntity e = entity(d);
            deviceCache.add(e);
            reply(l -> l.didBindDevice(0, "success", e));
        }
    }

    /** The owner unbinds the device (it stays in the world, unbound); anyone else drops the share. */
    public void unbindSuperDevice(String deviceType, String uniqueDeviceId) {
        JSONObject d = find(world.optJSONArray("devices"), "uid", uniqueDeviceId);
        if (d == null || !canUse(d)) {
            reply(l -> l.didUnbindDevice(1, "device not found", null));
            return;
        }
        final APPDeviceInfoEntity e = entity(d);
        if (d.optString("owner").equals(username())) {
            put(d, "owner", "");
            put(d, "shares", new JSONArray());
        } else {
            JSONArray shares = d.optJSONArray("shares");
            for (int i = shares.length() - 1; i >= 0; i--) {
                if (shares.optString(i).equals(username())) {
                    shares.remove(i);
                }
            }
        }
        deviceCache.remove(cached(e.getDatebaseId()));
        if (currentDevice != null && currentDevice.getDatebaseId().equals(e.getDatebaseId())) {
            currentDevice = null;
        }
        reply(l -> l.didUnbindDevice(0, "success", e));
    }

    /** The owner shares the device with this database id to another account. */
    public void shareSuperDevice(String deviceType, String deviceId, String account) {
        JSONObject d = find(world.optJSONArray("devices"), "id", deviceId);
        if (d == null || !canUse(d)) {
            reply(l -> l.didShareDevice(1, "device not found", null));
        } else if (!d.optString("owner").equals(username())) {
            reply(l -> l.didShareDevice(3, "only the owner can share", null));
        } else if (find(world.optJSONArray("users"), "username", account) == null) {
            reply(l -> l.didShareDevice(4, "account not found", null));
        } else if (account.equals(username())) {
            reply(l -> l.didShareDevice(5, "the device is yours", null));
        } else {
            JSONArray shares = d.optJSONArray("shares");
            if (!contains(shares, account)) {
                shares.put(account);
            }
            final APPDeviceInfoEntity e = refresh(d);
            reply(l -> l.didShareDevice(0, "success", e));
        }
    }

    public void setDeviceName(APPDeviceInfoEntity device, final String name, String address) {
        final JSONObject d = usable(device.getDatebaseId());
        if (d == null) {
            reply(l -> l.didSetDeviceName(1, "device not found", device.getDatebaseId(), device.getUniqueDeviceId(), name));
            return;
        }
        put(d, "name", name);
        device.setName(name);
        if (address != null) {
            put(d, "address", address);
        }
        refresh(d);
        reply(l -> l.didSetDeviceName(0, "success", d.optString("id"), d.optString("uid"), name));
    }

    /** Arms (true) or disarms the device with this database id. */
    public void setDeviceStatus(String deviceId, boolean arm) {
        JSONObject d = usable(deviceId);
        if (d == null || !d.optBoolean("online")) {
            final APPDeviceInfoEntity e = d == null ? null : entity(d);
            reply(l -> l.didSetDeviceStatus(d == null ? 1 : 4, d == null ? "device not found" : "device offline", e));
            return;
        }
        putState(d, "alarming", arm ? 0 : 1);
        armEvent(d, arm ? 0 : 1);
        final APPDeviceInfoEntity e = refresh(d);
        reply(l -> l.didSetDeviceStatus(0, "success", e));
    }

    // ---------------------------------------------------------------- door sensors

    public void getDoorSensorInfo(APPDeviceInfoEntity device) {
        JSONObject d = usable(device.getDatebaseId());
        final JSONObject data = data(d != null ? d : device.getJson());
        if (d == null) {
            reply(l -> l.didGetDoorSensorInfo(1, "device not found", data, device));
            return;
        }
        final APPDeviceInfoEntity e = refresh(d);
        reply(l -> l.didGetDoorSensorInfo(0, "success", data, e));
    }

    /** Stores the password, alarm address, heartbeat and time zone of the device given. */
    public void setDoorSensorInfo(APPDeviceInfoEntity device) {
        JSONObject d = usable(device.getDatebaseId());
        if (d != null) {
            for (String key : SETTABLE) {
                if (device.getState().has(key)) {
                    putState(d, key, device.getState().opt(key));
                }
            }
        }
        getDoorSensorInfo(device);
    }

    public void getDoorSensorCall(final APPDeviceInfoEntity device) {
        JSONObject d = usable(device.getDatebaseId());
        if (d == null) {
            reply(l -> l.didGetDoorSensorCall(1, "device not found", device.getUniqueDeviceId(), new ArrayList<WD3CallPhone>()));
            return;
        }
        final APPDeviceInfoEntity e = refresh(d);
        reply(l -> l.didGetDoorSensorCall(0, "success", e.getUniqueDeviceId(), e.getWd3_phoneList()));
    }

    public void setDoorSensorCall(final APPDeviceInfoEntity device, final WD3CallPhone phone) {
        JSONObject d = usable(device.getDatebaseId());
        if (d == null) {
            reply(l -> l.didSetDoorSensorCall(1, "device not found", device.getUniqueDeviceId(), phone));
            return;
        }
        JSONObject slot = new JSONObject();
        put(slot, "idx", phone.getIdx());
        put(slot, "iscall", phone.getIsCall());
        put(slot, "phonenumber", phone.getPhone());
        putSlot(state(d), "phones", slot);
        refresh(d);
        reply(l -> l.didSetDoorSensorCall(0, "success", device.getUniqueDeviceId(), phone));
    }

    /** One page (of 10) of the alarm calls and messages, newest first. */
    public void getDoorSensorCallLogs(final APPDeviceInfoEntity device, int page) {
        JSONObject d = usable(device.getDatebaseId());
        final ArrayList<DoorSensorCallLog> list = new ArrayList<>();
        if (d == null) {
            reply(l -> l.didGetDoorSensorCallLogs(1, "device not found", device.getUniqueDeviceId(), 0, PAGE_SIZE, page, list));
            return;
        }
        final List<JSONObject> all = newestFirst(state(d).optJSONArray("calllogs"));
        final int p = clampPage(page, all.size());
        for (JSONObject o : all.subList((p - 1) * PAGE_SIZE, Math.min(all.size(), p * PAGE_SIZE))) {
            list.add(new DoorSensorCallLog(o));
        }
        reply(l -> l.didGetDoorSensorCallLogs(0, "success", device.getUniqueDeviceId(), all.size(), PAGE_SIZE, p, list));
    }

    /** One page (of 10) of the balance trades, newest first, into the trade log cache. */
    public void getDoorSensorTradeLogs(final APPDeviceInfoEntity device, int page) {
        JSONObject d = usable(device.getDatebaseId());
        if (d == null) {
            reply(l -> l.didGetDoorSensorTradeLogs(1, "device not found", 0, device.getUniqueDeviceId(), PAGE_SIZE, page, 0,
                    new ArrayList<DoorSensorTradeEntity>()));
            return;
        }
        final List<JSONObject> all = newestFirst(state(d).optJSONArray("trades"));
        final int p = clampPage(page, all.size());
        tradeLogCache.clear();
        for (JSONObject o : all.subList((p - 1) * PAGE_SIZE, Math.min(all.size(), p * PAGE_SIZE))) {
            tradeLogCache.add(new DoorSensorTradeEntity(o));
        }
        tradeLogPageIndex = p << 16 | (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        final double balance = state(d).optDouble("balance", 0);
        final ArrayList<DoorSensorTradeEntity> list = new ArrayList<>(tradeLogCache);
        reply(l -> l.didGetDoorSensorTradeLogs(0, "success", all.size(), device.getUniqueDeviceId(), PAGE_SIZE, p, balance, list));
    }

    public ArrayList<DoorSensorTradeEntity> getSuperTradeLogCache() {
        return tradeLogCache;
    }

    /** The page of the last trade log query in the high 16 bits, the number of pages in the low 16. */
    public int getWD3TradeLogPageIndex() {
        return tradeLogPageIndex;
    }

    // ---------------------------------------------------------------- panel settings

    public void setSirenStatus(APPDeviceInfoEntity device, final int onoff) {
        final String mac = device.getImeaOrMac();
        final String model = device.getDeviceType();
        setPanel(device, "sirenonoff", onoff, (code, msg) -> l -> l.didSetSirenStatus(code, msg, mac, model, onoff));
    }

    public void setKeyboardSound(APPDeviceInfoEntity device, final int onoff) {
        final String mac = device.getImeaOrMac();
        setPanel(device, "keysound", onoff, (code, msg) -> l -> l.didSetKeyboardSound(code, msg, mac, "keysound", onoff));
    }

    public void setReadyToArm(APPDeviceInfoEntity device, final int onoff) {
        final String mac = device.getImeaOrMac();
        setPanel(device, "readytoarm", onoff, (code, msg) -> l -> l.didSetReadyToArm(code, msg, mac, "readytoarm", onoff));
    }

    public void setPanelLockKey(APPDeviceInfoEntity device, final int onoff) {
        final String mac = device.getImeaOrMac();
        setPanel(device, "keylock", onoff, (code, msg) -> l -> l.didSetPanelLockKey(code, msg, mac, "keylock", onoff));
    }

    private interface Result {
        Answer of(int code, String msg);
    }

    private void setPanel(APPDeviceInfoEntity device, String key, int value, Result result) {
        JSONObject d = usable(device.getDatebaseId());
        if (d == null || !d.optBoolean("online")) {
            reply(result.of(d == null ? 1 : 4, d == null ? "device not found" : "device offline"));
            return;
        }
        putState(d, key, value);
        refresh(d);
        reply(result.of(0, "success"));
    }

    // ---------------------------------------------------------------- custom commands

    public void sendCustomCMD(String func, Map<String, Object> params) {
        String base = func.endsWith("_request") ? func.substring(0, func.length() - "_request".length()) : func;
        Object page = params.get("page");
        final String responseFunc = base + (page == null ? "" : page) + "_response";
        JSONObject d = find(world.optJSONArray("devices"), "uid", (String) params.get("account"));
        for (String key : new String[]{"deviceid", "id", "did"}) {
            if (d == null && params.get(key) != null) {
                d = find(world.optJSONArray("devices"), "id", String.valueOf(params.get(key)));
            }
        }
        int code = 0;
        String msg = "success";
        if (d == null || !canUse(d)) {
            code = 1;
            msg = "device not found";
        } else if (!d.optBoolean("online")) {
            code = 4;
            msg = "device offline";
        } else {
            apply(d, base, new HashMap<>(params));
            refresh(d);
        }
        final JSONObject data = d == null ? new JSONObject() : data(d);
        for (Map.Entry<String, Object> p : params.entrySet()) {
            if (code == 0 || ROUTING.contains(p.getKey())) {
                put(data, p.getKey(), p.getValue());
            }
        }
        put(data, "code", code);
        put(data, "msg", msg);
        reply(l -> l.didSuperCustom(new ResponseEntity(responseFunc, data)));
    }

    /** Stores a command's parameters into the device's state. */
    private void apply(JSONObject d, String base, Map<String, Object> p) {
        JSONObject state = state(d);
        if (Integer.valueOf(1).equals(p.get("iscleararming"))) {
            putState(d, "armstate", "");
            putState(d, "armsound", 0);
            event(d, d.optInt("type") == 400 || d.optInt("type") == 700 ? "151" : "111", "r", 0);
        }
        if (Integer.valueOf(1).equals(p.get("istest"))) {
            event(d, "601", "e", 0);
        }
        if ("startupgrade".equals(base)) {
            putState(d, "ver", state.optInt("newver"));
            p.remove("ver");
            event(d, "900", "e", 0);
            event(d, "901", "e", 0);
        }
        if (p.get("alarming") instanceof Integer) {
            armEvent(d, (Integer) p.get("alarming"));
        }
        p.keySet().removeAll(ROUTING);
        if (p.containsKey("idx")) {
            putSlot(state, "dlist", new JSONObject(p));
            return;
        }
        for (String[] slot : SLOTS) {
            if (slot[0].equals(base)) {
                String key = slot[1] + p.remove(slot[2]);
                Object entry = state.opt(key);
                if (entry instanceof JSONObject) {
                    merge((JSONObject) entry, p);
                } else {
                    putState(d, key, p.get("attr"));
                }
                return;
            }
        }
        for (String[] rename : RENAMES) {
            if (p.containsKey(rename[0])) {
                p.put(rename[1], p.remove(rename[0]));
            }
        }
        merge(state, p);
    }

    // ---------------------------------------------------------------- push sounds

    /** Sets the account's alarm push sound: file "x_soundType_soundTime". */
    public void setPushFile(final int event, final String file) {
        String[] parts = file.split("_");
        if (user == null || parts.length < 3) {
            reply(l -> l.didPushSetEventSound(1, user == null ? "not logged in" : "bad sound file", event, file));
            return;
        }
        put(user, "sound" + event, file);
        SettingManager settings = SettingManager.getInstance(context);
        settings.setAlarmSoundType(Integer.parseInt(parts[1]));
        settings.setAlarmSoundTimes(Integer.parseInt(parts[2]));
        reply(l -> l.didPushSetEventSound(0, "success", event, file));
    }

    public void playDefaultSound() {
        sound = "default";
    }

    public void playCustomSound(int playCount, int fileIndex, int intervalIndex) {
        sound = playCount + "_" + fileIndex + "_" + intervalIndex;
    }

    public void pausePlayCustomSound() {
        sound = "";
    }

    // ---------------------------------------------------------------- reports

    /** One page of the reports of the account's devices, newest first. */
    public void getReports(int pageSize, final int pageIndex) {
        if (user == null) {
            reply(l -> l.didGetReports(1, "not logged in", 0, pageIndex, new ArrayList<ReportInfoEntity>()));
            return;
        }
        List<JSONObject> all = new ArrayList<>();
        JSONArray reports = world.optJSONArray("reports");
        for (int i = 0; i < reports.length(); i++) {
            JSONObject d = find(world.optJSONArray("devices"), "uid", reports.optJSONObject(i).optString("uid"));
            if (d != null && canUse(d)) {
                all.add(report(d, reports.optJSONObject(i)));
            }
        }
        all = newestFirst(new JSONArray(all));
        final ArrayList<ReportInfoEntity> list = new ArrayList<>();
        int from = Math.min(all.size(), Math.max(0, pageIndex - 1) * pageSize);
        for (JSONObject o : all.subList(from, Math.min(all.size(), from + pageSize))) {
            list.add(new ReportInfoEntity(o));
        }
        final int total = all.size();
        reply(l -> l.didGetReports(0, "success", total, pageIndex, list));
    }

    private void armEvent(JSONObject d, int alarming) {
        event(d, alarming == 2 ? "441" : "400", alarming == 1 ? "e" : "r", 12);
    }

    /** A device event: stored in the world's reports, pushed with the next answer. */
    private void event(JSONObject d, String sno, String flag, int userId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String[] now = format.format(new Date()).split(" ");
        JSONObject r = new JSONObject();
        put(r, "uid", d.optString("uid"));
        put(r, "sno", sno);
        put(r, "flag", flag);
        put(r, "date", now[0]);
        put(r, "time", now[1]);
        put(r, "userid", userId);
        put(r, "operator", username());
        world.optJSONArray("reports").put(r);
        pendingEvents.add(new ReportInfoEntity(report(d, r)));
    }

    /** A report with its device's id, uid, model, name and address. */
    private static JSONObject report(JSONObject d, JSONObject r) {
        JSONObject o = copy(r);
        for (String key : new String[]{"id", "uid", "model", "name", "address"}) {
            put(o, key, d.opt(key));
        }
        return o;
    }

    // ---------------------------------------------------------------- world helpers

    private boolean canUse(JSONObject d) {
        return user != null && (d.optString("owner").equals(username()) || contains(d.optJSONArray("shares"), username()));
    }

    /** The account's device with this database id, or null. */
    private JSONObject usable(String deviceId) {
        JSONObject d = find(world.optJSONArray("devices"), "id", deviceId);
        return d != null && canUse(d) ? d : null;
    }

    private static JSONObject state(JSONObject d) {
        if (d.optJSONObject("state") == null) {
            put(d, "state", new JSONObject());
        }
        return d.optJSONObject("state");
    }

    private static void putState(JSONObject d, String key, Object value) {
        put(state(d), key, value);
    }

    /** The device as the app sees it: a copy, with its list protocol and group. */
    private static APPDeviceInfoEntity entity(JSONObject d) {
        APPDeviceInfoEntity e = new APPDeviceInfoEntity(copy(d));
        boolean camera = d.optInt("type") < 0;
        e.setDeviceProtocol(camera ? -1 : -2);
        e.setDeviceGroup(camera ? 9 : d.optBoolean("online") ? 2 : 7);
        return e;
    }

    /** Renews the cached (and current) entity of the device. */
    private APPDeviceInfoEntity refresh(JSONObject d) {
        APPDeviceInfoEntity e = entity(d);
        for (int i = 0; i < deviceCache.size(); i++) {
            if (deviceCache.get(i).getDatebaseId().equals(e.getDatebaseId())) {
                deviceCache.set(i, e);
            }
        }
        if (currentDevice != null && currentDevice.getDatebaseId().equals(e.getDatebaseId())) {
            currentDevice = e;
        }
        return e;
    }

    private APPDeviceInfoEntity cached(String deviceId) {
        for (APPDeviceInfoEntity e : deviceCache) {
            if (e.getDatebaseId().equals(deviceId)) {
                return e;
            }
        }
        return null;
    }

    /** The device's state with its "account", "mac" and "deviceid". */
    private static JSONObject data(JSONObject d) {
        JSONObject data = copy(state(d));
        put(data, "account", d.optString("uid"));
        put(data, "mac", d.optString("uid"));
        put(data, "deviceid", d.optString("id"));
        return data;
    }

    /** Replaces the entry of the array with the same "idx", or adds it. */
    private static void putSlot(JSONObject state, String arrayKey, JSONObject slot) {
        JSONArray array = state.optJSONArray(arrayKey);
        if (array == null) {
            array = new JSONArray();
            put(state, arrayKey, array);
        }
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optInt("idx") == slot.optInt("idx")) {
                merge(array.optJSONObject(i), toMap(slot));
                return;
            }
        }
        array.put(slot);
    }

    private static Map<String, Object> toMap(JSONObject o) {
        Map<String, Object> map = new HashMap<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, o.opt(key));
        }
        return map;
    }

    private static void merge(JSONObject into, Map<String, Object> values) {
        for (Map.Entry<String, Object> v : values.entrySet()) {
            put(into, v.getKey(), v.getValue());
        }
    }

    /** Entries with "date" and "time", or "time" alone, newest first. */
    private static List<JSONObject> newestFirst(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        Collections.sort(list, (a, b) -> (b.optString("date") + b.optString("time")).compareTo(a.optString("date") + a.optString("time")));
        return list;
    }

    private static int clampPage(int page, int count) {
        int pages = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
        return Math.max(1, Math.min(page, pages));
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; array != null && value != null && i < array.length(); i++) {
            if (value.equalsIgnoreCase(array.optJSONObject(i).optString(key))) {
                return array.optJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
