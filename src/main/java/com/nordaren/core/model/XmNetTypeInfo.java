package com.nordaren.core.model;

/**
 * The phone's network towards the camera cloud: the address it reaches the manager server by and
 * its type (see NetTypeUtil).
 */
public class XmNetTypeInfo {
    private final String ip;
    private final int netType;

    public XmNetTypeInfo(String ip, int netType) {
        this.ip = ip;
        this.netType = netType;
    }

    public String getIp() {
        return ip;
    }

    public int getNetType() {
        return netType;
    }
}
