/*
 * Draws the release-time dial: it turns a time in seconds into an arm angle, coin text and unit,
 * and updates the separate glow presenter whenever the arm is positioned. Tick labels for 1.0 down
 * to 0.5 s use the same mapping as the arm, so changing the constants moves both together.
 */
package com.dradelio.ist.presenters.quicktraining;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.ist.presenters.ShootingPresenter;
import com.dradelio.libdroid.tools.DpVisitor;

import java.text.DecimalFormat;

public class SkillTrainingShotSpeedPresenter extends ShootingPresenter<Double> {
	/**
	 * Angles grow as the time shrinks, by 250 degrees per 0.5 s (500 degrees per second), with
	 * 1.11 s at angle 0.
	 */
	private static final double VALUE_AT_START = 1.11;
	private static final double ANGLE_AT_1 = 55;
	private static final double VALUE_RANGE = 0.5;
	private static final double ANGLE_RANGE = 250;
	
	private static final double VALUE_ANGLE_RATIO = ANGLE_RANGE / VALUE_RANGE;
	
	private final SkillTrainingShotSpeedBgPresenter glowPresenter;
	
	public SkillTrainingShotSpeedPresenter(Context ctx, SkillTrainingShotSpeedBgPresenter glowPresenter) {
		super(ctx, R.layout.presenter_skilltraining_shot_speed);
		this.glowPresenter = glowPresenter;
		addLabels();
	}
	
	/**
	 * Example: 1.0 s gives 500 × 0.11 = about 55, 0.7 s gives 205 and 0.5 s gives 305. Times above
	 * 1.11 s give negative angles.
	 */
	@Override
	protected float getAngleFromValue(Double value) {
		return (float) (
				VALUE_ANGLE_RATIO * (VALUE_AT_START - value)
			);
	}
	
	@Override
	protected void onArmValuePosition(Double value) {
		// Every arm position also drives the glow thresholds, applied before the base class
		// handles the value.
		updateGlow(value);
		super.onArmValuePosition(value);
	}
	
	private void updateGlow(Double value) {
		glowPresenter.setResult(value);
	}

	@Override
	protected String getCoinText(Double value) {
		// Two decimals with no required leading digit: 0.75 reads ".75".
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(value);
	}
	
	@Override
	protected String getCoinUnit() {
		return getString(R.string.unit_sec);
	}
	
	private void addLabels() {
		int bottomMargin = -DpVisitor.toPixels(35);
		int sideMargin = DpVisitor.toPixels(24);
		
		addLabel(R.string.activityQuickTraining_shotSpeed1s, 
				sideMargin,
				getAngleFromValue(1d));

		addLabel(R.string.activityQuickTraining_shotSpeed0_9s, 
				sideMargin,
				getAngleFromValue(0.9d));

		addLabel(R.string.activityQuickTraining_shotSpeed0_8s, 
				sideMargin,
				getAngleFromValue(0.8d));

		addLabel(R.string.activityQuickTraining_shotSpeed0_7s, 
				sideMargin,
				getAngleFromValue(0.7d));

		addLabel(R.string.activityQuickTraining_shotSpeed0_6s, 
				sideMargin,
				getAngleFromValue(0.6d));

		addLabel(R.string.activityQuickTraining_shotSpeed0_5s, 
				sideMargin,
				getAngleFromValue(0.5d));
		
		// The slow and fast captions sit at fixed angles of 30 and -30, with a negative 35 dp
		// margin and a smaller style, independent of the time mapping.
		addLabel(R.string.activityWorkout_slow, 
				bottomMargin, 
				30f, 
				R.style.TextSmallNormalWhite);
		
		addLabel(R.string.activityWorkout_fast, 
				bottomMargin, 
				-30f,
				R.style.TextSmallNormalWhite);
	}
	
}
