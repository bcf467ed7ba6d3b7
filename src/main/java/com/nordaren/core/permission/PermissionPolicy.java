package com.nordaren.core.permission;

import com.nordaren.core.model.XmPermissonAction;

/**
 * The account rules: a demo or local account has no cloud account to share a camera from or delete
 * it with, and only a camera's owner may share it. Removing a share counts as deleting, which a
 * shared user may do for himself.
 */
public class PermissionPolicy {
    /** XmDevice.mOwnerType of the camera's owner; any other value is a user it is shared with. */
    public static final int OWNER_TYPE_OWNER = 0;

    public boolean allows(PermissionRequest request) {
        boolean cloudChange = request.action == XmPermissonAction.Ctrl_Share
                || request.action == XmPermissonAction.Ctrl_DeleteDevice;
        if (cloudChange && (request.account.isDemo() || request.account.isLocal())) {
            return false;
        }
        return !(request.action == XmPermissonAction.Ctrl_Share && request.device != null
                && request.device.getmOwnerType() != OWNER_TYPE_OWNER);
    }
}
