package com.nordaren.core.view.decoderView;

/**
 * On the GL thread: a decoded YUV frame waits in the native textures, so the next frame draws.
 */
class YuvFrameTask implements Runnable {
    private final XmTextureRenderer renderer;

    YuvFrameTask(XmTextureRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        XmTextureRenderer.SurfaceInfo surfaceInfo = renderer.surfaces.get(1);
        if (surfaceInfo != null)
            surfaceInfo.needsRefresh = true;
    }
}
