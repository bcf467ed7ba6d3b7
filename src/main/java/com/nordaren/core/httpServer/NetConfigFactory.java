/*
 * Reads netconfig.json on the first getInstance call and wraps it in a Manager that answers every
 * later query from the parsed JSON. The queries cover country to server code, server code to
 * manager or IoT address, the panorama list, and product code to device type and purchase
 * category. The device-type map is built in the Manager constructor with upper-cased keys, and
 * getDevType and getPurchaseDevType upper-case their input to match. The country set by
 * updateContext is the only mutable state, and getServerCode reads it under the same lock.
 */
package com.nordaren.core.httpServer;

import android.content.Context;

import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.model.XmPanoEx;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Loads the server settings that ship with the app (netconfig.json beside this class).
 */
public class NetConfigFactory {
    private static INetConfigManager instance;

    /** A product code's device type (as the feature checkers know it) and its purchase category. */
    public static class DevTypeInfo {
        public final int type;
        public final String purchaseType;

        DevTypeInfo(int type, String purchaseType) {
            this.type = type;
            this.purchaseType = purchaseType;
        }
    }

    /**
     * Lazy init under the class lock. If load throws IllegalStateException, instance stays null
     * and the next call tries again.
     */
    public static synchronized INetConfigManager getInstance() {
        if (instance == null) {
            instance = new Manager(load());
        }
        return instance;
    }

    private static JSONObject load() {
        // The resource name resolves relative to this class's package. If the file is absent, the
        // stream is null, and the read that follows throws inside the try; the catch turns that
        // into IllegalStateException.
        try (InputStream in = NetConfigFactory.class.getResourceAsStream("netconfig.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("netconfig.json unreadable", e);
        }
    }

    /**
     * The type of the product code that opens devPara ("N68S-C1-F" gives the type of "N68S"); -1
     * when the code is not in the map.
     */
    public static int getDevType(Map<String, DevTypeInfo> devTypeMap, String devPara) {
        if (devPara == null) {
            return -1;
        }
        // Only the text before the first '-' is looked up, upper-cased to match the map's keys:
        // "n68s-c1-f" becomes "N68S". A code without '-' is looked up whole.
        DevTypeInfo info = devTypeMap.get(devPara.split("-")[0].toUpperCase());
        return info == null ? -1 : info.type;
    }

    /** The purchase category of a product code; "" when the code is not in the map. */
    public static String getPurchaseDevType(Map<String, DevTypeInfo> devTypeMap, String productCode) {
        // Unlike getDevType, the whole code is looked up, so "N68S-C1" matches only if that full
        // string is a key.
        DevTypeInfo info = productCode == null ? null : devTypeMap.get(productCode.toUpperCase());
        return info == null ? "" : info.purchaseType;
    }

    static class Manager implements INetConfigManager {
        private final JSONObject config;
        private final Map<String, DevTypeInfo> devTypes = new HashMap<>();
        private IXmLogger logger;
        private String countryCode;

        Manager(JSONObject config) {
            this.config = config;
            // Each key is stored upper-cased; a missing type becomes -1 and a missing purchase
            // becomes "". Keys that differ only in case collapse into one entry, and the later one
            // in iteration order wins.
            JSONObject types = config.optJSONObject("devTypes");
            for (Iterator<String> it = types.keys(); it.hasNext(); ) {
                String code = it.next();
                JSONObject t = types.optJSONObject(code);
                devTypes.put(code.toUpperCase(), new DevTypeInfo(t.optInt("type", -1), t.optString("purchase")));
            }
        }

        @Override
        public void setLogger(IXmLogger logger) {
            this.logger = logger;
        }

        @Override
        public synchronized void updateContext(Context context, String countryCode) {
            // Upper-cased so that lookups in the countries object find keys written in capitals:
            // "de" is looked up as "DE".
            this.countryCode = countryCode == null ? null : countryCode.toUpperCase();
        }

        @Override
        public synchronized String getServerCode() {
            // The fallback of null makes a country with no entry give null.
            String code = countryCode == null ? null : config.optJSONObject("countries").optString(countryCode, null);
            if (logger != null) {
                logger.log("@NetConfig country:{} servercode:{}", countryCode, code);
            }
            return code;
        }

        @Override
        public String getServerIp(String serverCode) {
            return serverCode == null ? null : config.optJSONObject("servers").optString(serverCode, null);
        }

        @Override
        public String getIotServerIp(String serverCode) {
            // Answers "" when iotServers has no entry for the code.
            return config.optJSONObject("iotServers").optString(serverCode, "");
        }

        @Override
        public Map<String, DevTypeInfo> getDevTypeMap() {
            // Returns the live HashMap rather than a copy, so any change a caller makes is seen by
            // every later lookup.
            return devTypes;
        }

        @Override
        public XmPanoEx[] getDevPanoEx() {
            JSONArray panos = config.optJSONArray("panoramas");
            // Both a missing and an empty panoramas array give null rather than an empty array.
            if (panos == null || panos.length() == 0) {
                return null;
            }
            XmPanoEx[] result = new XmPanoEx[panos.length()];
            for (int i = 0; i < result.length; i++) {
                JSONObject p = panos.optJSONObject(i);
                // A missing devType becomes 0 and missing params become "".
                result[i] = new XmPanoEx(p.optInt("devType"), p.optString("params"));
            }
            return result;
        }
    }
}
