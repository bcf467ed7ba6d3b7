/*
 * Checker for device type 3, which refuses the most actions. It turns down PTZ tracking, PTZ
 * guard, 360 union, calibration and the overlooking and lookup perspectives, logging each query at
 * debug level, and leaves the rest to the base checker.
 */
package com.nordaren.core.feature;

import com.nordaren.util.log.AppLog;
import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class RestrictedFeatureChecker extends BaseFeatureChecker {
    @Override
    public boolean isSupported(XmDevice dev, XmFeatureAction action) {
        AppLog.debug("CHECK","====check== "+dev.getmDevType()+" "+action);
        switch (action){
            case Feature_PTZTrack:
            case Feature_perspectOverlooking:
            case Feature_perspectLookup:
                return false;
            case  Feature_360union:
            case Feature_calibrate:
                return false;
            case Feature_PTZGuard:
                return false;
        }
        // Feature_perspectSidelook is not listed, so it falls through to the base checker and is
        // reported supported.
        return super.isSupported(dev, action);
    }
}
