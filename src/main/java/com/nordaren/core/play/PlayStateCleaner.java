package com.nordaren.core.play;

import java.util.HashMap;
import java.util.Map;

/**
 * The play state kept per camera id across screens; dropped when the account logs out.
 */
public class PlayStateCleaner {
    static final Map<Integer, Object> states = new HashMap<>();

    public static void clear() {
        synchronized (states) {
            states.clear();
        }
    }
}
