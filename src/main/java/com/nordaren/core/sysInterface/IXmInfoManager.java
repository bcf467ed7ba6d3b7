package com.nordaren.core.sysInterface;

public interface IXmInfoManager {
    void xmResetCacheStates();

    boolean xmGetCameraVersion(OnXmListener<String> listener);
}
