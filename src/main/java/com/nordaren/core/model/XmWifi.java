package com.nordaren.core.model;

/**
 * What a camera reports of its Wi-Fi module: its firmware version, in the form
 * "V2.1.0_N65(20240501)" whose part between "_" and "(" names the model.
 */
public class XmWifi {
    private final String version;

    public XmWifi(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
