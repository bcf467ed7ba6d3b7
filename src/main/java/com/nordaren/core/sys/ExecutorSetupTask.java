package com.nordaren.core.sys;

import com.nordaren.util.ThreadUtil;

/**
 * The system's first task: it starts the executor's first thread and logs the SDK version.
 */
class ExecutorSetupTask implements Runnable {
    final XmSystem system;

    ExecutorSetupTask(XmSystem system) {
        this.system = system;
    }

    @Override
    public void run() {
        ThreadUtil.markThread("executor setup");
        system.logger.log("@XmSystem executor ready, sdk version:" + system.xmGetSDKVersion());
    }
}
