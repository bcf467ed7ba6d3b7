package com.nordaren.core.sys;

import com.nordaren.core.model.XmAllNetTfIndexFile;
import com.nordaren.core.sysInterface.OnXmListener;

/**
 * The same parse with no task field to clear, so several may run at once.
 */
class ParseAllNetTfIndexFileParallTask extends ParseAllNetTfIndexFileTask {
    ParseAllNetTfIndexFileParallTask(XmSystem system, XmAllNetTfIndexFile indexFile, OnXmListener listener) {
        super(system, indexFile, listener);
    }

    @Override
    void finish() {
    }
}
