/*
 * A mutable request holding a user name, password and verify code, each read and set through its
 * own accessor pair. Nothing is checked, so a field stays null until it is set.
 */
package com.nordaren.core.model;

public class xmAddUserREQ {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String verifyCode;

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
