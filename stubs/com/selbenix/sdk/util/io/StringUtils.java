// Stand-in for the cloud SDK's string helper (com.selbenix.sdk, not served by any registry).
package com.selbenix.sdk.util.io;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
