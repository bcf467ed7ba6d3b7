package com.nordaren.core.view.decoderView;

import com.nordaren.core.view.decoderView.callback.StreamCallback;

/**
 * Takes the callback that receives decoded stream data.
 */
public interface StreamCallbackHost {
    void setStreamCallback(StreamCallback callback);
}
