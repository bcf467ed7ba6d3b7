/*
 * Parses a TF-card index file through the native API on a worker thread and reports the alarm
 * files found. A null result counts as failure, with the error taken from xmGetErrInfo, while an
 * empty list is still a success. It clears no task field on the system.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

import java.util.List;

class ParseTfIndexTask implements Runnable {

    final XmAllNetTfIndexFile indexFile;
    final String indexPath;
    final OnXmListener listener;
    final XmSystem system;

    ParseTfIndexTask(XmSystem system, XmAllNetTfIndexFile file, String outPath, OnXmListener onXmListener) {
        this.system = system;
        this.indexFile = file;
        this.indexPath = outPath;
        this.listener = onXmListener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmParseTFIndexFile thread");
        List<XmAlarmFile> alarmFiles = system.api.native_xmParseTFIndexFile(indexFile, indexPath);
        if (alarmFiles != null) {
            listener.onSuc(alarmFiles);
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
    }
}
