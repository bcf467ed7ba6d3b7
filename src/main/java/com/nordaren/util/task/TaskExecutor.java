package com.nordaren.util.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's tasks off the caller's thread: ordinary tasks on a shared pool, connection tasks one
 * at a time on their own thread.
 */
public class TaskExecutor {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "XmTask");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService pool = Executors.newCachedThreadPool(DAEMON);
    private static final ExecutorService connectPool = Executors.newSingleThreadExecutor(DAEMON);

    public static TaskFuture submit(Runnable task) {
        return new TaskFuture(pool.submit(task));
    }

    public static TaskFuture submitConnect(Runnable task) {
        return new TaskFuture(connectPool.submit(task));
    }

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static class TaskFuture {
        private final Future<?> future;

        TaskFuture(Future<?> future) {
            this.future = future;
        }

        public boolean isDone() {
            return future.isDone();
        }

        /**
         * Runs next once this task has finished; null when this task is already done.
         */
        public TaskFuture chain(final Runnable next) {
            if (isDone()) {
                return null;
            }
            return submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        future.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    next.run();
                }
            });
        }
    }
}
