package com.nordaren.core.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's identity towards the camera cloud, read from the application's manifest meta-data
 * XM_OS_TYPE_ID_KEY (a positive number) and XM_OS_TYPE_PREFIX_KEY (the prefix of its platform user ids).
 */
public class OsTypeConfig {
    public static int osTypeId = 0;
    public static String prefix = null;
    /** The phone platform sent with each login; 1 is Android. */
    public static int platformType = 1;

    public static void load(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                osTypeId = meta.getInt("XM_OS_TYPE_ID_KEY", 0);
                prefix = meta.getString("XM_OS_TYPE_PREFIX_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean isValid(Context context) {
        return osTypeId > 0 && prefix != null && !prefix.isEmpty();
    }
}
