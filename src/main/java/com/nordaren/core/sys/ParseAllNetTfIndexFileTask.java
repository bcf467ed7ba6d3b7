/*
 * Calls the native parser once for the index file and passes the resulting alarm file list to the
 * listener, or the system's error info when the parser returns null. finish runs after either
 * callback and clears system.netTfIndexTask.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmAlarmFile;
import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.util.ThreadUtil;

import java.util.List;

/**
 * Parses a whole downloaded TF index into its alarm files.
 */
class ParseAllNetTfIndexFileTask implements Runnable {
    final XmSystem system;
    final XmAllNetTfIndexFile indexFile;
    final OnXmListener listener;

    ParseAllNetTfIndexFileTask(XmSystem system, XmAllNetTfIndexFile indexFile, OnXmListener listener) {
        this.system = system;
        this.indexFile = indexFile;
        this.listener = listener;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("xmParseAllNetTfIndexFile thread");
        List<XmAlarmFile> files = system.api.native_xmParseAllNetTfIndexFile(indexFile);
        if (files != null) {
            listener.onSuc(files);
        } else {
            listener.onErr(system.xmGetErrInfo());
        }
        finish();
    }

    /**
     * Called last in run, after the listener; a subclass may override it to clear nothing.
     */
    void finish() {
        system.netTfIndexTask = null;
    }
}
