package com.nordaren.core.model;

/**
 * One recording listed in a cloud index: its start in seconds since the epoch, its length in
 * seconds and its size in bytes.
 */
public class XmCloudInfo {
    private final long time;
    private final long duration;
    private final long size;

    public XmCloudInfo(long time, long duration, long size) {
        this.time = time;
        this.duration = duration;
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
