package com.nordaren.core.view.decoderView;

import android.view.Surface;

/**
 * A renderer's Surface as handed to a player; marked released when the renderer replaces it.
 */
public class SurfaceWrapper {
    private final Surface surface;
    private volatile boolean released;

    public SurfaceWrapper(Surface surface) {
        this.surface = surface;
    }

    public void release() {
        surface.release();
    }

    public void setReleased(boolean released) {
        this.released = released;
    }
}
