package com.nordaren.core.view.decoderView;

import com.nordaren.util.callback.FrameCallback;

/**
 * The renderer's own frame callback; yuv tells whether its frames come as YUV data.
 */
class FrameSink implements FrameCallback {
    final XmTextureRenderer renderer;
    final boolean yuv;

    FrameSink(XmTextureRenderer renderer, boolean yuv) {
        this.renderer = renderer;
        this.yuv = yuv;
    }
}
