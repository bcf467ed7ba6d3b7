/*
 * An immutable pair: a camera id and the name that camera should get, both fixed at construction.
 */
package com.nordaren.core.model;

public class XmRenameDev {
    private final int cameraId;
    private final String newName;

    public XmRenameDev(int cameraId, String newName) {
        this.cameraId = cameraId;
        this.newName = newName;
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getNewName() {
        return newName;
    }
}
