package com.nordaren.core.view.decoderView;

import android.graphics.Bitmap;

/**
 * Makes a bitmap the 2D texture's source; the frame loads it.
 */
class LoadBitmapTask implements Runnable {
    private final XmTextureRenderer renderer;
    private final Bitmap bitmap;

    LoadBitmapTask(XmTextureRenderer renderer, Bitmap bitmap) {
        this.renderer = renderer;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        renderer.texturePath = null;
        renderer.textureBytes = null;
        renderer.textureBitmap = bitmap;
        renderer.textureDirty = true;
    }
}
