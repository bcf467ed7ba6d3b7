/*
 * Callback for an asynchronous result: the value on success, or error info.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;

public interface OnXmListener<T> {
    void onSuc(T result);

    void onErr(XmErrInfo errInfo);
}
