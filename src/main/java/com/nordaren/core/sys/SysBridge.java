package com.nordaren.core.sys;

/**
 * The bridge between the native layer and the system object.
 */
class SysBridge {
    /** Receives the system's callbacks from the native layer. */
    interface Callback {
    }
}
