/*
 * Polls the native layer for LAN devices on a worker thread and passes each device it returns to
 * every registered listener. Begin and end only swap the volatile search field: begin creates and
 * submits a new runnable when the field is empty, and end clears it. The loop stops once it no
 * longer finds itself in the field. Listeners may be added or removed while a pass is iterating
 * them.
 */
package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.IXmExtraBinderManager;
import com.nordaren.core.sysInterface.IXmOnLanSearchDevListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.util.TraceLog;
import com.nordaren.util.task.TaskExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Searches the LAN for cameras, every 500 ms until the search ends.
 */
class ExtraBinderManager implements IXmExtraBinderManager {
    final XmSystem system = (XmSystem) XmSystem.getInstance();
    /**
     * Copy-on-write, so the search thread can iterate while other threads add or remove listeners
     * without a ConcurrentModificationException.
     */
    final List<IXmOnLanSearchDevListener> listeners = new CopyOnWriteArrayList<>();
    /** The running search; it goes on while it is this field's value. */
    private volatile Runnable search;

    @Override
    public void xmAddLanSearchListener(IXmOnLanSearchDevListener listener) {
        listeners.add(listener);
    }

    @Override
    public void xmRemoveLanSearchListener(IXmOnLanSearchDevListener listener) {
        listeners.remove(listener);
    }

    /** A search already running goes on and counts as begun. */
    @Override
    public synchronized void xmBeginSearchDevInLan(Context context, OnXmSimpleListener listener) {
        if (search == null) {
            search = new Runnable() {
                @Override
                public void run() {
                    TraceLog.logThread("xmLanSearch thread");
                    // Comparing with this, not with null, means that after an end followed quickly
                    // by a new begin, the old runnable exits and the new one is the only poller.
                    while (search == this) {
                        for (XmDevice device : system.api.native_xmSearchLanDevs()) {
                            for (IXmOnLanSearchDevListener l : listeners) {
                                l.onSearchedLanDev(device.deepClone());
                            }
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            TaskExecutor.submit(search);
        }
        listener.onSuc();
    }

    @Override
    public void xmEndSearchDev(OnXmSimpleListener listener) {
        // Clearing the field doesn't interrupt the current pass: its devices are still delivered
        // and it finishes its sleep before the loop sees null. The listener is told of success at
        // once.
        search = null;
        listener.onSuc();
    }
}
