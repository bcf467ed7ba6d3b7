/*
 * Writes a debug-level line to the Android log under the tag "XmDebug".
 */
package com.nordaren.core.util.log;

import android.util.Log;

public class DebugLog {
    public static void log(String msg) {
        Log.d("XmDebug", msg);
    }
}
