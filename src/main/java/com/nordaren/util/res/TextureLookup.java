package com.nordaren.util.res;

import android.content.Context;

/**
 * Finds the art that textures are made from by its name.
 */
public class TextureLookup {
    /** The drawable's id, or -1 when the app has none of that name. */
    public static int findResourceId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
