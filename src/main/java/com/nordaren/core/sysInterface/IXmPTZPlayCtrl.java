package com.nordaren.core.sysInterface;

public interface IXmPTZPlayCtrl {
    /** Forgets the camera security passwords entered for playing. */
    void clearSecurityPsw();
}
