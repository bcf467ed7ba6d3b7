/*
 * A static helper that tells whether a runtime permission is granted, by comparing ContextCompat's
 * result with PERMISSION_GRANTED.
 */
package com.elnodor.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class HiTools {

    /** Whether the app holds the runtime permission. */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
