package com.nordaren.core.model;

/**
 * A panorama lens setting for one device type, from the net config.
 */
public class XmPanoEx {
    private final int devType;
    private final String params;

    public XmPanoEx(int devType, String params) {
        this.devType = devType;
        this.params = params;
    }

    public int getDevType() {
        return devType;
    }

    public String getParams() {
        return params;
    }
}
