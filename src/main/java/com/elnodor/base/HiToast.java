package com.elnodor.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. A new message replaces the one still showing, so quick repeats don't queue up.
 */
public class HiToast {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
