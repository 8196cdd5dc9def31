/*
 * Supplies required metrics by reading the display values of a wrapped DrillData on each call,
 * without caching them. Intensity is the only value gated by a flag, which is off until
 * setIsIntensityNeeded(true) is called.
 */
package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;

public class RequiredMetricsImpl implements RequiredMetrics {
	private final DrillData drillData;

	/**
	 * Defaults to false, so getNeededIntensity returns 0 until it is set.
	 */
	private boolean isIntensityNeeded;

	public RequiredMetricsImpl(DrillData drillData) {
		this.drillData = drillData;
	}

	public WorkoutType getWorkoutType() {
		return drillData.getWorkoutType();
	}

	public LevelType getLevelType() {
		return drillData.getLevelType();
	}

	@Override
	public int getNeededControl() {
		return drillData.getDisplayControl();
	}

	@Override
	public double getNeededIntensity() {
		// With a display intensity of 3.5, this returns 0 while the flag is false and 3.5 once it
		// is true.
		double neededIntensity = 0;
		if (isIntensityNeeded) {
			neededIntensity = drillData.getDisplayIntensity();
		}
		return neededIntensity;
	}

	@Override
	public int getNeededDribble() {
		return drillData.getDisplayDribble();
	}

	@Override
	public int getNeededTotalShots() {
		return drillData.getDisplayTotalShots();
	}

	@Override
	public int getNeededShotAccuracy() {
		return drillData.getDisplayShotAccuracy();
	}

	@Override
	public double getNeededTime() {
		// Time maps to the drill's display release time.
		return drillData.getDisplayReleaseTime();
	}

	public void setIsIntensityNeeded(boolean isIntensityNeeded) {
		this.isIntensityNeeded = isIntensityNeeded;
	}

	public boolean isIntensityNeeded() {
		return this.isIntensityNeeded;
	}
}
