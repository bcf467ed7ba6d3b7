package com.nordaren.core.view.decoderView;

import android.graphics.Bitmap;

import com.nordaren.core.view.decoderView.listener.FrameListener;

/**
 * What a player sees of the renderer: the surfaces it decodes into (null until the GL surface
 * exists) and the textures and settings it asks the GL thread to apply.
 */
public interface RenderControl {
    SurfaceWrapper getSurface(int drawMode);

    void setFrameListener(FrameListener frameListener);

    void rebuildTextureSurface(boolean wait);

    void setDrawEnabled(boolean drawEnabled);

    void setDrawSuspended(boolean drawSuspended);

    boolean loadTextureFromPath(String path);

    boolean loadTextureFromBytes(byte[] buf);

    boolean loadTextureFromBitmap(Bitmap bitmap);

    boolean loadPanoFromPath(String path);

    void hideTimeboard();

    boolean setSurfaceSize(int width, int height);

    void requestYuvFrame(boolean reboot);

    boolean setStreamRenderEnabled(boolean enabled);

    void onYUVFrameAvailable();
}
