package com.nordaren.core.view.decoderView;

/**
 * Work queued for the renderer's GL thread; it runs at the start of the next frame.
 */
public interface DecodeTask {
    void execute();

    void onQueued();
}
