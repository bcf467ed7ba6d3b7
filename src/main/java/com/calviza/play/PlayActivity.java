/*
 * Plays one camera's live stream into an OpenGL surface for as long as the screen is in the
 * foreground. onCreate wires an ES 2 surface to the renderer. onResume resumes the surface, then
 * starts real-time play for the camera id and shows a toast if play fails. onPause stops play
 * before pausing the surface.
 */
package com.calviza.play;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.elnodor.base.HiToast;
import com.hichip.R;
import com.nordaren.core.sys.XmSystem;
import com.nordaren.core.view.decoderView.XmTextureRenderer;
import com.selbenix.BaseActivity;

/**
 * Live view of a camera (extras uid, CameraId, Owner, type): while the screen is in front, the
 * camera's stream plays into the renderer's surface.
 */
public class PlayActivity extends BaseActivity {
    private GLSurfaceView surfaceView;
    private XmTextureRenderer renderer;
    private int cameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // A missing extra gives camera id 0, which is still passed to xmStart.
        cameraId = getIntent().getIntExtra("CameraId", 0);
        surfaceView = findViewById(R.id.play_surface);
        // The ES version must be set before setRenderer, or GLSurfaceView throws.
        surfaceView.setEGLContextClientVersion(2);
        renderer = new XmTextureRenderer(this, surfaceView);
        surfaceView.setRenderer(renderer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
        // On false the screen stays open with only a toast, and onPause still calls xmStop.
        if (!XmSystem.getInstance().xmGetRealplayController().xmStart(cameraId, renderer)) {
            HiToast.showToast(this, getString(R.string.kr_loading_data_failed));
        }
    }

    @Override
    protected void onPause() {
        XmSystem.getInstance().xmGetRealplayController().xmStop();
        surfaceView.onPause();
        super.onPause();
    }
}
