package com.nordaren.core.model;

/**
 * The phone's push token, registered with the camera cloud for the logged-in account.
 */
public class XmParamPushToken {
    private final String token;
    private final int pushType;

    public XmParamPushToken(String token, int pushType) {
        this.token = token;
        this.pushType = pushType;
    }

    public String getToken() {
        return token;
    }

    public int getPushType() {
        return pushType;
    }

    @Override
    public String toString() {
        return "[token:" + token + " pushType:" + pushType + "]";
    }
}
