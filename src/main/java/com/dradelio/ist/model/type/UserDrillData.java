/*
 * Read-only view of one user drill: its level, workout, training and drill types, plus metric
 * values for display.
 */
package com.dradelio.ist.model.type;

public interface UserDrillData
{
	LevelType getLevelType();
	WorkoutType getWorkoutType();
	
	TrainingType getTrainingType();
	DrillType getDrillType();
	
	double getDisplayReleaseTime();
	int getDisplayShotAccuracy();
	int getDisplayDribble();
	double getDisplayIntensity();
	int getDisplayControl();
	int getDisplayTotalShots();
	int getDisplayAccurateShots();
}
