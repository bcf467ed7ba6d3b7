package com.nordaren.core.sysInterface;

public interface IXmFilePlayCtrl {
    /** Forgets the camera security passwords entered for playing. */
    void clearSecurityPsw();
}
