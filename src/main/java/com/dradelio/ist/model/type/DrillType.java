/*
 * Catalogues the drills and tags each with an ActivityType and a TrainingType fixed at
 * construction, so callers can filter drills by either one. Each of the four activity kinds has
 * both ball handling and shooting drills. The two is-checks compare by identity, which is exact
 * for enum constants, and return false when given null.
 */
package com.dradelio.ist.model.type;

public enum DrillType
{
	// ActivityType.Workout
	WorkoutDribbling ( ActivityType.Workout, TrainingType.BallHandling ),
	
	WorkoutShooting( ActivityType.Workout, TrainingType.Shooting ),
	
	// ActivityType.SkillTraining
	SkillTrainingConsecutiveDribbles( ActivityType.SkillTraining, TrainingType.BallHandling ),
	SkillTrainingDribblePower( ActivityType.SkillTraining, TrainingType.BallHandling ),
	
	SkillTrainingShotSpeed( ActivityType.SkillTraining, TrainingType.Shooting ),
	SkillTrainingShotArc( ActivityType.SkillTraining, TrainingType.Shooting ),
	SkillTrainingShotArcAndSpeed( ActivityType.SkillTraining, TrainingType.Shooting ),
	SkillTrainingShotBackspin( ActivityType.SkillTraining, TrainingType.Shooting ),
	
	// ActivityType.Compete
	CompeteMuscleBall( ActivityType.Compete, TrainingType.BallHandling ),
	CompeteRapidFire( ActivityType.Compete, TrainingType.BallHandling ),
	
	CompeteShootersTouch( ActivityType.Compete, TrainingType.Shooting ),
	CompeteLightningFast( ActivityType.Compete, TrainingType.Shooting ),
	CompeteFreeThrow( ActivityType.Compete, TrainingType.Shooting ),
	
	// ActivityType.Challenge
	ChallengeMuscleBall( ActivityType.Challenge, TrainingType.BallHandling ),
	ChallengeRapidFire( ActivityType.Challenge, TrainingType.BallHandling ),
	
	ChallengeShootersTouch( ActivityType.Challenge, TrainingType.Shooting ),
	ChallengeLightningFast( ActivityType.Challenge, TrainingType.Shooting ),
	ChallengeFreeThrow( ActivityType.Challenge, TrainingType.Shooting );
	
	
	/**
	 * Never null for the listed constants, since every constructor call passes a constant.
	 */
	private final ActivityType activityType;
	private final TrainingType trainingType;
	
	private DrillType(
		ActivityType activityType, 
		TrainingType trainingType )
	{
		this.activityType = activityType;
		this.trainingType = trainingType;
	}
	
	
	/**
	 * For example, ChallengeFreeThrow.isActivityType(ActivityType.Challenge) is true, while
	 * isActivityType(ActivityType.Compete) is false.
	 */
	public boolean isActivityType( ActivityType activityType )
	{
		return ( this.activityType == activityType );
	}
	
	/**
	 * For example, SkillTrainingShotBackspin.isTrainingType(TrainingType.Shooting) is true, while
	 * SkillTrainingDribblePower gives false for Shooting.
	 */
	public boolean isTrainingType( TrainingType trainingType )
	{
		return ( this.trainingType == trainingType );
	}
	

	public ActivityType getActivityType()
	{
		return activityType;
	}
	
	public TrainingType getTrainingType()
	{
		return trainingType;
	}
}
