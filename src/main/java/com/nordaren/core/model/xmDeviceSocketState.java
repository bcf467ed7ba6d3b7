package com.nordaren.core.model;

/**
 * A socket's whole state: on (1) or off (0), and how many timers it holds.
 */
public class xmDeviceSocketState {
    public int openState;
    public int timerCount;
}
