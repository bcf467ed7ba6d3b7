/*
 * Fifteen constants. ALL is declared last with ordinal 14, so inserting entries before it shifts
 * any ordinals that have been stored.
 */
package com.nordaren.core.model;

/**
 * 基本参数项，插件中有缓存的项
 */
public enum  XmInfoCacheState {
    VolumSwitchs,
    VolumValues,
    ExtraSwitchs,
    InstallState,
    WifiInfo,
    Language,
    Timezone,
    TfCardInfo,
    LedBright,
    AlarmSwitch,
    SwitchAlarm,
    MotionParam,
    Encryption,
    CloudOrder,
    ALL
}
