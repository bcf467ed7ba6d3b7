/*
 * Controls two-way talk for one camera. xmBeginTalk and xmEndTalk check the talk permission and
 * state, then hand the slow work to BeginTalkTask and EndTalkTask on the task executor. The tasks
 * move talkState through NoOpen, Opening, Opened and Closing, and they share the lock and
 * condition so that an end request waits for a pending open. While the state is Opened, the inner
 * TalkRunnable reads recorder chunks, sends them to the device and reports the volume. It holds
 * the one-permit semaphore that EndTalkTask briefly waits for.
 */
package com.nordaren.core.sys;

import com.nordaren.util.TraceLog;
import com.nordaren.util.task.TaskExecutor;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmPermissonAction;
import com.nordaren.core.sysInterface.IXmTalkManager;
import com.nordaren.core.sysInterface.OnXmBeginTalkListener;
import com.nordaren.core.sysInterface.OnXmEndTalkListener;
import com.nordaren.core.sysInterface.OnXmTalkVolumListener;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TalkManager extends CameraManagerBase implements IXmTalkManager {
    private TalkState talkState = TalkState.NoOpen;
    /**
     * Guards talkState. Reads and writes go through getCurState and setCurState, which the tasks
     * and TalkRunnable call from other threads.
     */
    private Object stateLock = new Object();

    /**
     * Non-fair lock paired with condition. BeginTalkTask signals on it after each state change,
     * and EndTalkTask awaits on it while the state is Opening.
     */
    Lock lock = new ReentrantLock(false);
    Condition condition = lock.newCondition();
    /**
     * One permit, held by TalkRunnable for the whole of its loop. EndTalkTask tries it for 100 ms
     * to learn that the loop has stopped.
     */
    Semaphore semaphore = new Semaphore(1);
    /**
     * Replaced on every xmBeginTalk that passes the permission check, even one answered with
     * onAlreadyTalking. TalkRunnable reads it after each chunk is sent.
     */
    private OnXmTalkVolumListener volumListener;

    /**
     * A single runnable reused across sessions; BeginTalkTask queues it only while its running
     * flag is false.
     */
    TalkRunnable talkRunnable = new TalkRunnable();
    /**
     * Set by xmEndTalk when it queues an EndTalkTask and cleared by that task when it finishes. It
     * is a plain field, read and written without a lock.
     */
    boolean ending = false;
    /**
     * Recorder shared by the tasks: BeginTalkTask starts it, TalkRunnable reads it, and
     * EndTalkTask stops and releases it.
     */
    com.nordaren.core.audio.AudioRecorder audioRecorder = new com.nordaren.core.audio.AudioRecorder();

    TalkManager(int cameraId) {
        super(cameraId);
    }

    @Override
    public TalkState getCurState() {
        synchronized (stateLock) {
            return talkState;
        }
    }

    final void setCurState(TalkState state) {
        synchronized (stateLock) {
            talkState = state;
        }
    }

    @Override
    public boolean xmBeginTalk(OnXmBeginTalkListener listener, OnXmTalkVolumListener v) {
        // Without the Ctrl_Talk permission nothing is queued and false is returned; every other
        // path returns true.
        if (!this.xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Talk, this.cameraId)) {
            if (listener != null) {
                listener.onOpenTalkErr(new XmErrInfo(XmErrInfo.ERR_ID_CtrlTalk, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));
            }
            return false;
        } else {
            this.volumListener = v;
            // A request is accepted only when the state is none of Closing, Opening or Opened.
            // Opening is set here on the caller's thread before the task is queued, so a second
            // quick call gets onAlreadyTalking.
            if (this.getCurState() != TalkState.Closing && this.getCurState() != TalkState.Opening && this.getCurState() != TalkState.Opened) {
                setCurState(TalkState.Opening);
                TaskExecutor.execute(new BeginTalkTask(this, listener));
            } else {
                if (listener != null) {
                    listener.onAlreadyTalking();
                }

            }
            return true;
        }
    }


    @Override
    public boolean xmEndTalk(OnXmEndTalkListener listener) {
        if(!this.xmSystem.xmCheckPermisson(XmPermissonAction.Ctrl_Talk, this.cameraId)) {
            if (listener != null) {
                listener.onCloseTalkErr(new XmErrInfo(XmErrInfo.ERR_ID_CtrlTalk, XmErrInfo.ERR_NO_PERMISSION_DENIED, ""));
            }
            return false;
        } else {
            // Closing and NoOpen are answered at once. Other states, such as Opening or Opened,
            // fall through, so an end request made during an open is queued and waits inside
            // EndTalkTask.
            if(this.getCurState() == TalkState.Closing) {
                if(listener != null) {
                    listener.onTalkClosing();
                }
                return true;
            }

            if(this.getCurState() == TalkState.NoOpen) {
                if(listener != null) {
                    listener.onAlreadyClosed();
                }
                return true;
            }
            // ending covers the time before EndTalkTask sets Closing, including the time it spends
            // waiting on an Opening state.
            if (ending) {
                if(listener != null) {
                    listener.onTalkClosing();
                }
                return true;
            }
            ending = true;
            TaskExecutor.execute(new EndTalkTask(this, listener));
            return true;
        }
    }



    class TalkRunnable implements Runnable {
        boolean running = false;

        private TalkRunnable() {
        }

        @Override
        public synchronized void run() {
            TraceLog.logThread("TalkRunnable thread");
            // Set before the semaphore wait, so BeginTalkTask does not queue the runnable again
            // while it waits.
            running = true;
            try {
                // Blocks while EndTalkTask is holding the permit for its brief check.
                semaphore.acquire();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The loop ends when another thread moves the state off Opened, which EndTalkTask
                // does by setting Closing.
                while (getCurState() == TalkState.Opened) {
                    byte[] talkData = audioRecorder.readData();
                    if (talkData != null) {
                        // Null reads are skipped. The volume is reported after each chunk is
                        // sent, to a volume listener if one was given.
                        api.native_xmSendTalkData(cameraId, talkData, talkData.length);
                        if (volumListener != null) {
                            volumListener.onVolumeChange(audioRecorder.getVolume());
                        }
                    }

                    try {
                        // A 25 ms pause between reads, also after a null read, keeps the loop from
                        // spinning.
                        Thread.sleep(25L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                try {
                    semaphore.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleared last, also when the loop throws. BeginTalkTask queues this runnable only
                // while it is false.
                running = false;
            }
        }
    }
}
