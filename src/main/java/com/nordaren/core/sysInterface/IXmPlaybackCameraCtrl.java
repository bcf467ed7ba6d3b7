package com.nordaren.core.sysInterface;

public interface IXmPlaybackCameraCtrl {
    /** Forgets the camera security passwords entered for playing. */
    void clearSecurityPsw();
}
