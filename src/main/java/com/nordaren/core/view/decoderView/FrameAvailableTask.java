package com.nordaren.core.view.decoderView;

import android.graphics.SurfaceTexture;

/**
 * On the GL thread: a decoder put a frame into one of the renderer's surfaces; that surface's
 * texture is the one the next frame updates and draws.
 */
class FrameAvailableTask implements Runnable {
    private final XmTextureRenderer renderer;
    private final SurfaceTexture texture;

    FrameAvailableTask(XmTextureRenderer.FrameAvailableListener listener, SurfaceTexture texture) {
        this.renderer = listener.renderer();
        this.texture = texture;
    }

    @Override
    public void run() {
        for (int i = 0; i < renderer.surfaces.size(); i++) {
            XmTextureRenderer.SurfaceInfo surfaceInfo = renderer.surfaces.valueAt(i);
            if (surfaceInfo.texture == texture) {
                surfaceInfo.needsRefresh = true;
                renderer.curTexId = renderer.surfaces.keyAt(i);
            }
        }
    }
}
