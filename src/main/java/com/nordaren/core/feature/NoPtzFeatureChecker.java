/*
 * Checker for device type 1. It refuses 360 union, calibration, PTZ tracking and PTZ guard
 * outright, and sends every other action to the parameter-flag rules of the base checker.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class NoPtzFeatureChecker extends BaseFeatureChecker {
    @Override
    public boolean isSupported(XmDevice dev, XmFeatureAction action) {
        switch (action){
            case Feature_360union:
            case  Feature_calibrate:
            case Feature_PTZTrack:
            case Feature_PTZGuard:
                return false;
        }
        return super.isSupported(dev, action);
    }
}
