package com.nordaren.core.model;

/**
 * Where to open the manager (push) connection; a null ip means the current manager server.
 */
public class XmMgrBaseConnect {
    private String ip;
    private int port;
    private int type;

    public XmMgrBaseConnect() {
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getType() {
        return type;
    }
}
