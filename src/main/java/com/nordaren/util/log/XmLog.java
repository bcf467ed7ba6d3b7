/*
 * Passes info and debug messages straight to the Android log under the given tag.
 */
package com.nordaren.util.log;

import android.util.Log;

public class XmLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
