package com.nordaren.core.model;

import java.io.Serializable;

/**
 * A socket timer: at hour:minute on the days of weekDayOpts (bit 0 Sunday) the socket turns to
 * openState. A timerId of 0 asks for a new timer.
 */
public class xmIotTimeSchedule implements Serializable {
    public int timerId;
    public int enable;
    public int openState;
    public int hour;
    public int minute;
    public int weekDayOpts;
}
