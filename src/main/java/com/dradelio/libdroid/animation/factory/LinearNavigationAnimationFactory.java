/*
 * Builds the four horizontal slide animations used to switch pages; every one moves by whole
 * parent widths and lasts 300 ms.
 */
package com.dradelio.libdroid.animation.factory;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides pages horizontally: next comes in from the right, previous from the left.
 */
public class LinearNavigationAnimationFactory implements NavigationAnimationFactory {
    private static final long DURATION = 300;

    public Animation buildNextInAnimation() {
        return build(1f, 0f);
    }

    public Animation buildNextOutAnimation() {
        return build(0f, -1f);
    }

    public Animation buildPreviousInAnimation() {
        return build(-1f, 0f);
    }

    public Animation buildPreviousOutAnimation() {
        return build(0f, 1f);
    }

    /**
     * Offsets count in parent widths: for example, next-in goes from 1f (one width right, off
     * screen) to 0f (in place), while next-out leaves to -1f. There is no vertical movement.
     */
    private static Animation build(float fromX, float toX) {
        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        anim.setDuration(DURATION);
        return anim;
    }
}
