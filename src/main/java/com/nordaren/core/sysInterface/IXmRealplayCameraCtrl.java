package com.nordaren.core.sysInterface;

import com.nordaren.core.view.decoderView.RenderControl;

public interface IXmRealplayCameraCtrl {
    /** Forgets the camera security passwords entered for playing. */
    void clearSecurityPsw();

    /**
     * Starts the camera's live stream into the renderer's surface; false (with the SDK's error set)
     * when the camera can't be played.
     */
    boolean xmStart(int cameraId, RenderControl renderControl);

    /** Stops the live stream. */
    boolean xmStop();
}
