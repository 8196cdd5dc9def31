/*
 * Draws a circle image with value, unit and label texts, and spins it endlessly at a speed derived
 * from the backspin. Each text setter hides its view when given null and shows it otherwise.
 * setSelected dims the circle and its three texts to 0.3 alpha or restores them to full. The
 * circle's padding is recomputed from its drawable's size at construction and whenever the image
 * changes.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

/**
 * Shows a rotating backspin score circle.
 * Contains inner content like coin image, coin label etc.
 */
public class SkillTrainingBackspinScoreCirclePresenter extends Presenter {
    /**
     * Lower limit in ms for one full turn, so the circle never spins faster than one turn per 0.8
     * s.
     */
    private static final int MIN_ROTATE_DURATION = 800;
    private static final int ROTATE_DURATION_FACTOR = 4;
    private static final int MINUTE_IN_MS = 60 * 1000;
    private static final float ALPHA_SELECTED = 1.0f;
    private static final float ALPHA_NOT_SELECTED = 0.3f;

    @UiField
    private ImageView imgCircle;
    @UiField
    private TextView txtValue;
    @UiField
    private TextView txtUnit;
    @UiField
    private TextView txtLabel;
    @UiField
    private LinearLayout lytContent;

    public SkillTrainingBackspinScoreCirclePresenter(Context context) {
        super(context, R.layout.presenter_skilltraining_backspin_score_circle);
        setupPaddings();
    }

    public void setImageResource(int resId) {
        imgCircle.setImageResource(resId);
        setupPaddings();
    }

    public void setValueText(String valueText) {
        if (valueText == null) {
            txtValue.setVisibility(View.GONE);
        } else {
            txtValue.setText(valueText);
            txtValue.setVisibility(View.VISIBLE);
        }
    }

    public void setUnitText(String unitText) {
        if (unitText == null) {
            txtUnit.setVisibility(View.GONE);
        } else {
            txtUnit.setText(unitText);
            txtUnit.setVisibility(View.VISIBLE);
        }
    }

    public void setLabelText(String labelText) {
        if (labelText == null) {
            txtLabel.setVisibility(View.GONE);
        } else {
            txtLabel.setText(labelText);
            txtLabel.setVisibility(View.VISIBLE);
        }
    }

    public void setRotateAnimation(int backspin) {
        imgCircle.startAnimation(createRotateAnimation(backspin));
    }

    private Animation createRotateAnimation(int backspin) {
        // Going from 360 down to 0 around the image's centre turns it counterclockwise.
        final RotateAnimation rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        double displayBackspin = getDisplayBackspin(backspin);
        // Integer maths of 60000 / display rpm * 4, so each turn takes four times as long as one
        // real revolution. For example, a display value of 60 gives 4000 ms per turn, while 600
        // gives 400, which is then raised to 800. A display value of 0 or less skips the division
        // and also ends at 800.
        int timePerRotationMS = (displayBackspin > 0) ? MINUTE_IN_MS / getDisplayBackspin(backspin) * ROTATE_DURATION_FACTOR : 0;
        rotateAnimation.setDuration(Math.max(MIN_ROTATE_DURATION, timePerRotationMS));
        // Repeating forever with a linear interpolator gives a steady spin with no easing at each
        // turn.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    private void setupPaddings() {
        Drawable circleDrawable = imgCircle.getDrawable();
        // The padding is intrinsic height minus intrinsic width, applied on the left, right and
        // bottom only. For example, a drawable 100 wide and 120 high gets 20 px on those three
        // sides, and a wider than tall drawable gets negative padding.
        int padding = circleDrawable.getIntrinsicHeight() - circleDrawable.getIntrinsicWidth();
        imgCircle.setPadding(padding, 0, padding, padding);
    }

    private int getDisplayBackspin(int backspinValue) {
        // Scales the raw value by ShotBackspin's denominator and rounds to the nearest int. This
        // rounded value drives both the zero check and the turn duration.
        return (int) Math.round(backspinValue / FocusType.ShotBackspin.getDenominator());
    }

    public void setSelected(boolean isSelected) {
        // Alpha goes to the circle and the three texts one by one; lytContent itself is left
        // unchanged.
        setAlpha(isSelected ? ALPHA_SELECTED : ALPHA_NOT_SELECTED);
    }

    private void setAlpha(float alpha) {
        imgCircle.setAlpha(alpha);
        txtValue.setAlpha(alpha);
        txtUnit.setAlpha(alpha);
        txtLabel.setAlpha(alpha);
    }
}
