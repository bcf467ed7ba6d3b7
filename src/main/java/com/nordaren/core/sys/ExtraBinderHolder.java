package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.IXmBinderManager;

/**
 * The binder manager that XmSystem hands out, over BinderManagerImpl.
 */
class ExtraBinderHolder implements IXmBinderManager {
    final BinderManagerImpl binder;

    ExtraBinderHolder(BinderManagerImpl binder) {
        this.binder = binder;
    }
}
