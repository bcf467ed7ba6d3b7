package com.nordaren.core.view.decoderView;

/**
 * Makes an image file the panorama texture's source; the frame loads it.
 */
class LoadPanoTask implements Runnable {
    private final XmTextureRenderer renderer;
    private final String path;

    LoadPanoTask(XmTextureRenderer renderer, String path) {
        this.renderer = renderer;
        this.path = path;
    }

    @Override
    public void run() {
        renderer.panoPath = path;
        renderer.panoDirty = true;
    }
}
