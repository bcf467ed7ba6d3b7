/*
 * Integer rendering-mode codes. MODE_MIN and MODE_MAX bound the valid range 0 to 4 inclusively,
 * and -1 marks an invalid state.
 */
package com.nordaren.core.model;

public class XmGlEffectMode {

    public static final int MODE_BOWL        = 4;     // 碗型
    public static final int MODE_CIRCLE      = 3;        // 地球型
    public static final int MODE_CYLINDER    = 2;      // 柱型
    public static final int MODE_BAND        = 1;          // 原始双圆型
    /**
     * The underscore in this name is a full-width character, so references must spell it exactly
     * as written.
     */
    public static final int MODE＿ORI         = 0;          // 原始视图模式
    public static final int MODE_MAX         = 4;
    public static final int MODE_MIN         = 0;
    public static final int MODE_INVALID     = -1;         	// 无效状态
}
