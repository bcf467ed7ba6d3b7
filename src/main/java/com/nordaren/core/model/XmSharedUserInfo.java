/*
 * Pairs a shared user's id, fixed at construction, with a username that getmUsername reads and
 * setmUsername can replace.
 */
package com.nordaren.core.model;

/**
 * A user a camera is shared with.
 */
public class XmSharedUserInfo {
    private final int mUserId;
    private String mUsername;

    public XmSharedUserInfo(int userId, String username) {
        mUserId = userId;
        mUsername = username;
    }

    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }
}
