/*
 * Each of four system event kinds has its own register and unregister pair: device online state,
 * alarms, net TF index file info and invites. Each pair takes the matching listener interface from
 * XmSysEvent.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.event.XmSysEvent;

public interface IXmSysEventDistributor {
    void registerOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener listener);

    void unregisterOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener listener);

    void registerOnAlarmListener(XmSysEvent.OnXmDevAlarmListener listener);

    void unregisterOnAlarmListener(XmSysEvent.OnXmDevAlarmListener listener);

    void registerOnNetTfIndexFileInfoListener(XmSysEvent.OnXmNetTfIndexFileInfoListener listener);

    void unregisterOnNetTfIndexFileInfoListener(XmSysEvent.OnXmNetTfIndexFileInfoListener listener);

    void registerOnInviteListener(XmSysEvent.OnXmInviteListener listener);

    void unregisterOnInviteListener(XmSysEvent.OnXmInviteListener listener);
}
