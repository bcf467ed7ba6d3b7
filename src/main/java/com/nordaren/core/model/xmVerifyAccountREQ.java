/*
 * A mutable holder of a user name and a verify code, reached through snake_case accessors that
 * match the field names.
 */
package com.nordaren.core.model;

public class xmVerifyAccountREQ {
    private String user_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    private String verify_code;

    public String getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
