/*
 * Carries a camera's motion-detection sensitivity as one int, set in the constructor and
 * replaceable later through setDetectionSense.
 */
package com.nordaren.core.model;

/**
 * A camera's motion detection settings.
 */
public class XmMotionParam {
    private int detectionSense;

    public XmMotionParam(int detectionSense) {
        this.detectionSense = detectionSense;
    }

    public int getDetectionSense() {
        return detectionSense;
    }

    public void setDetectionSense(int detectionSense) {
        this.detectionSense = detectionSense;
    }
}
