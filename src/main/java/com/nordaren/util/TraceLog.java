package com.nordaren.util;

import android.util.Log;

/**
 * Traces which thread a task runs on.
 */
public class TraceLog {
    public static void logThread(String task) {
        Log.d("TraceLog", task + " on " + Thread.currentThread().getName());
    }
}
