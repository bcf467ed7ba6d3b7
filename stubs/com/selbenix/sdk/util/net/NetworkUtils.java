// Stand-in for the cloud SDK's network helper (com.selbenix.sdk, not served by any registry).
package com.selbenix.sdk.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.TimeZone;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The cloud server chosen by the phone's time zone: 1 is the UTC+8 (China) server, 2 any other.
     */
    public static int getCurrentTimeZoneServer() {
        return TimeZone.getDefault().getRawOffset() == 8 * 3600 * 1000 ? 1 : 2;
    }
}
