package com.dradelio.libdroid.animation.listener;

import android.view.animation.Animation;

/**
 * Animation listener where only the end has to be implemented.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
