package com.selbenix.cloud.config;

/**
 * Custom commands of the cloud: each is sent as "name_request" and answered as "name_response".
 */
public enum NetFunc {
    CLEAR_ARMING("cleararming"),
    GD16_STATE("setgd16state"),
    GET_ARM_STATE("getarmstate"),
    GET_CALL_RULE("getcallrule"),
    SET_CALL_RULE("setcallrule"),
    START_UPGRADE("startupgrade"),
    SET_CALVIZA_ID("setcalvizaid");

    private final String name;

    NetFunc(String name) {
        this.name = name;
    }

    public String getRequestFunc() {
        return name + "_request";
    }

    public String getResponseFunc() {
        return name + "_response";
    }
}
