package com.nordaren.core.view.decoderView.callback;

/**
 * Receives a camera's decoded stream data from the native player.
 */
public interface StreamCallback {
}
