/*
 * Checker for type -1. It refuses PTZ tracking, PTZ guard, 360 union and calibration, then applies
 * the base flag rules, where brightness without a hyphen is false because the type is not 0.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class UnknownTypeFeatureChecker extends BaseFeatureChecker {
    @Override
    public boolean isSupported(XmDevice dev, XmFeatureAction action) {
        switch (action){
            case Feature_PTZTrack:
            case Feature_PTZGuard:
            case  Feature_360union:
            case Feature_calibrate:
                return false;
        }
        return super.isSupported(dev, action);
    }
}
