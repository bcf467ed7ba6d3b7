/*
 * Callback for an operation with no result: success, or error info.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmSimpleListener {
    void onSuc();

    void onErr(XmErrInfo errInfo);
}
