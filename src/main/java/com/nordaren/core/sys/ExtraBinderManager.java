package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.IXmExtraBinderManager;

/**
 * Binds cameras found on the LAN.
 */
class ExtraBinderManager implements IXmExtraBinderManager {
}
