/*
 * Checker for device type 0. It refuses the same four PTZ-related actions, then applies the base
 * rules, under which a parameter without a hyphen makes brightness supported for this type.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class PrimaryFeatureChecker extends BaseFeatureChecker{

    @Override
    public boolean isSupported(XmDevice dev, XmFeatureAction action) {
        switch (action){
            case  Feature_360union:
            case Feature_calibrate:
            case Feature_PTZTrack:
            case Feature_PTZGuard:
                return false;
        }
        return super.isSupported(dev, action);
    }
}
