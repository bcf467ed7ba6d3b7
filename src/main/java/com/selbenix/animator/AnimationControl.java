package com.selbenix.animator;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationControl {

    /**
     * The ring that spreads and fades around the centre picture while a device is being set up or
     * is alarming, repeated until the view clears it.
     */
    public static AnimationSet stratAnimation_configWifi() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        for (Animation animation : new Animation[]{scale, alpha}) {
            animation.setRepeatCount(Animation.INFINITE);
            set.addAnimation(animation);
        }
        set.setDuration(1500);
        return set;
    }
}
