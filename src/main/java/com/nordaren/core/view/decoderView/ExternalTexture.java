package com.nordaren.core.view.decoderView;

import android.graphics.SurfaceTexture;

/**
 * A SurfaceTexture on an external (OES) texture name: a decoder draws into it through a Surface.
 */
public class ExternalTexture extends SurfaceTexture {
    public ExternalTexture(int texName) {
        super(texName);
    }
}
