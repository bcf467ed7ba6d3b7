package com.nordaren.core.sys;

/**
 * Watches the IoT session from its manager sign-in until IoT logout.
 */
class IotAccountWatcher {
    volatile boolean watching = false;

    void onMgrSignIn() {
        watching = true;
    }

    void unwatch() {
        watching = false;
    }
}
