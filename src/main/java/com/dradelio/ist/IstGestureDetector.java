/*
 * Turns fling and single-tap events from Android's GestureDetector into four delegate callbacks.
 * Horizontal flings become left or right swipes, and taps become a top-left click or a plain
 * click. Both handlers return false, so neither reports the event as consumed.
 */
package com.dradelio.ist;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class IstGestureDetector extends GestureDetector.SimpleOnGestureListener {
    public interface Delegate {
        public void onLeftSwipe();
        public void onRightSwipe();
        public void onTopLeftClick();
        public void onClick();
    }

    /**
     * A fling that drifts more than 250 px vertically is ignored, whatever its horizontal travel.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private final Delegate delegate;

    public IstGestureDetector(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any exception thrown while reading the events or inside the delegate is swallowed, and
        // the method still returns false.
        try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                //direction off path
            } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // A right-to-left fling counts as a right swipe. For example, e1.x=400 and
                // e2.x=200 gives 200 > 120, and with |velocityX| > 200 this fires onRightSwipe.
                // The mirror case fires onLeftSwipe.
                delegate.onRightSwipe();
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                delegate.onLeftSwipe();
            }
        } catch (Exception e) {
            // nothing
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Taps inside the 100 x 100 px square at the top-left corner go to onTopLeftClick. For
        // example, (50, 80) qualifies, while (50, 120) is a plain click.
        if(e.getX() < 100 && e.getY() < 100) {
            delegate.onTopLeftClick();
        } else {
            delegate.onClick();
        }

        return false;
    }
}
