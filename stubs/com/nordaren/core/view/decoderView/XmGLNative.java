// Stand-in for the renderer's native GL part (the camera SDK's GL library): it names the textures
// the renderer fills and keeps the surface's state; it draws nothing.
package com.nordaren.core.view.decoderView;

public class XmGLNative {
    private static final int STREAM_TEX = 1, BORDER_TEX = 2, PANO_TEX = 3, TIME_TEX = 4, TEX_2D = 5;

    private boolean created;
    int width, height;

    public XmGLNative(float glVersion) {
    }

    public void onSurfaceCreate(float glVersion) {
        created = true;
    }

    public void onSurfaceChange(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onSurfaceDestory() {
        created = false;
    }

    public void nativeDestory() {
        created = false;
    }

    /** The stand-in decodes no YUV planes, so it has no YUV textures to name anew. */
    public void rebuildYUVTextureId() {
    }

    public int getStreamTextureId(boolean yuv) {
        return STREAM_TEX;
    }

    public int getBorderTextureId() {
        return BORDER_TEX;
    }

    public int getPanoTextureId() {
        return PANO_TEX;
    }

    public int getTimeTextureId() {
        return TIME_TEX;
    }

    public int get2DTextureId() {
        return TEX_2D;
    }

    /** The plain view of the stream (XmGlEffectMode.MODE＿ORI). */
    public int getDrawMode() {
        return 0;
    }

    /** The stand-in draws no time overlay. */
    public void setTimeboardDrawable(boolean drawable) {
    }

    public void onBeforeDrawFrame() {
    }

    /** 0 for a drawn frame, -1 without a surface. */
    public int onDrawFrame(float glVersion) {
        return created ? 0 : -1;
    }
}
