/*
 * Decides whether a device supports a feature action from flag letters in the device parameter
 * string, reading only the text after its last hyphen, lowercased. Six actions are flag-tested:
 * PIR needs r, brightness w, fire smart f, new PTZ tracking t, PIR_V v and lamp D d. Subclasses
 * reject type-specific actions first and then defer here, and any action not tested below is
 * reported supported.
 */
package com.nordaren.core.feature;

import com.nordaren.util.log.AppLog;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

/**
 * 基类：根据设备参数最后一段中的标志字母判断部分功能是否支持，其余功能默认支持
 */
public class BaseFeatureChecker implements FeatureChecker {

    @Override
    public boolean isSupported(XmDevice dev, XmFeatureAction action) {
        if (action == XmFeatureAction.Feature_PIR) {
            try {
                // Example: "IPC-RW" becomes ["ipc","rw"], and the last segment "rw" contains r, so
                // PIR is supported. Split drops trailing empty strings, so "ipc-" leaves one
                // segment and the answer is false. An exception thrown while reading the parameter
                // also ends in false.
                String[] splitedString = dev.getmDevPara().toLowerCase().split("-");
                if (splitedString.length > 1) {
                    String attr = splitedString[splitedString.length - 1];
                    return attr.contains("r");
                }
            } catch (Exception e) {
            }
            return false;
        } else if (action == XmFeatureAction.Feature_brightness) {
            String param = dev.getmDevPara();
            AppLog.info("AAAAAEEEEE", "param:"+param+",getmDevType:"+dev.getmDevType());

            // Without any hyphen, brightness depends only on device type: true for type 0 and
            // false for every other type.
            if (!param.contains("-")) {
                return dev.getmDevType() == 0;
            } else {
                try {
                    // With a hyphen, brightness needs w in the last segment. If the split leaves
                    // one segment, as for "ipc-", control leaves this branch and reaches the final
                    // return true.
                    String[] splitedString = dev.getmDevPara().toLowerCase().split("-");
                    if (splitedString.length > 1) {
                        String attr = splitedString[splitedString.length - 1];
                        if (attr.contains("w")) {
                            return true;
                        } else
                            return false;
                    }
                } catch (Exception e) {
                    return false;
                }
                // 参数末段无法拆分时按默认支持处理
            }
        } else if (action == XmFeatureAction.Feature_FireSmart) {
            AppLog.info("AAAAA", "XmFeatureAction.Feature_FireSmart:" + dev.getmDevPara().toLowerCase());

            // Same last-segment test as PIR, using the letter f. The next three branches test t, v
            // and d the same way, each answering false when no second segment exists.
            try {
                String[] splitedString = dev.getmDevPara().toLowerCase().split("-");
                if (splitedString.length > 1) {
                    String attr = splitedString[splitedString.length - 1];
                    return 	attr.contains("f");

                }
            } catch (Exception e) {
            }
            return false;

        }else if (action == XmFeatureAction.Feature_PTZTrack_new) {
            AppLog.info("AAAAAEEEEE", "XmFeatureAction.Feature_PTZTrack_new:" + dev.getmDevPara().toLowerCase());

            try {
                String[] splitedString = dev.getmDevPara().toLowerCase().split("-");
                if (splitedString.length > 1) {
                    String attr = splitedString[splitedString.length - 1];
                    return 	attr.contains("t");

                }
            } catch (Exception e) {
            }
            return false;

        }else if (action == XmFeatureAction.Feature_PIR_V) {
            AppLog.info("AAAAAEEEEE", "XmFeatureAction.Feature_PIR_V:" + dev.getmDevPara().toLowerCase());

            try {
                String[] splitedString = dev.getmDevPara().toLowerCase().split("-");
                if (splitedString.length > 1) {
                    String attr = splitedString[splitedString.length - 1];
                    return 	attr.contains("v");

                }
            } catch (Exception e) {
            }
            return false;

        }else if (action == XmFeatureAction.Feature_Lamp_D) {
            AppLog.info("AAAAAEEEEE", "XmFeatureAction.Feature_Lamp_D:" + dev.getmDevPara().toLowerCase());

            try {
                String[] splitedString = dev.getmDevPara().toLowerCase().split("-");
                if (splitedString.length > 1) {
                    String attr = splitedString[splitedString.length - 1];
                    return 	attr.contains("d");

                }
            } catch (Exception e) {
            }
            return false;

        }
        // Reached by every action not tested above, and by the brightness case whose split yields
        // a single segment.
        AppLog.info("AAAAAEEEEE", "true");

        return true;
    }
}
