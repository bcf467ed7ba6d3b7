/*
 * Decodes a resource, an image file or encoded bytes into a Bitmap and uploads it as level 0 of a
 * GL_TEXTURE_2D name, or shrinks a texture to one blank pixel. Each path binds and configures the
 * texture first, then uploads and logs any GL error.
 */
package com.nordaren.core.view.decoderView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.nordaren.util.log.AppLog;

import java.nio.ByteBuffer;

/**
 * Fills the native GL part's 2D textures from images; runs on the GL thread.
 */
class GlUtils {
    /**
     * glGetError returns and clears one error flag, so at most one pending error is logged per
     * call.
     */
    static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR)
            AppLog.debug("GlUtils", op + ": glError " + error);
    }

    static void loadResourceTexture(Context context, int texId, int resId) {
        loadDecoded(texId, BitmapFactory.decodeResource(context.getResources(), resId));
    }

    static void loadFileTexture(Context context, int texId, String path) {
        loadDecoded(texId, BitmapFactory.decodeFile(path));
    }

    static void loadBytesTexture(Context context, int texId, byte[] bytes) {
        loadDecoded(texId, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private static void loadDecoded(int texId, Bitmap bitmap) {
        // A null bitmap means decoding failed; the texture keeps its previous image.
        if (bitmap == null) return;
        loadBitmapTexture(texId, bitmap);
        // Recycled right after upload, since texImage2D has already copied the pixels into GL.
        bitmap.recycle();
    }

    /**
     * The bitmap is not recycled here, so a caller passing its own bitmap keeps it.
     */
    static void loadBitmapTexture(int texId, Bitmap bitmap) {
        bind(texId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        checkGlError("load texture " + texId);
    }

    /** One transparent pixel in place of the texture's image. */
    static void clearTexture(int texId) {
        bind(texId);
        // allocateDirect zero-fills, so the 4 bytes are R=G=B=A=0.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, ByteBuffer.allocateDirect(4));
        checkGlError("clear texture " + texId);
    }

    /**
     * Linear filtering without mipmaps plus edge clamping is what OpenGL ES 2.0 needs to sample
     * non-power-of-two textures.
     */
    private static void bind(int texId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
