package com.nordaren.core.model;

/**
 * Whether an IoT device is bound: STATE_FREE, STATE_MINE or STATE_OTHER, with its owner's name.
 */
public class XmIotBindState {
    public static final int STATE_FREE = 0, STATE_MINE = 1, STATE_OTHER = 2;
    public int state;
    public String owner;
}
