/*
 * Value object for one camera record. All seven fields are final, set once by the constructor and
 * exposed through getters named after the snake_case fields. toString prints every field except
 * manage_server_ip.
 */
package com.nordaren.core.model;

/**
 * One camera's record on the camera cloud.
 */
public class NordaRenInfo {
    private final int device_id;
    private final String device_sn;
    private final String device_params;
    private final String device_name;
    private final long manage_server_ip;
    private final String login_server_code;
    private final int device_type;

    /**
     * Arguments map to the fields in order. None is checked, so null strings are kept as given.
     */
    public NordaRenInfo(int deviceId, String deviceSn, String deviceParams, String deviceName,
                        long manageServerIp, String loginServerCode, int deviceType) {
        device_id = deviceId;
        device_sn = deviceSn;
        device_params = deviceParams;
        device_name = deviceName;
        manage_server_ip = manageServerIp;
        login_server_code = loginServerCode;
        device_type = deviceType;
    }

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_sn() {
        return device_sn;
    }

    public String getDevice_params() {
        return device_params;
    }

    public String getDevice_name() {
        return device_name;
    }

    public long getManage_server_ip() {
        return manage_server_ip;
    }

    public String getLogin_server_code() {
        return login_server_code;
    }

    public int getDevice_type() {
        return device_type;
    }

    @Override
    public String toString() {
        return "[id:" + device_id + " sn:" + device_sn + " params:" + device_params + " name:" + device_name
                + " server:" + login_server_code + " type:" + device_type + "]";
    }
}
