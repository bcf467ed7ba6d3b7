// Stand-in for the cloud SDK's device record (com.selbenix.sdk, not served by any registry):
// the fields live in one JSONObject, as the cloud sends them.
package com.selbenix.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class KRDevice {

    protected JSONObject json;

    public KRDevice() {
        json = new JSONObject();
    }

    public KRDevice(JSONObject json) {
        this.json = json;
    }

    /** The record as the cloud holds it. */
    public JSONObject getJson() {
        return json;
    }

    protected void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** -1: camera of the N68 solution, -2: cloud device, 0: list header. */
    public int getDeviceProtocol() {
        return json.optInt("protocol");
    }

    public void setDeviceProtocol(int protocol) {
        put("protocol", protocol);
    }

    /** 2: online, 7: offline, 9: camera (headers: 1, 6, 8). */
    public int getDeviceGroup() {
        return json.optInt("group");
    }

    public void setDeviceGroup(int group) {
        put("group", group);
    }

    /** The IMEI or MAC (camera uuid) of the device. */
    public String getUniqueDeviceId() {
        return json.optString("uid");
    }
}
