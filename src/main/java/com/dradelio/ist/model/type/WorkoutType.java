/*
 * Catalogues each workout with its training type, the lowest level at which it is offered and, for
 * shooting drills only, a shooting distance; the two-argument constructor leaves the distance
 * null, so every ball-handling entry returns null from getShootingDistance. Three static finders
 * walk values() in declaration order and build a new list on each call. Each finder leaves out
 * entries whose minimum level is LevelType.None, so those workouts exist as types but never appear
 * in these lists.
 */
package com.dradelio.ist.model.type;

import com.dradelio.ist.model.trait.Translatable;

import java.util.ArrayList;

public enum WorkoutType implements Translatable {

	DominantHandSpeed
		(TrainingType.BallHandling, LevelType.Playground),
	WeakHandSpeed
		(TrainingType.BallHandling, LevelType.Playground),
	Figure8Speed
		(TrainingType.BallHandling, LevelType.PrepStar),
	CrossoverSpeed
		(TrainingType.BallHandling, LevelType.Playground),
	BehindTheBackSpeed
		(TrainingType.BallHandling, LevelType.Playground), 
	TwoBallSpeed
		(TrainingType.BallHandling, LevelType.Playground),
	TwoBallVSpeed
		(TrainingType.BallHandling, LevelType.PrepStar),
	DominantHandPower
		(TrainingType.BallHandling, LevelType.CollegeStar),
	WeakHandPower
		(TrainingType.BallHandling, LevelType.CollegeStar),
	FrontCrossoverPower
		(TrainingType.BallHandling, LevelType.Pro),
	BehindTheBackPower
		(TrainingType.BallHandling, LevelType.Pro),
	TwoBallPower
		(TrainingType.BallHandling, LevelType.Pro),
	TwoBallVPower
		(TrainingType.BallHandling, LevelType.Pro),
	FreeThrow
		(TrainingType.Shooting, LevelType.None, ShootingDistance.FreeThrow),
	StandStill15ft
		(TrainingType.Shooting, LevelType.Playground, ShootingDistance.FifteenFt),
	OffTheDribble15ft
		(TrainingType.Shooting, LevelType.None, ShootingDistance.FifteenFt),
	OffTheMove15ft
		(TrainingType.Shooting, LevelType.Playground, ShootingDistance.FifteenFt),
	StandStill20ft
		(TrainingType.Shooting, LevelType.PrepStar, ShootingDistance.TwentyFt),
	OffTheDribble20ft
		(TrainingType.Shooting, LevelType.None, ShootingDistance.TwentyFt),
	OffTheMove20ft
		(TrainingType.Shooting, LevelType.CollegeStar, ShootingDistance.TwentyFt)
		
	;
	
	private final TrainingType trainingType;
	/**
	 * LevelType.None here marks a workout that the static finders skip, whatever level or training
	 * type is asked for.
	 */
	private final LevelType minLevelType;
	private final ShootingDistance shootingDistance;
	
	private WorkoutType(TrainingType trainingType, LevelType minLevelType) {
		this.trainingType = trainingType;
		this.minLevelType = minLevelType;
		this.shootingDistance = null;
	}
	
	private WorkoutType(TrainingType trainingType, LevelType minLevelType, ShootingDistance shootingDistance) {
		this.trainingType = trainingType;
		this.minLevelType = minLevelType;
		this.shootingDistance = shootingDistance;
	}

	public TrainingType getTrainingType() {
		return trainingType;
	}
	
	public LevelType getMinLevelType() {
		return minLevelType;
	}
	
	public ShootingDistance getShootingDistance() {
		return shootingDistance;
	}
	
	/**
	 * Example: Shooting yields StandStill15ft, OffTheMove15ft, StandStill20ft and OffTheMove20ft;
	 * FreeThrow and both OffTheDribble entries are dropped because their minimum is None.
	 */
	public static ArrayList<WorkoutType> getWorkoutTypesForTrainingType(TrainingType trainingType) {
		ArrayList<WorkoutType> workoutTypes = new ArrayList<WorkoutType>();
		for (WorkoutType workoutType : WorkoutType.values()) {
			if (workoutType.minLevelType != LevelType.None && workoutType.trainingType == trainingType) {
				workoutTypes.add(workoutType);
			}
		}
		return workoutTypes;
	}
	
	public static ArrayList<WorkoutType> getWorkoutTypesForLevelType(LevelType levelType) {
		ArrayList<WorkoutType> workoutTypes = new ArrayList<WorkoutType>();
		for (WorkoutType workoutType : WorkoutType.values()) {
			// LevelType.isEqualOrBetter decides which levels reach the minimum; levelType must not
			// be null, because it is dereferenced for every entry not marked None.
			if (workoutType.minLevelType != LevelType.None && levelType.isEqualOrBetter(workoutType.minLevelType)) {
				workoutTypes.add(workoutType);
			}
		}
		return workoutTypes;
	}
	
	public static ArrayList<WorkoutType> getWorkoutTypesForLevelTypeAndTrainingType(LevelType levelType, TrainingType trainingType) {
		ArrayList<WorkoutType> workoutTypes; 
		// A null training type means no training filter, so the result is the same as the
		// level-only finder.
		if (trainingType != null) {
			workoutTypes = new ArrayList<WorkoutType>();
			for (WorkoutType workoutType : WorkoutType.values()) {
				if (workoutType.minLevelType != LevelType.None && levelType.isEqualOrBetter(workoutType.minLevelType)
						&& workoutType.getTrainingType() == trainingType) {
					workoutTypes.add(workoutType);
				}
			}
		} else {
			workoutTypes = getWorkoutTypesForLevelType(levelType);
		}
		return workoutTypes;
	}
	
}
