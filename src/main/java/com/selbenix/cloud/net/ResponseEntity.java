package com.selbenix.cloud.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a custom command: its func ("x_response") and its data, which carries the result
 * "code" (0 is success) and "msg" beside the fields of the answer.
 */
public class ResponseEntity {

    private final String func;
    private final JSONObject data;

    public ResponseEntity(String func, JSONObject data) {
        this.func = func;
        this.data = data;
    }

    public String getFunc() {
        return func;
    }

    public JSONObject getData() {
        return data;
    }

    public int getCode() throws JSONException {
        return data.getInt("code");
    }

    public String getMsg() throws JSONException {
        return data.getString("msg");
    }
}
