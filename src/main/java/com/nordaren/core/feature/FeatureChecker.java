/*
 * Contract that every checker implements: whether a device supports a given feature action.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public interface FeatureChecker {
    boolean isSupported(XmDevice dev, XmFeatureAction action);
}
