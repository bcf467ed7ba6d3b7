// Stand-in for the cloud SDK's settings store (com.selbenix.sdk, not served by any registry):
// the app's preferences in one SharedPreferences file.
package com.selbenix.sdk.util.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager {

    private static SettingManager instance;
    private final Context context;
    private final SharedPreferences sp;

    private SettingManager(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("selbenix_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new SettingManager(app);
        }
        return instance;
    }

    public String getUsername() {
        return sp.getString("username", "");
    }

    public void setUsername(String username) {
        sp.edit().putString("username", username).apply();
    }

    /** Kept for auto-login. */
    public String getPassword() {
        return sp.getString("password", "");
    }

    public void setPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    public boolean getAutoLogin() {
        return sp.getBoolean("autologin", false);
    }

    public void setAutoLogin(boolean autoLogin) {
        sp.edit().putBoolean("autologin", autoLogin).apply();
    }

    /** The cloud id of the logged-in account, sent as "managerid" with custom commands. */
    public String getManagerId() {
        return sp.getString("managerid", "");
    }

    public void setManagerId(String managerId) {
        sp.edit().putString("managerid", managerId).apply();
    }

    /** The device password the user entered for a device; "1234" (the factory one) until then. */
    public String getDevicePwd(String mac) {
        return sp.getString("pwd_" + mac, "1234");
    }

    public void setDevicePwd(String mac, String pwd) {
        sp.edit().putString("pwd_" + mac, pwd).apply();
    }

    public String getW10CDevicePwd(String did) {
        return getDevicePwd(did);
    }

    public void setW10CDevicePwd(String did, String pwd) {
        setDevicePwd(did, pwd);
    }

    public String getCustomStringKeyValue(String key) {
        return sp.getString("custom_" + key, "");
    }

    public void setCustomStringKeyValue(String key, String value) {
        sp.edit().putString("custom_" + key, value).apply();
    }

    public int getAlarmSoundType() {
        return sp.getInt("alarmsoundtype", 0);
    }

    public void setAlarmSoundType(int type) {
        sp.edit().putInt("alarmsoundtype", type).apply();
    }

    public int getAlarmSoundTimes() {
        return sp.getInt("alarmsoundtimes", 0);
    }

    public void setAlarmSoundTimes(int times) {
        sp.edit().putInt("alarmsoundtimes", times).apply();
    }
}
