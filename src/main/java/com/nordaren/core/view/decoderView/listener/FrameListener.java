package com.nordaren.core.view.decoderView.listener;

/**
 * Set on a renderer by a caller that wants to hear about its frames.
 */
public interface FrameListener {
}
