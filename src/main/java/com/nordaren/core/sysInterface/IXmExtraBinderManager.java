package com.nordaren.core.sysInterface;

import android.content.Context;

/**
 * Searches the LAN for cameras; each answer reaches every added listener, repeatedly until the
 * search ends.
 */
public interface IXmExtraBinderManager {
    void xmAddLanSearchListener(IXmOnLanSearchDevListener listener);

    void xmRemoveLanSearchListener(IXmOnLanSearchDevListener listener);

    void xmBeginSearchDevInLan(Context context, OnXmSimpleListener listener);

    void xmEndSearchDev(OnXmSimpleListener listener);
}
