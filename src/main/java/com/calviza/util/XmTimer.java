/*
 * Subclasses supply doInTask. The task is posted on a Handler bound to the main looper, so
 * doInTask runs on the main thread.
 */
package com.calviza.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer on the main thread: start(ms) runs doInTask after ms, once, or every ms when repeating.
 */
public abstract class XmTimer {

    private final boolean repeat;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long period;
    private boolean started;
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (repeat) {
                // A repeating timer reschedules before running doInTask, so stopIfStarted called
                // from inside doInTask still removes the next run.
                handler.postDelayed(this, period);
            } else {
                // A one-shot timer clears started first, which lets doInTask call start again.
                started = false;
            }
            doInTask();
        }
    };

    public XmTimer(boolean repeat) {
        this.repeat = repeat;
    }

    public abstract void doInTask();

    public void start(long ms) {
        period = ms;
        started = true;
        handler.postDelayed(task, ms);
    }

    public void stopIfStarted() {
        if (started) {
            handler.removeCallbacks(task);
            started = false;
        }
    }
}
