/*
 * Runs the opening half of a talk session off the caller's thread. It asks the native layer to
 * open talk for the camera, starts the audio recorder, and moves the TalkManager state from
 * Opening to Opened or back to NoOpen. Each of the three outcomes ends with signalAll on the
 * manager's condition, so a waiting EndTalkTask can go on. On success it queues the shared
 * TalkRunnable, which streams recorded audio while the state stays Opened, and then reports onSuc.
 */
package com.nordaren.core.sys;

import com.nordaren.core.audio.AudioRecorder;
import com.nordaren.util.TraceLog;
import com.nordaren.util.task.TaskExecutor;
import com.nordaren.core.sysInterface.OnXmBeginTalkListener;

class BeginTalkTask implements Runnable{
    TalkManager talkManager;
    OnXmBeginTalkListener listener;
    BeginTalkTask(TalkManager talkManager,OnXmBeginTalkListener listener){
        this.talkManager=talkManager;
        this.listener=listener;
    }


    @Override
    public void run() {
        TraceLog.logThread("xmBeginTalk thread");
        // The device-side open comes first; if it fails, the recorder is never touched.
        boolean ctrlres = talkManager.api.native_xmCtrlTalk(talkManager.cameraId, true);
        if(!ctrlres) {
            if(listener != null) {
                listener.onOpenTalkErr(talkManager.xmSystem.xmGetErrInfo());
            }

            talkManager.setCurState(TalkManager.TalkState.NoOpen);
            // A waiting EndTalkTask wakes and finds NoOpen.
            talkManager.lock.lock();
            talkManager.condition.signalAll();
            talkManager.lock.unlock();
        } else {
            // A null listener is only left untold; the state still moves on.
            talkManager.audioRecorder.startRecord();
            // -2 means the recorder could not start without the record permission
            if(talkManager.audioRecorder.getRecordState() == AudioRecorder.STATE_NO_PERMISSION) {
                // Closes the device-side talk that was just opened, so the device is not left open
                // while the state returns to NoOpen.
                talkManager.api.native_xmCtrlTalk(talkManager.cameraId, false);
                if(listener != null) {
                    listener.onNoRecordPermission();
                }
                talkManager.setCurState(TalkManager.TalkState.NoOpen);
                talkManager.lock.lock();
                talkManager.condition.signalAll();
                talkManager.lock.unlock();
                return;

             }

            // Opened is set before the signal and before TalkRunnable is queued, because the
            // runnable's loop runs only while the state reads Opened.
            talkManager.setCurState(TalkManager.TalkState.Opened);
            talkManager.lock.lock();

            try {
                talkManager.condition.signalAll();
            } catch (Exception e) {
                e.printStackTrace();
            }

            talkManager.lock.unlock();
            // The shared runnable is queued only while its running flag is false. A loop left over
            // from an earlier session that still sees Opened simply keeps streaming.
            if(!talkManager.talkRunnable.running) {
                TaskExecutor.execute(talkManager.talkRunnable);
            }

            // Success is reported last, after the state is Opened and streaming has been queued.
            if(listener != null) {
                listener.onSuc();
            }
        }
    }
}
