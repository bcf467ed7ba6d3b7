/*
 * Declares one accessor that returns an array of XmPanoEx panoramas.
 */
package com.nordaren.core.sys;

import com.nordaren.core.model.XmPanoEx;

public interface PanoProvider {
    XmPanoEx[] getPanoramas();
}
