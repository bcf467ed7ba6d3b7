package com.selbenix.cloud.module.n65;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small key/value cache of the app: SettingsActivity stores the N65 page here, the N65 screens
 * read it. Values are kept as strings, JSON objects as their text.
 */
public class ACache {

    private final SharedPreferences preferences;

    private ACache(Context context) {
        preferences = context.getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    public static ACache get(Context context) {
        return new ACache(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, JSONObject value) {
        put(key, value.toString());
    }

    /** The value, or null when nothing is stored under the key. */
    public String getAsString(String key) {
        return preferences.getString(key, null);
    }

    /** The JSON object, or null when nothing (or no JSON object) is stored under the key. */
    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        try {
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
