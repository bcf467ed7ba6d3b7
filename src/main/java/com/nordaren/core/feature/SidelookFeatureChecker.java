/*
 * Checker for device type 2. Only the side-look perspective is refused, and PTZ actions reach the
 * base checker, which reports them supported unless they are flag-tested.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class SidelookFeatureChecker extends BaseFeatureChecker {
    @Override
    public boolean isSupported(XmDevice dev, XmFeatureAction action) {
        switch (action){
            case Feature_perspectSidelook:
                return false;
        }
        return super.isSupported(dev, action);
    }
}
