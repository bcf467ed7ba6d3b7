package com.nordaren.core.model;

public class xmVerifyAccountREQ {
    private String user_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
