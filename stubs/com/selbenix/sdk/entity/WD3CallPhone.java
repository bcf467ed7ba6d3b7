// Stand-in for the cloud SDK's alarm number entry (com.selbenix.sdk, not served by any registry).
package com.selbenix.sdk.entity;

public class WD3CallPhone implements Cloneable {

    private int idx;
    private int isCall;
    private String phone;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    /** 0 none, 1 call, 2 SMS, 3 both. */
    public int getIsCall() {
        return isCall;
    }

    public void setIsCall(int isCall) {
        this.isCall = isCall;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public WD3CallPhone clone() {
        try {
            return (WD3CallPhone) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
