package com.dradelio.libdroid.animation.factory;

import android.view.animation.Animation;

/**
 * Builds the page switch animations of a NavigationController.
 */
public interface NavigationAnimationFactory {
    Animation buildNextInAnimation();
    Animation buildNextOutAnimation();
    Animation buildPreviousInAnimation();
    Animation buildPreviousOutAnimation();
}
