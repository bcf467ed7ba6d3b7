package com.nordaren.core.view.decoderView;

/**
 * The hook where the time overlay would advance after each drawn frame. The renderer keeps no time
 * overlay (updateTime does nothing), so there is nothing to advance.
 */
class TimeboardTask {
    static void onFrameDrawn() {
    }
}
