/*
 * Shows a backspin value in rpm through ShootingPresenter. Each rpm is turned into an angle, and
 * the same value is passed to the glow background presenter so its colour follows the shot. The
 * constructor places labels at the rpm limits 110, 130, 150 and 160, plus two fixed "not enough"
 * and "too much" texts.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.ShootingPresenter;
import com.dradelio.libdroid.tools.DpVisitor;

/**
 * Presenter which shows coins depending on backspin value
 */
public class SkillTrainingBackspinPresenter extends ShootingPresenter<Integer> {
    private static final int RPM_START_VALUE = 90;
    private static final float MIN_ROTATION_ANGLE = 10;
    private static final float MAX_ROTATION_ANGLE = 350;

    private static final float RPM_ANGLE_RATIO = 3.6F;

    /**
     * These are the same limits at which SkillTrainingBackspinBgPresenter switches its glow
     * colour, so the labels line up with the colour bands.
     */
    private static final int[] LABELS = {110, 130, 150, 160};

    private final SkillTrainingBackspinBgPresenter bgGlow;

    public SkillTrainingBackspinPresenter(Context context, SkillTrainingBackspinBgPresenter bgGlow) {
        super(context, R.layout.presenter_skilltraining_backspin);
        this.bgGlow = bgGlow;
        addLabels();
    }

    private void addLabels() {
        int textPadding = DpVisitor.toPixels(20.0F);
        int textOutsidePadding = -DpVisitor.toPixels(35.0F);

        for (int label : LABELS) {
            addLabel(Integer.toString(label), textPadding, getAngleFromBackspin(label));
        }

        // These two texts sit at fixed angles of 35 and -35 with a negative padding, rather than
        // at angles computed from an rpm.
        addLabel(R.string.activityQuickTraining_notEnough, textOutsidePadding, 35, R.style.TextSmallNormalWhite);
        addLabel(R.string.activityQuickTraining_tooMuch, textOutsidePadding, -35, R.style.TextSmallNormalWhite);
    }


    private static float getAngleFromBackspin(int backspin) {
        // The angle is 3.6 degrees per rpm above 90, clamped to the range 10 to 350. So 110 rpm
        // gives 72, 130 gives 144, 150 gives 216 and 160 gives 252. Anything at 92 or below gives
        // 10, and anything at 188 or above gives 350.
        return Math.min(Math.max((backspin - RPM_START_VALUE) * RPM_ANGLE_RATIO, MIN_ROTATION_ANGLE), MAX_ROTATION_ANGLE);
    }

    @Override
    protected float getAngleFromValue(Integer backspin) {
        return getAngleFromBackspin(backspin);
    }

    @Override
    protected String getCoinText(Integer backspin) {
        return Integer.toString(backspin);
    }

    @Override
    protected String getCoinUnit() {
        return getString(R.string.activityQuickTraining_rpm);
    }

    @Override
    public void setShotValue(Integer backspin) {
        super.setShotValue(backspin);
        // Updating the glow here keeps the background colour in step with every value shown.
        bgGlow.setBackspin(backspin);
    }
}
