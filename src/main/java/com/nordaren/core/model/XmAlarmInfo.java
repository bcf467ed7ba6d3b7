package com.nordaren.core.model;

import java.io.Serializable;

/**
 * A camera's alarm push switches. mode[0] is the push mode: 0 off, any other value on. It travels
 * in an Intent, hence Serializable.
 */
public class XmAlarmInfo implements Serializable {
    private int[] mode = new int[16];
    private int[] reserve1 = new int[4];

    public int[] getMode() {
        return mode;
    }

    public void setMode(int[] mode) {
        this.mode = mode;
    }

    public void setReserve1(int[] reserve1) {
        this.reserve1 = reserve1;
    }
}
