package com.elnodor.utils;

import android.content.Context;

/**
 * Values in the app's SharedPreferences files, each call naming its file.
 */
public class SharePreUtils {

    public static void putBoolean(String fileName, Context context, String key, boolean value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void removeKey(String fileName, Context context, String key) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
