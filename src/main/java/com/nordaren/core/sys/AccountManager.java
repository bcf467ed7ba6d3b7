package com.nordaren.core.sys;

import com.nordaren.core.sysInterface.IXmAccountManager;

/**
 * The account calls (registration and the like) that XmSystem hands out.
 */
class AccountManager implements IXmAccountManager {
}
