package com.nordaren.core.view.decoderView;

import com.nordaren.util.log.AppLog;

/**
 * Queues a piece of texture work for the GL thread.
 */
class TaskRunner implements DecodeTask {
    private final Runnable task;

    TaskRunner(Runnable task) {
        this.task = task;
    }

    @Override
    public void execute() {
        task.run();
    }

    @Override
    public void onQueued() {
        AppLog.debug("RenderTask", "queued " + task.getClass().getSimpleName());
    }
}
