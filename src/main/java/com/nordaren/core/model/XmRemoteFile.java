package com.nordaren.core.model;

/**
 * One recording on a camera's TF card, from and to in seconds since the epoch.
 */
public class XmRemoteFile {
    private final long startTime;
    private final long endTime;

    public XmRemoteFile(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
