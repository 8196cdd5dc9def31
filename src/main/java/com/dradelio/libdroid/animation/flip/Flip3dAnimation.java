/*
 * Turns a view about a vertical axis through a given centre, with a perspective camera. execute
 * chains two of these to swap two views as if one were the back of the other: the first turns the
 * front edge-on, and its end listener swaps visibility and starts the second on the back.
 */
package com.dradelio.libdroid.animation.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.dradelio.libdroid.animation.listener.AnimationEndListener;

/**
 * Rotates a view around the vertical axis through (centerX, centerY).
 */
public class Flip3dAnimation extends Animation {
    private static final long HALF_DURATION = 175;

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    /**
     * Created in initialize, which runs before any applyTransformation call, so it is set whenever
     * the angle is applied.
     */
    private Camera camera;

    public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear between the two angles: for example, 0 to 90 at interpolatedTime 0.5 gives 45
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The camera rotates about the origin, so the matrix is shifted so that (centerX, centerY)
        // sits at the origin, rotated, and shifted back.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    /**
     * Turns front away, then turns back in around the same centre; front ends INVISIBLE and back
     * VISIBLE. Takes 350 ms.
     */
    public static void execute(final boolean forward, final View front, final View back) {
        // Both halves use the front's centre; a front that is not laid out yet has width 0 and
        // turns about its left edge.
        final float cx = front.getWidth() / 2f;
        final float cy = front.getHeight() / 2f;
        final float sign = forward ? 1f : -1f;

        // The front stops at 90 degrees, edge-on, where hiding it shows no jump; backward flips
        // turn the other way.
        Flip3dAnimation out = new Flip3dAnimation(0, 90 * sign, cx, cy);
        out.setDuration(HALF_DURATION);
        out.setInterpolator(new AccelerateInterpolator());
        out.setAnimationListener(new AnimationEndListener() {
            public void onAnimationEnd(Animation animation) {
                front.setVisibility(View.INVISIBLE);
                back.setVisibility(View.VISIBLE);
                // Starts at -90 on the same side, so the back continues the turn from edge-on to
                // flat.
                Flip3dAnimation in = new Flip3dAnimation(-90 * sign, 0, cx, cy);
                in.setDuration(HALF_DURATION);
                in.setInterpolator(new DecelerateInterpolator());
                back.startAnimation(in);
            }
        });
        front.startAnimation(out);
    }
}
