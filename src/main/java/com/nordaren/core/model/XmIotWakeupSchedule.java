package com.nordaren.core.model;

import java.io.Serializable;

/**
 * When an IoT light wakes the user: at hour:minute on the days of weekDayOpts (bit 0 Sunday).
 */
public class XmIotWakeupSchedule implements Serializable {
    public int cameraId;
    public int enable;
    public int hour;
    public int minute;
    public int weekDayOpts;
}
