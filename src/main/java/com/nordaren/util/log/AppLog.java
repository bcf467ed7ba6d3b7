/*
 * Thin wrappers that send info and debug lines to the Android log.
 */
package com.nordaren.util.log;

import android.util.Log;

public class AppLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
