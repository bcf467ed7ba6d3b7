// Stand-in for the camera cloud's data: its sections "cameraAccounts", "cameras", "lanCameras", "wifi"
// and "iotDevices" of the stand-in world (the file named by the system property "world", else /world.json).
package com.nordaren.core.sys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

class CameraWorld {
    final JSONArray accounts;
    final JSONArray cameras;
    final JSONArray lanCameras;
    /** The home Wi-Fi; a LAN camera or IoT device whose "ssid" is another waits to be given it. */
    final JSONObject wifi;
    final JSONArray iotDevices;

    CameraWorld() {
        String path = System.getProperty("world");
        try (InputStream in = path != null ? new FileInputStream(path) : CameraWorld.class.getResourceAsStream("/world.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject world = new JSONObject(out.toString("UTF-8"));
            accounts = world.optJSONArray("cameraAccounts");
            cameras = world.optJSONArray("cameras");
            lanCameras = world.optJSONArray("lanCameras");
            wifi = world.optJSONObject("wifi");
            iotDevices = world.optJSONArray("iotDevices");
        } catch (Exception e) {
            throw new IllegalStateException("world unreadable: " + (path != null ? path : "/world.json"), e);
        }
    }

    JSONObject account(String username) {
        return find(accounts, "username", username);
    }

    JSONObject accountById(int userId) {
        return find(accounts, "userId", userId);
    }

    JSONObject camera(int cameraId) {
        return find(cameras, "cameraId", cameraId);
    }

    static JSONObject find(JSONArray array, String key, Object value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (String.valueOf(value).equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    /** The highest value of an int field, 0 for none. */
    static int max(JSONArray array, String key) {
        int max = 0;
        for (int i = 0; i < array.length(); i++) {
            max = Math.max(max, array.optJSONObject(i).optInt(key));
        }
        return max;
    }

    static void set(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static int indexOf(JSONArray array, Object value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (String.valueOf(value).equals(array.optString(i))) {
                return i;
            }
        }
        return -1;
    }
}
