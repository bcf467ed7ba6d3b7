package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.sysInterface.IXmBinderManager;

/**
 * Binds new cameras to the account.
 */
class BinderManagerImpl implements IXmBinderManager {
    final Context context;

    BinderManagerImpl(Context context) {
        this.context = context;
    }
}
