/*
 * Reports a talk end: success, a close error, still closing, or already closed.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmEndTalkListener {
    void onSuc();

    void onCloseTalkErr(XmErrInfo errInfo);

    void onTalkClosing();

    void onAlreadyClosed();
}
