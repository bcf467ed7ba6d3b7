/*
 * Single entry point: it picks a checker for the device and asks it, answering false when a null
 * or unmapped device gives no checker.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class FeatureCheckDispatcher {

    public boolean isSupported(XmDevice dev, XmFeatureAction action){
        FeatureChecker checker = CheckerFactory.forDevice(dev);
        if (checker == null) {
            return false;
        }
        return checker.isSupported(dev, action);
    }

}
