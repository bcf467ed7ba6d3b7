// Stand-in for the cloud SDK's balance trade entry (com.selbenix.sdk, not served by any registry).
package com.selbenix.sdk.entity;

import org.json.JSONObject;

public class DoorSensorTradeEntity {

    private final JSONObject json;

    public DoorSensorTradeEntity(JSONObject json) {
        this.json = json;
    }

    /** 0 recharge, 1 call refund, 2 SMS refund, 3 call charge, 4 SMS charge. */
    public int getTradeTypeNum() {
        return json.optInt("type");
    }

    public double getMoney() {
        return json.optDouble("money", 0);
    }

    /** The account that recharged. */
    public String getUsername() {
        return json.optString("username");
    }

    /** The number called or messaged. */
    public String getPhone() {
        return json.optString("phone");
    }

    /** "yyyy-MM-dd HH:mm:ss" in UTC+8. */
    public String getTime() {
        return json.optString("time");
    }
}
