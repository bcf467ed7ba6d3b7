/*
 * Chooses a checker subclass from the device's numeric type, so each caller gets type-specific
 * exclusions layered over the shared parameter-flag checks.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.sys.XmSystem;

public class CheckerFactory {

    public static FeatureChecker forDevice(XmDevice dev){
        // A null device yields no checker, and the dispatcher treats that as unsupported.
        if (dev == null) {
            return null;
        }
        return createForDevType(dev);
    }

    private static FeatureChecker createForDevType(XmDevice dev) {
        switch (dev.getmDevType()){
            case 0:
                return new PrimaryFeatureChecker();
            case 1:
                return new NoPtzFeatureChecker();
            case 2:
                return new SidelookFeatureChecker();
            case 3:
                return new RestrictedFeatureChecker();
            case -1:
                return new UnknownTypeFeatureChecker();
            // Types other than 0 to 3 and -1 are logged and get no checker, so every action for
            // them answers false through the dispatcher.
            default:
                XmSystem.getCoreInstance().getLogger().log("@getCheckerFromParseDev unkown devtype:" + dev.getmDevType());
                return null;

        }
    }
}
