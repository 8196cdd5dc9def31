/*
 * Turns a drill's displayed statistics into an integer score: getScore picks the shooting or
 * ball-handling formula by training type, and each formula sums smaller per-statistic scores. A
 * shooting drill with 8 shots, 5 accurate and release time 0.75 scores 10*5 + 2*8 = 66.
 */
package com.dradelio.ist.model.visitor;

import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.UserDrillData;

public class WorkoutScoreVisitor {

	/**
	 * Training types other than Shooting and BallHandling score 0.
	 */
	public static int getScore(UserDrillData drillData) {
		TrainingType trainingType = drillData.getWorkoutType().getTrainingType();
		if (trainingType == TrainingType.Shooting) {
			return getShootingScore(drillData);
		} else if (trainingType == TrainingType.BallHandling) {
			return getDribblingScore(drillData);
		}
		return 0;
	}

	public static int getShootingScore(UserDrillData drillData) {
		// Zero accurate shots gives 0 whatever the release time; a release time of 0 drops the
		// time part.
		if (drillData != null) {
			// Shooting workout
			if (drillData.getDisplayReleaseTime() != 0 && drillData.getDisplayAccurateShots() != 0) {
				return getScoreForAccuracyAndTime(drillData);
			} else if (drillData.getDisplayAccurateShots() != 0) {
				return getScoreForShotAccuracy(drillData);
			}
		}
		return 0;
	}

	public static int getDribblingScore(UserDrillData drillData) {
		if (drillData != null) {
			// Dribbling workout
			if (drillData.getDisplayDribble() != 0 && drillData.getDisplayIntensity() != 0) {
				// 120 dribbles at intensity 3 give 120 + 2*3 = 126.
				return getScoreForTotalDribbles(drillData) + getScoreForDribbleIntensity(drillData);
			} else if (drillData.getDisplayDribble() != 0) {
				return getScoreForTotalDribbles(drillData);
			} else if (drillData.getDisplayIntensity() != 0) {
				return getScoreForDribbleIntensity(drillData);
			}
		}
		return 0;
	}

	public static int getScoreForTotalDribbles(UserDrillData drillData) {
		return drillData != null ? drillData.getDisplayDribble() : 0;
	}

	public static int getScoreForDribbleIntensity(UserDrillData drillData) {
		return drillData != null ? (int)(2*drillData.getDisplayIntensity()) : 0;
	}

	
	
	public static int getScoreForReleaseTime(UserDrillData drillData) {
		int score = getScoreForSingleReleaseTime(drillData);
		// The per-shot band score is multiplied by total shots, so slow releases make this part
		// negative.
		return score*drillData.getDisplayTotalShots();
	}

	private static int getScoreForSingleReleaseTime(UserDrillData drillData) {
		int score = 0;
		if (drillData != null) {
			// Shooting workout
			double value = drillData.getDisplayReleaseTime();
			// Bands fall from 3 at 0.70 or below to -2 at 1.00 or above; 0.90 scores 0.
			if (value <= 0.70) {
				score = 3;
			} else if (value < 0.80) {
				score = 2;
			} else if (value < 0.85) {
				score = 1;
			} else if (value < 0.95) {
				score = 0;		
			} else if (value < 1.00){
				score = -1;
			} else {
				score = -2;
			}
		}
		return score;
	}

	public static int getScoreForShotAccuracy(UserDrillData drillData) {
		// Zero total shots gives 0 even when accurate shots were recorded.
		return (drillData != null && drillData.getDisplayTotalShots() != 0) ? 10*drillData.getDisplayAccurateShots() : 0;
	}
	
	private static int getScoreForAccuracyAndTime(UserDrillData drillData) {
		return getScoreForShotAccuracy(drillData) + getScoreForReleaseTime(drillData); 
	}

}
