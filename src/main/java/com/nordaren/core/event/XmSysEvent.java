/*
 * Each nested interface has a single callback that XmSysEventDistributor casts a registered
 * listener to. The distributor unpacks eventData into that callback's arguments, such as a camera
 * id and an online flag.
 */
package com.nordaren.core.event;

import com.nordaren.core.model.XmAlarm;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmInvite;
import com.nordaren.core.model.XmNetTfIndexFileInfo;
import com.nordaren.core.model.XmRenameDev;

/**
 * The listeners for the events that the camera cloud pushes through XmSysEventDistributor.
 */
public class XmSysEvent {
    /**
     * The manager and IoT manager connections get separate disconnect interfaces, so a listener
     * registered for one is never called for the other.
     */
    public interface OnXmMgrDisconnectListener {
        void onDisConnect();
    }

    public interface OnXmIotMgrDisconnectListener {
        void onDisConnect();
    }

    public interface OnXmDevOnlineStateChangeListener {
        void onDevOnlineChange(int cameraId, boolean isOnline);
    }

    public interface OnXmDevAlarmListener {
        void onAlarm(XmAlarm alarm);
    }

    public interface OnXmNetTfIndexFileInfoListener {
        void onCallback(XmNetTfIndexFileInfo info);
    }

    public interface OnXmDevAddListener {
        void onAdd(XmDevice device);
    }

    public interface OnXmDevDeleteListener {
        void onDelete(int cameraId);
    }

    public interface OnXmDevRenameListener {
        void onRename(XmRenameDev dev);
    }

    /** A camera that (re)connects announces itself, with its firmware version. */
    public interface OnXmInviteListener {
        void onInvite(XmInvite invite);
    }
}
