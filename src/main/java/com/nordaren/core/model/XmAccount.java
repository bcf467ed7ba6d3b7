/*
 * Account record built from its credentials, user and token fields. demo and local start false and
 * are set afterwards. Of the constructor's fields, only username and user id have accessors.
 */
package com.nordaren.core.model;

import java.io.Serializable;

/**
 * A camera-cloud account as the SDK holds it after a login.
 */
public class XmAccount implements Serializable, Cloneable {
    private String mUsername;
    private String mPsw;
    private int mUserType;
    private int mUserId;
    private int mTokenType;
    private boolean demo;
    private boolean local;

    public XmAccount(String username, String psw, int userType, int userId, int tokenType) {
        mUsername = username;
        mPsw = psw;
        mUserType = userType;
        mUserId = userId;
        mTokenType = tokenType;
    }

    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public int getmUserId() {
        return mUserId;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public Object clone() {
        // Shallow copy through Object.clone. Every field is a primitive or an immutable String, so
        // the copy shares nothing that can change. The class implements Cloneable, so the
        // AssertionError branch is not expected to run.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
