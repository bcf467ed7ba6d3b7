/*
 * Receives one device per answer; ExtraBinderManager calls it on its search thread.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmDevice;

public interface IXmOnLanSearchDevListener {
    void onSearchedLanDev(XmDevice device);
}
