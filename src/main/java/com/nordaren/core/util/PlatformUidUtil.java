package com.nordaren.core.util;

import android.content.Context;

import com.nordaren.core.config.OsTypeConfig;

import java.util.Locale;

/**
 * The camera cloud knows an app's users by platform uid: the app's prefix (OsTypeConfig.prefix), a
 * colon, then the user name.
 */
public class PlatformUidUtil {
    public static String toPlatformUid(String name) {
        String head = OsTypeConfig.prefix + ":";
        if (name == null || name.startsWith(head)) {
            return name;
        }
        return head + name;
    }

    public static String fromPlatformUid(String uid) {
        String head = OsTypeConfig.prefix + ":";
        if (uid != null && uid.startsWith(head)) {
            return uid.substring(head.length());
        }
        return uid;
    }

    public static String getLocaleLang(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        return locale.getLanguage();
    }
}
