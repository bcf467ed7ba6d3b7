/*
 * Completes a SearchTfIndexFileTask when the TF index file event reports the final packet. It
 * unregisters itself, releases the task's semaphore so the task's five-second wait ends, and calls
 * the task's onSuc. Packets before the last one are ignored.
 */
package com.nordaren.core.sys;

import com.nordaren.core.util.log.DebugLog;
import com.nordaren.core.event.XmSysEvent;
import com.nordaren.core.model.XmNetTfIndexFileInfo;

import java.util.concurrent.Semaphore;

class TfIndexFileInfoListener implements XmSysEvent.OnXmNetTfIndexFileInfoListener {
    SearchTfIndexFileTask task;
    Semaphore semaphore;

    TfIndexFileInfoListener(SearchTfIndexFileTask task,Semaphore semaphore){
        this.task=task;
        this.semaphore=semaphore;
    }
    @Override
    public void onCallback(XmNetTfIndexFileInfo info) {
        // Done when the current packet equals the total: for 3 of 3 it finishes, for 2 of 3 it
        // does nothing.
        if(info.getCurrentPacketNum() == info.getTotalPacketNum()) {
            task.system.xmGetSysEventDistributor().unregisterOnNetTfIndexFileInfoListener(this);
            DebugLog.log("download index:OnXmNetTfIndexFileInfoListener:" + info.getDevice_id());
            // Released before onSuc, so the task's wait ends without depending on how long the
            // callback takes.
            semaphore.release();
            task.callback.onSuc();
        }
    }
}
