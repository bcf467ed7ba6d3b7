/*
 * Holds one upgrade acknowledgement: a camera id, a command code, a download position and an error
 * code, each with a plain getter and setter. The ACK_ constants 1000 to 1002 are the command
 * values this class names, but setmCmd does not restrict mCmd to them.
 */
package com.nordaren.core.model;

public class XmInviteUpgradeAck {
    private int mCameraId;
    private int mCmd;
    private int mDownpos;
    private int mErrcode;

    public static final int ACK_POS_CMD = 1000;
    public static final int ACK_FAI_CMD = 1001;
    public static final int ACK_SUC_CMD = 1002;


    public int getmCameraId() {
        return mCameraId;
    }

    public void setmCameraId(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    public int getmCmd() {
        return mCmd;
    }

    public void setmCmd(int mCmd) {
        this.mCmd = mCmd;
    }

    public int getmDownpos() {
        return mDownpos;
    }

    public void setmDownpos(int mDownpos) {
        this.mDownpos = mDownpos;
    }

    public int getmErrcode() {
        return mErrcode;
    }

    public void setmErrcode(int mErrcode) {
        this.mErrcode = mErrcode;
    }
}
