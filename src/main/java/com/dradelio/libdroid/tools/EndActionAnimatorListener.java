/*
 * Runs a given action when an animation ends, at most once: the action is cleared after it runs,
 * so later end callbacks do nothing.
 */
package com.dradelio.libdroid.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class EndActionAnimatorListener extends AnimatorListenerAdapter {
    private Runnable endAction;
    
    public EndActionAnimatorListener(Runnable endAction) {
        this.endAction = endAction;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null) {
            endAction.run();
            endAction = null;
        }
    }
}
