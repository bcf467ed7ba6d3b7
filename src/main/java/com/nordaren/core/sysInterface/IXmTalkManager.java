/*
 * Starts and ends talk, exposes the current TalkState, and reports through separate begin, end and
 * volume listeners.
 */
package com.nordaren.core.sysInterface;

public interface IXmTalkManager {
    enum TalkState {NoOpen, Opening, Opened, Closing}

    TalkState getCurState();

    boolean xmBeginTalk(OnXmBeginTalkListener listener, OnXmTalkVolumListener volumListener);

    boolean xmEndTalk(OnXmEndTalkListener listener);
}
