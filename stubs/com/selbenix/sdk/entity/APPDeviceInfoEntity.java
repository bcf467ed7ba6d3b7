// Stand-in for the cloud SDK's device entity (com.selbenix.sdk, not served by any registry): a
// world device (id, uid, model, type, name, owner, calvizaOwner, address, online) with its
// reported fields in "state".
package com.selbenix.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class APPDeviceInfoEntity extends KRDevice implements Parcelable, Cloneable {

    /** The arm states by the "alarming" value: 0 armed, 1 disarmed, 2 stay. */
    private static final String[] USTATES = {"alarming", "disalarming", "remainalarming"};

    public APPDeviceInfoEntity() {
    }

    public APPDeviceInfoEntity(JSONObject json) {
        super(json);
    }

    /** The reported fields, created when missing. */
    public JSONObject getState() {
        JSONObject state = json.optJSONObject("state");
        if (state == null) {
            state = new JSONObject();
            put("state", state);
        }
        return state;
    }

    private void putState(String key, Object value) {
        try {
            getState().put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getDatebaseId() {
        return json.optString("id");
    }

    public String getImeaOrMac() {
        return getUniqueDeviceId();
    }

    /** The model, e.g. "KR-N65", "KR-WSD05". */
    public String getDeviceType() {
        return json.optString("model");
    }

    public String getCtype() {
        return getDeviceType();
    }

    /** The numeric type: negative for N68 cameras (-200 and -900 N65), 200 WD3, 300/600 WSD05, 400 WGD161, 700 NGD33. */
    public int getKRDeviceType() {
        return json.optInt("type");
    }

    public boolean isN68Solution() {
        return getKRDeviceType() < 0;
    }

    public String getName() {
        return json.optString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getAddress() {
        return json.optString("address");
    }

    /** The owner's camera account, for N68 cameras. */
    public String getCalvizaOwner() {
        return json.optString("calvizaOwner");
    }

    public boolean isOnline() {
        return json.optBoolean("online");
    }

    public void setOnlineState(boolean online) {
        put("online", online);
    }

    public String getMstate() {
        return getState().optString("mstate");
    }

    public String getUstate() {
        int alarming = getState().optInt("alarming", 1);
        return alarming >= 0 && alarming < USTATES.length ? USTATES[alarming] : "";
    }

    public void setUstate(String ustate) {
        for (int i = 0; i < USTATES.length; i++) {
            if (USTATES[i].equals(ustate)) {
                putState("alarming", i);
            }
        }
    }

    public boolean getWd3DoorOpenState() {
        return getState().optInt("door") == 1;
    }

    /** "" normal, "arming" alarm, "fault". */
    public String getWsd05_armstate() {
        return getState().optString("armstate");
    }

    /** 1 while the alarm sounds. */
    public int getWsd05_armsound() {
        return getState().optInt("armsound");
    }

    public String getWd3_pwd() {
        return getState().optString("pwd");
    }

    public void setWd3_pwd(String pwd) {
        putState("pwd", pwd);
    }

    public String getWd3_addr() {
        return getState().optString("addr");
    }

    public void setWd3_addr(String addr) {
        putState("addr", addr);
    }

    public int getWd3_battery() {
        return getState().optInt("battery");
    }

    public double getWd3_balance() {
        return getState().optDouble("balance", 0);
    }

    public int getWd3_callTimes() {
        return getState().optInt("calltimes");
    }

    public int getWd3_smsTimes() {
        return getState().optInt("smstimes");
    }

    public int getWd3_ver() {
        return getState().optInt("ver");
    }

    public void setWd3_ver(int ver) {
        putState("ver", ver);
    }

    public int getNewVersion() {
        return getState().optInt("newver");
    }

    public int getWifiSignals() {
        return getState().optInt("signal");
    }

    /** Report interval in hours: 1 fast, 12 normal, 24 power saving. */
    public int getWd3_heartBeatTime() {
        return getState().optInt("heartbeat");
    }

    public void setWd3_heartBeatTime(int hours) {
        putState("heartbeat", hours);
    }

    /** Hours east of UTC. */
    public void setWd3_timezone(double timezone) {
        putState("timezone", timezone);
    }

    /** Valve and fan bits of a WGD161. */
    public int getGd16_onoff() {
        return getState().optInt("onoff");
    }

    public void setGd16_onoff(int onoff) {
        putState("onoff", onoff);
    }

    /** The alarm number slots. */
    public ArrayList<WD3CallPhone> getWd3_phoneList() {
        ArrayList<WD3CallPhone> list = new ArrayList<>();
        JSONArray phones = getState().optJSONArray("phones");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            JSONObject o = phones.optJSONObject(i);
            WD3CallPhone phone = new WD3CallPhone();
            phone.setIdx(o.optInt("idx"));
            phone.setIsCall(o.optInt("iscall"));
            phone.setPhone(o.optString("phonenumber"));
            list.add(phone);
        }
        return list;
    }

    @Override
    public Object clone() {
        try {
            return new APPDeviceInfoEntity(new JSONObject(json.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<APPDeviceInfoEntity> CREATOR = new Creator<APPDeviceInfoEntity>() {
        @Override
        public APPDeviceInfoEntity createFromParcel(Parcel in) {
            try {
                return new APPDeviceInfoEntity(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public APPDeviceInfoEntity[] newArray(int size) {
            return new APPDeviceInfoEntity[size];
        }
    };
}
