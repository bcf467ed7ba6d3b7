package com.nordaren.core.model;

/**
 * 升级相关
 */

public class XmIotUpgrade {
    /**
     * 升级设备ID
     */
    public int cameraId;
    /**
     * 版本号
     */
    public String version;
}
