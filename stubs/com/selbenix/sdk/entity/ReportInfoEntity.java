// Stand-in for the cloud SDK's event report (com.selbenix.sdk, not served by any registry): a
// report of the world joined with its device's id, type, name and address.
package com.selbenix.sdk.entity;

import org.json.JSONObject;

public class ReportInfoEntity {

    private final JSONObject json;

    public ReportInfoEntity(JSONObject json) {
        this.json = json;
    }

    public String getDatebaseId() {
        return json.optString("id");
    }

    public String getUniqueDeviceId() {
        return json.optString("uid");
    }

    public String getImeiOrMac() {
        return json.optString("uid");
    }

    public String getDeviceType() {
        return json.optString("model", null);
    }

    public String getName() {
        return json.optString("name");
    }

    public String getAddress() {
        return json.optString("address");
    }

    /** The event code, e.g. "111" smoke alarm. */
    public String getSno() {
        return json.optString("sno");
    }

    /** "e" event, "r" restore. */
    public String getFlag() {
        return json.optString("flag");
    }

    /** Date and time in UTC+8: "yyyy-MM-dd" and "HH:mm:ss". */
    public String getDate() {
        return json.optString("date");
    }

    public String getTime() {
        return json.optString("time");
    }

    /** The source: a sensor number, or a keyboard, timer, phone... code. */
    public int getUserId() {
        return json.optInt("userid");
    }

    public String getSensorName() {
        return json.optString("sensor", null);
    }

    public String getZoneName() {
        return json.optString("zone", null);
    }

    public String getArmAreaNum() {
        return json.optString("area", "0");
    }

    public String getOperaterAccountName() {
        return json.optString("operator");
    }
}
