// Stand-in for the camera maker's logger library (com.xm.logger_lib): processing log entries go to
// android.util.Log.
package com.xm.logger_lib;

import android.util.Log;

import java.util.Arrays;

public class XmLogger {
    public static void logProcessing(LogAction action, LogArg... args) {
        Log.i("XmLogger", action + " " + Arrays.toString(args));
    }
}
