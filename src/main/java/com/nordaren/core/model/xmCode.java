package com.nordaren.core.model;

/**
 * The account server's answer: code 0 for success, else the error number, with its message.
 */
public class xmCode {
    private final long code;
    private final String msg;

    public xmCode(long code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
