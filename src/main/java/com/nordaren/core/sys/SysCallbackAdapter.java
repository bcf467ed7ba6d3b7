/*
 * Implements SysBridge.Callback, holding the XmSystem it was constructed with.
 */
package com.nordaren.core.sys;

class SysCallbackAdapter implements SysBridge.Callback {
    final XmSystem system;

    SysCallbackAdapter(XmSystem system) {
        this.system = system;
    }
}
