package com.nordaren.core.util;

import android.content.Context;

/**
 * Holds the application context that the SDK's network queries run against.
 */
public class NetworkInfoUtil {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
