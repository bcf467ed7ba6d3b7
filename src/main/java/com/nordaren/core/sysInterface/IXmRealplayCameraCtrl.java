package com.nordaren.core.sysInterface;

public interface IXmRealplayCameraCtrl {
    /** Forgets the camera security passwords entered for playing. */
    void clearSecurityPsw();
}
