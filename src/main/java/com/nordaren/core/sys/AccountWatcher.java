package com.nordaren.core.sys;

/**
 * Watches the logged-in account's session from the end of its login until logout.
 */
class AccountWatcher {
    volatile boolean watching = false;

    void onLoginFinished() {
        watching = true;
    }

    void unwatch() {
        watching = false;
    }
}
