/*
 * Reports a talk start: success, an open error, already talking, or missing record permission.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmBeginTalkListener {
    void onSuc();

    void onOpenTalkErr(XmErrInfo errInfo);

    void onAlreadyTalking();

    void onNoRecordPermission();
}
