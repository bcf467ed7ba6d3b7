package com.nordaren.core.sys;

import android.content.Context;

import com.nordaren.core.model.XmAccount;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sysInterface.IXmBinderManager;
import com.nordaren.core.sysInterface.OnXmBindListener;
import com.nordaren.core.util.PlatformUidUtil;
import com.nordaren.util.TraceLog;
import com.nordaren.util.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds new cameras to the account. One work runs at a time: a new begin ends the one before.
 */
class BinderManagerImpl implements IXmBinderManager {
    final Context context;
    final XmSystem system = (XmSystem) XmSystem.getInstance();
    private volatile OnXmBindListener listener;
    private Work work;

    BinderManagerImpl(Context context) {
        this.context = context;
    }

    /**
     * Sends the Wi-Fi (when ssid is set) and watches for the camera, every 200 ms until it is found
     * or the work is stopped. A smart config binds the cameras that joined the Wi-Fi through it; a
     * LAN work the camera of its uuid once a LAN search finds it.
     */
    class Work implements Runnable {
        volatile boolean sending, searching = true;
        final String ssid, password, uuid;
        final List<String> joined = new ArrayList<>();

        Work(String ssid, String password, String uuid) {
            this.ssid = ssid;
            this.password = password;
            this.uuid = uuid;
            sending = ssid != null;
        }

        @Override
        public void run() {
            TraceLog.logThread("xmBinder thread");
            while (searching) {
                if (sending) {
                    joined.addAll(system.api.native_xmSmartConfig(ssid, password));
                }
                if (uuid != null) {
                    for (XmDevice d : system.api.native_xmSearchLanDevs()) {
                        if (d.getmUuid().equalsIgnoreCase(uuid) && !joined.contains(uuid)) {
                            joined.add(uuid);
                        }
                    }
                }
                if (searching && !joined.isEmpty()) {
                    bind(joined.remove(0));
                    return;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Reports whether the camera was free and is now bound, or whose it is. */
    void bind(String uuid) {
        OnXmBindListener l = listener;
        String owner = system.api.native_xmGetBindState(uuid);
        XmAccount me = system.xmGetCurAccount();
        if (l == null) {
            return;
        }
        if (owner == null) {
            l.addErr(uuid, system.xmGetErrInfo());
        } else if (!owner.isEmpty()) {
            owner = PlatformUidUtil.fromPlatformUid(owner);
            if (me != null && owner.equals(me.getmUsername())) {
                l.addedBySelf(uuid, owner);
            } else {
                l.addedByOther(uuid, owner);
            }
        } else {
            XmDevice device = system.api.native_xmBindDevice(uuid);
            if (device == null) {
                l.addErr(uuid, system.xmGetErrInfo());
            } else {
                l.addedSuccess(device);
            }
        }
    }

    private synchronized void begin(Work next) {
        exitAllWork();
        work = next;
        TaskExecutor.submit(next);
    }

    @Override
    public void setOnBindListener(OnXmBindListener listener) {
        this.listener = listener;
    }

    @Override
    public void beginWork(Context context, String ssid, String password) {
        begin(new Work(ssid, password, null));
    }

    @Override
    public void beginLanWork(Context context, String uuid, String ipcIp) {
        begin(new Work(null, null, uuid));
    }

    @Override
    public synchronized void exitSendWork() {
        if (work != null) {
            work.sending = false;
        }
    }

    @Override
    public synchronized void exitSearchWork() {
        if (work != null) {
            work.searching = false;
        }
    }

    @Override
    public synchronized void exitAllWork() {
        exitSendWork();
        exitSearchWork();
        work = null;
    }
}
