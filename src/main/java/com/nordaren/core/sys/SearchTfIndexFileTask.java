/*
 * Runs a TF card index file search that completes through an event rather than a return value. It
 * takes the only permit of a new one-permit semaphore, registers a TfIndexFileInfoListener that
 * holds that semaphore, starts the native search, and then waits up to five seconds for the permit
 * to come back. The listener releases the permit and reports success when the last packet arrives.
 * A timeout or an interrupt reports the last error info instead.
 */
package com.nordaren.core.sys;

import com.nordaren.util.TraceLog;
import com.nordaren.core.model.XmShmTime;
import com.nordaren.core.sysInterface.OnXmSimpleListener;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

class SearchTfIndexFileTask implements Runnable{
    XmSystem system;
    OnXmSimpleListener callback;
    int cameraId;
    XmShmTime time;
    String indexPath;

    SearchTfIndexFileTask(XmSystem sysman, OnXmSimpleListener listener, int cameraId,XmShmTime time,String path){
        system=sysman;
        callback=listener;
        this.cameraId=cameraId;
        this.time=time;
        indexPath=path;
    }
    @Override
    public void run() {
        TraceLog.logThread("xmSearchTfIndexFile thread");
        final Semaphore semaphore = new Semaphore(1);
        try {
            // The permit is taken before the search, so the later tryAcquire can succeed only
            // after the listener releases it.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        // The listener is registered before the native call, so a final packet that arrives
        // quickly is still seen.
        this.system.xmGetSysEventDistributor().registerOnNetTfIndexFileInfoListener(new TfIndexFileInfoListener(this, semaphore));
        // Completion is judged by the event, not by this call's return value.
        system.api.native_xmSearchRemoteIndexFile(cameraId,time,indexPath);

        try {
            // A success within the window leads to no call here, because the listener has already
            // sent onSuc.
            if(!semaphore.tryAcquire(5L, TimeUnit.SECONDS)) {
                callback.onErr(system.xmGetErrInfo());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback.onErr(system.xmGetErrInfo());
        }
    }
}
