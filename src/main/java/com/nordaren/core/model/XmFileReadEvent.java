/*
 * Describes one event reported while a file is read: an event type code, three file names and two
 * millisecond positions. Only mNextExitFileName has a setter. Nothing in this class writes the
 * other fields, so on a plain new instance they return 0 or null.
 */
package com.nordaren.core.model;

public class XmFileReadEvent {

    private int mEventType;
    private String mNotExitFileName;
    private String mLastFileName;
    private String mNextExitFileName;
    /**
     * The type codes run from 0 to 13 with no gaps or duplicates; compare getmEventType() against
     * them.
     */
    public static final int EventTypeSecurityOK = 0;
    public static final int EventTypeFileReadEND = 1;
    public static final int EventTypeFileReadTime = 2;
    public static final int EventTypeFileNotMp4 = 3;
    public static final int EventTypeFileTransTime = 4;
    public static final int EventTypeNeedDefaultPsw = 5;
    public static final int EventTypeDefaultPswError = 6;
    public static final int EventTypeNeedCustomPsw = 7;
    public static final int EventTypeCustomPswError = 8;
    public static final int EventDataError = 9;
    public static final int EventTypeCloudFileReadEnd = 10;
    public static final int EventTypeCloudFileNextNotExit = 11;
    public static final int EventTypeCloudFileErr = 12;
    public static final int EventTypeCloudFileNextFile = 13;

    /**
     * Both positions are int milliseconds, which caps them at 2,147,483,647 ms, about 24.8 days.
     */
    private int totalMs;

    private int curMs;

    public int getmEventType() {
        return mEventType;
    }

    public int getTotalMs() {
        return totalMs;
    }

    public int getCurMs() {
        return curMs;
    }

    public String getmNotExitFileName() {
        return mNotExitFileName;
    }

    public String getmNextExitFileName() {
        return mNextExitFileName;
    }

    public void setmNextExitFileName(String mNextExitFileName) {
        this.mNextExitFileName = mNextExitFileName;
    }

    public String getmLastFileName() {
        return mLastFileName;
    }
}
