/*
 * Callback told the new int volume level each time it changes.
 */
package com.nordaren.core.sysInterface;

public interface OnXmTalkVolumListener {
    void onVolumeChange(int volume);
}
