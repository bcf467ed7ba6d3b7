/*
 * Drives XmTextureRenderer's GL callbacks by hand and checks how texture requests are handled.
 * Loads and clears asked for between frames are held until the next onDrawFrame, where the one
 * asked for last holds, and each of the three frames drawn calls the draw callback once.
 */
package com.nordaren.core.view.decoderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** GL draws nothing here: the test drives the renderer's GL callbacks itself, on the XmGLNative stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XmTextureRendererTest {
    @Test
    public void queuedTextureWorkRunsInOrderOnTheNextFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmTextureRenderer renderer = new XmTextureRenderer(app, new GLSurfaceView(app));
        // A one-element array lets the anonymous callback bump a count that the test reads back.
        // Three onDrawFrame calls below should leave it at 3.
        final int[] drawn = {0};
        renderer.setDrawCallback(new XmTextureRenderer.DrawCallback() {
            public void onDraw() {
                drawn[0]++;
            }
        });
        // Surface 1 exists only after the GL surface has been created and sized. Before that,
        // getSurface returns null.
        assertNull(renderer.getSurface(1));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 640, 360);
        assertEquals(640, renderer.glNative.width);
        assertNotNull(renderer.getSurface(1));

        // A real file on disk, so the path load has something to point at. The same bytes are also
        // handed to the bytes load.
        File file = File.createTempFile("still", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G'};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        String path = file.getPath();
        renderer.loadTextureFromPath(path);
        renderer.loadTextureFromBytes(bytes);
        // Both loads are only queued at this point: the path is not set even though
        // loadTextureFromPath ran first.
        assertNull(renderer.texturePath);
        // a decoded frame arrives in the stream's surface
        new FrameAvailableTask(renderer.new FrameAvailableListener(), renderer.surfaces.get(1).texture).run();
        renderer.onDrawFrame(null);
        // The bytes load was asked for after the path load, so after the frame it is the one that
        // holds: the path stays null, the same array is kept, and the dirty flag is consumed.
        assertNull(renderer.texturePath);
        assertSame(bytes, renderer.textureBytes);
        assertFalse(renderer.textureDirty);
        assertEquals(1, drawn[0]);

        // clearTextures is deferred in the same way. The next frame drops the bytes and resets
        // clearRequested.
        renderer.clearTextures();
        renderer.onDrawFrame(null);
        assertNull(renderer.textureBytes);
        assertFalse(renderer.clearRequested);

        // A path load on its own is applied on its frame. drawn reaches 3 because each onDrawFrame
        // ran the callback.
        renderer.loadTextureFromPath(path);
        renderer.onDrawFrame(null);
        assertEquals(path, renderer.texturePath);
        assertFalse(renderer.textureDirty);
        assertEquals(3, drawn[0]);
    }
}
