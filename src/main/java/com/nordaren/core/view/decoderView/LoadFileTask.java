package com.nordaren.core.view.decoderView;

/**
 * Makes an image file the 2D texture's source; the frame loads it.
 */
class LoadFileTask implements Runnable {
    private final XmTextureRenderer renderer;
    private final String path;

    LoadFileTask(XmTextureRenderer renderer, String path) {
        this.renderer = renderer;
        this.path = path;
    }

    @Override
    public void run() {
        renderer.texturePath = path;
        renderer.textureBytes = null;
        renderer.textureBitmap = null;
        renderer.textureDirty = true;
    }
}
