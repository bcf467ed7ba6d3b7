package com.nordaren.core.model;

/**
 * One recording listed in a TF index: from and to in seconds since the epoch, and its alarm type (0
 * for a plain recording).
 */
public class XmAlarmFile {
    private final long startTime;
    private final long endTime;
    private final int type;

    public XmAlarmFile(long startTime, long endTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }
}
