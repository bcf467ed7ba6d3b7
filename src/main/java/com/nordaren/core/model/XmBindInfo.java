package com.nordaren.core.model;

/**
 * What the phone hands a device over its access point: the Wi-Fi to join.
 */
public class XmBindInfo {
    public String uuid;
    public String ssid;
    public String password;
}
