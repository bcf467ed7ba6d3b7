// Stand-in for the cloud SDK's alarm call log entry (com.selbenix.sdk, not served by any registry).
package com.selbenix.sdk.entity;

import org.json.JSONObject;

public class DoorSensorCallLog {

    private final JSONObject json;

    public DoorSensorCallLog(JSONObject json) {
        this.json = json;
    }

    public String getPhone() {
        return json.optString("phone");
    }

    /** 0 SMS, 1 call. */
    public int getCallType() {
        return json.optInt("type");
    }

    /** SMS: 0 delivered; call: 0 hung up, 1 no answer, else failed. */
    public int getCallResponse() {
        return json.optInt("response");
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC+8. */
    public String getRequestTime() {
        return json.optString("time");
    }
}
