/*
 * Keeps a list of listeners for each event id. The register methods fill these lists and the
 * unregister methods remove from them. dispatchEvent walks the list for an event's id, casting
 * each listener and unpacking eventData according to that id. listenersOf creates lists lazily
 * under the object's lock. Each list is a CopyOnWriteArrayList, so registering or removing during
 * a dispatch does not disturb the loop already running. Only the online-state, alarm, TF-index and
 * invite listeners have unregister methods.
 */
package com.nordaren.core.event;

import com.nordaren.core.log.IXmLogger;
import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmRenameDev;
import com.nordaren.core.sysInterface.IXmSysEventDistributor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each event that the native layer dispatches to the listeners registered for its id.
 */
public class XmSysEventDistributor implements IXmSysEventDistributor {
    /**
     * Event ids as the native layer sends them. An id reaches listeners only if a register method
     * uses it and dispatchEvent has a case for it.
     */
    public static final int EVENT_MGR_DISCONNECT = 20001;
    public static final int EVENT_IOT_MGR_DISCONNECT = 20002;
    /** eventData: int[] {cameraId, 1 online or 0 offline}. */
    public static final int EVENT_DEV_ONLINE_CHANGE = 20003;
    /** eventData: XmAlarm. */
    public static final int EVENT_DEV_ALARM = 20004;
    /** eventData: XmNetTfIndexFileInfo. */
    public static final int EVENT_NET_TF_INDEX_INFO = 20005;
    /** eventData: XmInvite. */
    public static final int EVENT_INVITE = 20006;
    /** eventData: the XmDevice bound to the account. */
    public static final int EVENT_DEV_ADD = 20007;
    /** eventData: the Integer camera id removed from the account. */
    public static final int EVENT_DEV_DELETE = 20008;
    /** eventData: XmRenameDev. */
    public static final int EVENT_DEV_RENAME = 20009;

    /**
     * The id selects both the listener list and how eventData is cast. eventData must have the
     * type that id's constant documents, or the cast in dispatchEvent throws ClassCastException.
     */
    public static class EventInfo {
        public int eventId;
        public Object eventData;
    }

    private final IXmLogger logger;
    /**
     * Listeners are stored as Object because each id holds a different interface; the register
     * methods fix the type and dispatchEvent casts back by id.
     */
    private final Map<Integer, List<Object>> listeners = new HashMap<>();

    public XmSysEventDistributor(IXmLogger logger) {
        this.logger = logger;
    }

    /**
     * Synchronized so that two threads asking for a new id do not each put a list and lose one
     * thread's registrations. An unregister or dispatch for an id that was never registered also
     * creates an empty list.
     */
    private synchronized List<Object> listenersOf(int eventId) {
        List<Object> list = listeners.get(eventId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(eventId, list);
        }
        return list;
    }

    public void registerOnMgrDisconnectListener(XmSysEvent.OnXmMgrDisconnectListener listener) {
        listenersOf(EVENT_MGR_DISCONNECT).add(listener);
    }

    public void registerOnIotMgrDisconnectListener(XmSysEvent.OnXmIotMgrDisconnectListener listener) {
        listenersOf(EVENT_IOT_MGR_DISCONNECT).add(listener);
    }

    @Override
    public void registerOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener listener) {
        // Adding the same listener twice makes it fire twice per event; an unregister removes only
        // one occurrence.
        listenersOf(EVENT_DEV_ONLINE_CHANGE).add(listener);
    }

    @Override
    public void unregisterOnDevOnlineStateListener(XmSysEvent.OnXmDevOnlineStateChangeListener listener) {
        listenersOf(EVENT_DEV_ONLINE_CHANGE).remove(listener);
    }

    @Override
    public void registerOnAlarmListener(XmSysEvent.OnXmDevAlarmListener listener) {
        listenersOf(EVENT_DEV_ALARM).add(listener);
    }

    @Override
    public void unregisterOnAlarmListener(XmSysEvent.OnXmDevAlarmListener listener) {
        listenersOf(EVENT_DEV_ALARM).remove(listener);
    }

    @Override
    public void registerOnNetTfIndexFileInfoListener(XmSysEvent.OnXmNetTfIndexFileInfoListener listener) {
        listenersOf(EVENT_NET_TF_INDEX_INFO).add(listener);
    }

    @Override
    public void unregisterOnNetTfIndexFileInfoListener(XmSysEvent.OnXmNetTfIndexFileInfoListener listener) {
        listenersOf(EVENT_NET_TF_INDEX_INFO).remove(listener);
    }

    @Override
    public void registerOnInviteListener(XmSysEvent.OnXmInviteListener listener) {
        listenersOf(EVENT_INVITE).add(listener);
    }

    @Override
    public void unregisterOnInviteListener(XmSysEvent.OnXmInviteListener listener) {
        listenersOf(EVENT_INVITE).remove(listener);
    }

    public void registerOnDevAddListener(XmSysEvent.OnXmDevAddListener listener) {
        listenersOf(EVENT_DEV_ADD).add(listener);
    }

    public void registerOnDevDeleteListener(XmSysEvent.OnXmDevDeleteListener listener) {
        listenersOf(EVENT_DEV_DELETE).add(listener);
    }

    public void registerOnDevRenameListener(XmSysEvent.OnXmDevRenameListener listener) {
        listenersOf(EVENT_DEV_RENAME).add(listener);
    }

    /**
     * Runs on the dispatching thread. An id with no listener type, such as 20017 (local login) and
     * 20018 (local logout), is only logged.
     */
    public void dispatchEvent(EventInfo info) {
        // Logged before the lookup, so every id appears in the log even when nobody listens.
        logger.log("@dispatchEvent id:" + info.eventId);
        // The iterator works on a snapshot of the list, so a listener that unregisters itself
        // inside its callback does not make another listener be skipped or repeated.
        for (Object l : listenersOf(info.eventId)) {
            // An exception thrown by a listener or by a cast leaves the loop, so the remaining
            // listeners for that event are not called.
            switch (info.eventId) {
                case EVENT_MGR_DISCONNECT:
                    ((XmSysEvent.OnXmMgrDisconnectListener) l).onDisConnect();
                    break;
                case EVENT_IOT_MGR_DISCONNECT:
                    ((XmSysEvent.OnXmIotMgrDisconnectListener) l).onDisConnect();
                    break;
                case EVENT_DEV_ONLINE_CHANGE:
                    // Unpacked again for each listener. For example, {42, 1} calls
                    // onDevOnlineChange(42, true), and any second value other than 1 reads as
                    // offline.
                    int[] state = (int[]) info.eventData;
                    ((XmSysEvent.OnXmDevOnlineStateChangeListener) l).onDevOnlineChange(state[0], state[1] == 1);
                    break;
                case EVENT_DEV_ALARM:
                    ((XmSysEvent.OnXmDevAlarmListener) l).onAlarm((XmAlarm) info.eventData);
                    break;
                case EVENT_NET_TF_INDEX_INFO:
                    ((XmSysEvent.OnXmNetTfIndexFileInfoListener) l).onCallback((XmNetTfIndexFileInfo) info.eventData);
                    break;
                case EVENT_INVITE:
                    ((XmSysEvent.OnXmInviteListener) l).onInvite((XmInvite) info.eventData);
                    break;
                case EVENT_DEV_ADD:
                    ((XmSysEvent.OnXmDevAddListener) l).onAdd((XmDevice) info.eventData);
                    break;
                case EVENT_DEV_DELETE:
                    ((XmSysEvent.OnXmDevDeleteListener) l).onDelete((Integer) info.eventData);
                    break;
                case EVENT_DEV_RENAME:
                    ((XmSysEvent.OnXmDevRenameListener) l).onRename((XmRenameDev) info.eventData);
                    break;
            }
        }
    }
}
