package com.nordaren.core.util;

import java.net.InetAddress;

public class NetTypeUtil {
    public static final int NET_TYPE_UNKNOWN = 0;
    public static final int NET_TYPE_LAN = 1;
    public static final int NET_TYPE_WAN = 2;

    /**
     * LAN for loopback and private addresses, WAN for other IPv4 addresses, unknown for anything
     * that is not a numeric address.
     */
    public static int getNetType(String ip) {
        if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return NET_TYPE_UNKNOWN;
        }
        try {
            InetAddress addr = InetAddress.getByName(ip);
            return addr.isLoopbackAddress() || addr.isSiteLocalAddress() ? NET_TYPE_LAN : NET_TYPE_WAN;
        } catch (Exception e) {
            return NET_TYPE_UNKNOWN;
        }
    }
}
