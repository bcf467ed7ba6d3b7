/*
 * Callback for a volume query: on success it gets tip-sound on/off switches and volume levels
 * keyed by type, otherwise the error.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmVolume.TipVolumeType;
import com.nordaren.core.model.XmVolume.VolumeValueType;

import java.util.HashMap;

public interface OnXmVolumeSwitchListener {
    void onSuc(HashMap<TipVolumeType, Boolean> tipSwitches, HashMap<VolumeValueType, Integer> volumeValues);

    void onErr(XmErrInfo errInfo);
}
