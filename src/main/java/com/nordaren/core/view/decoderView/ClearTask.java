package com.nordaren.core.view.decoderView;

/**
 * Asks the frame to empty the 2D texture and forget its source.
 */
class ClearTask implements Runnable {
    private final XmTextureRenderer renderer;

    ClearTask(XmTextureRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.clearRequested = true;
    }
}
