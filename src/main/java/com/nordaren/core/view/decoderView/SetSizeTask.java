/*
 * Carries a width and height to the GL thread. Running it there hands them to the renderer's
 * native part as a surface change.
 */
package com.nordaren.core.view.decoderView;

/**
 * Gives the native GL part a new drawing size.
 */
class SetSizeTask implements Runnable {
    private final XmTextureRenderer renderer;
    private final int width;
    private final int height;

    SetSizeTask(XmTextureRenderer renderer, int width, int height) {
        this.renderer = renderer;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        renderer.glNative.onSurfaceChange(width, height);
    }
}
