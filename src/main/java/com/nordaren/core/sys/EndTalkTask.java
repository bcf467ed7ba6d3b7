/*
 * Closes a talk session opened through BeginTalkTask. If the open is still in progress, it waits
 * on TalkManager's condition until BeginTalkTask signals. It acts only when the state is Opened:
 * it moves to Closing, stops and releases the recorder, closes talk natively, and ends at NoOpen.
 * The ending flag, set by xmEndTalk, is cleared at the end of every run so that a later end
 * request can start a new task.
 */
package com.nordaren.core.sys;

import com.nordaren.util.TraceLog;
import com.nordaren.core.sysInterface.OnXmEndTalkListener;

import java.util.concurrent.TimeUnit;

class EndTalkTask implements Runnable{
    TalkManager talkManager;
    OnXmEndTalkListener listener;

    EndTalkTask(TalkManager talkManager,OnXmEndTalkListener listener){
        this.talkManager=talkManager;
        this.listener=listener;
    }
    @Override
    public void run() {
        TraceLog.logThread("xmEndTalk thread");
        // Waits for BeginTalkTask's signalAll, which follows its switch to Opened or NoOpen. The
        // state is read under the lock, so a signal cannot fall between the check and the await.
        talkManager.lock.lock();
        if(talkManager.getCurState() == TalkManager.TalkState.Opening) {

            try {
                talkManager.condition.await();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        talkManager.lock.unlock();

        if(talkManager.getCurState() == TalkManager.TalkState.Opened) {
            // Closing ends TalkRunnable's loop, which runs only while the state is Opened. It also
            // makes xmBeginTalk answer onAlreadyTalking and xmEndTalk answer onTalkClosing.
            talkManager.setCurState(TalkManager.TalkState.Closing);

            talkManager.audioRecorder.stopRecord();
            talkManager.audioRecorder.release();
            boolean ctrlres = talkManager.api.native_xmCtrlTalk(talkManager.cameraId, false);
            boolean acquired = false;

            try {
                // TalkRunnable holds this single permit while it streams. Getting it within 100 ms
                // means the loop has ended, and the permit is handed straight back. After a
                // timeout the close goes on regardless.
                acquired = talkManager.semaphore.tryAcquire(100L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(acquired) {
                talkManager.semaphore.release();
            }

            // In this branch onSuc is sent first, and onCloseTalkErr follows when the native close
            // failed, so a listener can receive both.
            if(listener != null) {
                listener.onSuc();
            }

            if(!ctrlres && listener != null) {
                talkManager.logger.log("@End talk,onCloseTalkErr err");
                listener.onCloseTalkErr(talkManager.xmSystem.xmGetErrInfo());
            }

            talkManager.setCurState(TalkManager.TalkState.NoOpen);
        } else {
            // No Opened state after the wait, for example when the open failed and BeginTalkTask
            // set NoOpen. Nothing is closed.
            talkManager.logger.log("@End talk,Condition err");
        }

        talkManager.ending = false;
    }
}
