package com.nordaren.core.view.decoderView;

/**
 * Makes encoded image bytes the 2D texture's source; the frame loads them.
 */
class LoadBytesTask implements Runnable {
    private final XmTextureRenderer renderer;
    private final byte[] bytes;

    LoadBytesTask(XmTextureRenderer renderer, byte[] bytes) {
        this.renderer = renderer;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        renderer.texturePath = null;
        renderer.textureBytes = bytes;
        renderer.textureBitmap = null;
        renderer.textureDirty = true;
    }
}
