/*
 * The per-camera settings contract: each get reports its value through an OnXmListener, and each
 * set reports completion through an OnXmSimpleListener. In InfoManager both run asynchronously,
 * and the boolean returned only says the request was submitted, so results and errors arrive only
 * through the listener.
 */
package com.nordaren.core.sysInterface;

import com.nordaren.core.model.XmAlarmInfo;
import com.nordaren.core.model.XmEncryption;
import com.nordaren.core.model.XmInstallState;
import com.nordaren.core.model.XmMotionParam;
import com.nordaren.core.model.XmTFCard;
import com.nordaren.core.model.XmVolume.TipVolumeType;
import com.nordaren.core.model.XmVolume.VolumeValueType;
import com.nordaren.core.model.XmWifi;

import java.util.HashMap;
import java.util.List;

public interface IXmInfoManager {
    /**
     * In InfoManager, this drops every cached value so later gets ask the camera.
     */
    void xmResetCacheStates();

    boolean xmGetCameraVersion(OnXmListener<String> listener);

    boolean xmGetInstallState(OnXmListener<XmInstallState> listener);

    boolean xmSetInstallState(OnXmSimpleListener listener, XmInstallState state);

    boolean xmGetBreathLightState(OnXmListener<Boolean> listener);

    boolean xmSetBreathLightState(OnXmSimpleListener listener, boolean on);

    boolean xmGetSwitchAlarmState(OnXmListener<XmAlarmInfo> listener);

    /**
     * Unlike the other setters, this one takes the value before the listener.
     */
    boolean xmSetSwitchAlarmState(XmAlarmInfo info, OnXmSimpleListener listener);

    boolean xmGetEncryptionInfo(OnXmListener<XmEncryption> listener);

    boolean xmSetEncryption(OnXmSimpleListener listener, XmEncryption encryption);

    boolean xmGetTimezone(OnXmListener<Integer> listener);

    boolean xmSetTimezone(OnXmSimpleListener listener, int timezone);

    boolean xmGetRecordTime(OnXmListener<Integer> listener);

    boolean xmSetRecordTime(OnXmSimpleListener listener, int seconds);

    boolean xmGetTFCard(OnXmListener<List<XmTFCard>> listener);

    boolean xmIpcReboot(OnXmSimpleListener listener);

    /**
     * Reports switches and values as two separate maps through its own listener type, not through
     * an OnXmListener.
     */
    boolean xmGetVolumeState(OnXmVolumeSwitchListener listener);

    boolean xmSetVolumeSwitchAndValues(OnXmSimpleListener listener, HashMap<VolumeValueType, Integer> values,
                                       HashMap<TipVolumeType, Boolean> switches);

    boolean xmGetMotionParams(OnXmListener<XmMotionParam> listener);

    boolean xmSetMotionParams(OnXmSimpleListener listener, XmMotionParam param);

    boolean xmGetWifi(OnXmListener<XmWifi> listener);
}
