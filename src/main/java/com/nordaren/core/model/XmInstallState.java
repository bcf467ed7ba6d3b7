/*
 * Wraps one angle, set at construction and then read-only. Two pairs of constants share values
 * (270 and 90), so a stored angle cannot always be mapped back to a single name.
 */
package com.nordaren.core.model;

public class XmInstallState {
    public static final int SideViewAngle           = 0;
    public static final int TopViewAngle            = 90;
    public static final int BottomViewAngle         = 270;
    public static final int ShakeTopViewAngle       = 270;
    public static final int ShakeBottomViewAngle    = 90;
    public static final int InverseViewAngle        = -90;
    public static final int CardWallReverseViewAngle= 180;
    private int mAngle;

    /**
     * Accepts any int. Note that -90 and 270 describe the same direction yet compare unequal.
     */
    public XmInstallState(int angle)
    {
        mAngle = angle;
    }

    public int getmAngle() {
        return mAngle;
    }
}
