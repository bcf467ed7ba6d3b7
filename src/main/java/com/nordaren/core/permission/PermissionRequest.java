package com.nordaren.core.permission;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmPermissonAction;

/**
 * An action an account asks to take, on one device or (device null) on the account itself.
 */
public class PermissionRequest {
    final XmPermissonAction action;
    final XmAccount account;
    final XmDevice device;

    public PermissionRequest(XmPermissonAction action, XmAccount account) {
        this(action, account, null);
    }

    public PermissionRequest(XmPermissonAction action, XmAccount account, XmDevice device) {
        this.action = action;
        this.account = account;
        this.device = device;
    }
}
