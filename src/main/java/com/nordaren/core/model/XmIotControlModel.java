/*
 * Holds the IoT light state for one camera id: an on/off flag, a mode, a colour temperature with
 * brightness, a single HSV colour, and a four-entry colour run stored as parallel hue, saturation
 * and brightness arrays. The mode, 0, 1 or 2, decides which of these setDefault resets and which
 * mergeData copies from another model; any other mode makes both do nothing. setMuiltColors and
 * getMuiltColors convert between rows of three values and the parallel arrays. Every state field
 * is also public, so it can be changed without going through the setters.
 */
package com.nordaren.core.model;

/**
 * Notes : IOT 操作
 */
public class XmIotControlModel {
    public static final int DEFAULT_KELVIN = 6500;
    public static final int DEFAULT_BRIGHT = 50;

    /**
     * Each row is {hue, saturation, brightness}. setDefault copies these values into fresh arrays
     * rather than keeping a reference to this table.
     */
    public static final float[][] DEFAULT_COLOR_RUN = {
            new float[]{288, 1, 1},
            new float[]{180, 1, 1},
            new float[]{90, 1, 1},
            new float[]{10, 1, 1}
    };

    public static final float[] DEFAULT_COLOR = new float[]{288, 1, 1};


    public int getCameraId() {
        return mCameraId;
    }

    public void setCameraId(int camera_id) {
        this.mCameraId = camera_id;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    /**
     * These three modes are the only ones that setDefault and mergeData act on.
     */
    public boolean isValidMode(){
       return  (mMode == 0 || mMode == 1 || mMode == 2);
    }

    public int getOpenState() {
        return mOpenState;
    }

    public void setOpenState(int open_state) {
        this.mOpenState = open_state;
    }

    /**
     * 0 becomes 1 and any other value becomes 0. For example, a state of 2 toggles to 0, and
     * isOpen only ever treats 1 as open.
     */
    public void switchOpenState() {
        mOpenState = mOpenState == 0 ? 1 : 0;
    }

    public int getColorTempKelvin() {
        return mColorTempKelvin;
    }

    public void setColorTempKelvin(int color_temp) {
        this.mColorTempKelvin = color_temp;
    }

    public int getTempBrightness() {
        return mTempBrightness;
    }

    public void setTempBrightness(int temp_brightness) {
        this.mTempBrightness = temp_brightness;
    }


    public void setSingleHsvColor(float hue, float saturation, float brightness) {
        mSingleHue = hue;
        mSingleSaturation = saturation;
        mSingleBrightness = brightness;
    }

    /**
     * A null array, or one shorter than three, keeps the previous colour; elements past index 2
     * are ignored.
     */
    public void setSingleHsvColor(float[] hsvs) {
        if (hsvs == null || hsvs.length < 3) {
            return;
        }
        mSingleHue = hsvs[0];
        mSingleSaturation = hsvs[1];
        mSingleBrightness = hsvs[2];
    }

    /**
     * Checks the multi-colour arrays, not the single-colour fields. On a fresh model, or after
     * setSingleHsvColor alone, it therefore returns null.
     */
    public float[] getSingleHsvColor() {
        if (mHue == null || mSaturation == null || mBrightness == null || mHue.length < 1 || mSaturation.length < 1 || mBrightness.length < 1) {
            return null;
        }
        return new float[]{mSingleHue, mSingleSaturation, mSingleBrightness};
    }

    /**
     * Takes the first four rows, of at least three values each. Null or fewer rows leave the
     * current colours untouched; otherwise all three arrays are replaced.
     */
    public void setMuiltColors(float[][] muiltColor) {
        if (muiltColor == null || muiltColor.length < 4) {
            return;
        }
        mHue = new float[4];
        mSaturation = new float[4];
        mBrightness = new float[4];
        // A null row, or one with fewer than three values, throws after the three arrays have
        // already been replaced, leaving the entries not yet filled at 0.
        for (int i = 0; i < mHue.length; i++) {
            mHue[i] = muiltColor[i][0];
            mSaturation[i] = muiltColor[i][1];
            mBrightness[i] = muiltColor[i][2];
        }
    }

    /**
     * Builds fresh 4×3 rows, so changing the returned array does not change the model. Returns
     * null when any array is missing or shorter than four.
     */
    public float[][] getMuiltColors() {
        if (mHue == null || mSaturation == null || mBrightness == null || mHue.length < 4 || mSaturation.length < 4 || mBrightness.length < 4) {
            return null;
        }
        float[][] muiltColor = new float[4][3];
        for (int i = 0; i < muiltColor.length; i++) {
            muiltColor[i][0] = mHue[i];
            muiltColor[i][1] = mSaturation[i];
            muiltColor[i][2] = mBrightness[i];
        }
        return muiltColor;
    }

    /**
     * Besides what the inline notes list, modes 0 and 1 also reset the four-colour run, while mode
     * 2 leaves it alone. For mode 1 the result is brightness 50 at 6500 K.
     */
    public void setDefault() {
        if (mMode == 0) {  //单一彩色时，只需要颜色，不需要色温和亮度
            setSingleHsvColor(DEFAULT_COLOR);
            setMuiltColors(DEFAULT_COLOR_RUN);
        } else if (mMode == 1) {  //随灯色温时，需要设置色温和亮度
            setTempBrightness(DEFAULT_BRIGHT);
            setColorTempKelvin(DEFAULT_KELVIN);
            setMuiltColors(DEFAULT_COLOR_RUN);
        }else if(mMode == 2){ //自定义彩色时，需要设置色温，亮度，全色系颜色
            setTempBrightness(DEFAULT_BRIGHT);
            setColorTempKelvin(DEFAULT_KELVIN);
            setSingleHsvColor(DEFAULT_COLOR);
        }
    }

    public boolean isOpen() {
        return mOpenState == 1;
    }

    /**
     * This model's own mode, not the source's, chooses which fields are copied; with mode 0, 1 or
     * 2, a null model throws NullPointerException. When the source has no colour arrays, or fewer
     * than four entries for the run, its colour getters return null and the setters keep this
     * model's current colours. Temperature and brightness, by contrast, are overwritten.
     */
    public void mergeData(XmIotControlModel model) {
        if (mMode == 0) {  //单一彩色时，只需要颜色，不需要色温和亮度
            setSingleHsvColor(model.getSingleHsvColor());
            setMuiltColors(model.getMuiltColors());
        } else if (mMode == 1) {  //随灯色温时，需要设置色温和亮度
            setTempBrightness(model.getTempBrightness());
            setColorTempKelvin(model.getColorTempKelvin());
            setMuiltColors(model.getMuiltColors());
        }else if(mMode == 2){ //自定义彩色时，需要设置色温，亮度，全色系颜色
            setTempBrightness(model.getTempBrightness());
            setColorTempKelvin(model.getColorTempKelvin());
            setSingleHsvColor(model.getSingleHsvColor());
        }
    }

    /**
     * mVersion has no accessor and is used by no method in this class.
     */
    public int mCameraId;
    public int mMode;
    public int mOpenState;
    public int mColorTempKelvin;
    public int mTempBrightness;
    public String mVersion;

    public float mSingleHue;
    public float mSingleSaturation;
    public float mSingleBrightness;

    /**
     * Parallel arrays indexed by colour slot 0 to 3, where entry i of each array forms row i. They
     * start null, so both colour getters return null until setMuiltColors has run.
     */
    public float[] mHue;
    public float[] mSaturation;
    public float[] mBrightness;
}
