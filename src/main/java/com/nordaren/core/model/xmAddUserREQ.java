package com.nordaren.core.model;

public class xmAddUserREQ {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
