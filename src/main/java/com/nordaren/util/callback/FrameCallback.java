package com.nordaren.util.callback;

/**
 * Receives a renderer's decoded frames.
 */
public interface FrameCallback {
}
