/*
 * Names the actions PermissionPolicy judges; it restricts only Ctrl_Share and Ctrl_DeleteDevice.
 */
package com.nordaren.core.model;

public enum XmPermissonAction {
    Ctrl_Share,
    Ctrl_DeleteDevice,
    Ctrl_SearchRemoteFile,
    Ctrl_Talk
}
