package com.nordaren.util;

public class ThreadUtil {
    /**
     * Names the current thread after the task it runs, so logs and thread dumps show it.
     */
    public static void markThread(String name) {
        Thread.currentThread().setName(name);
    }
}
