/*
 * Builds the concrete ActivityController for a drill from its training type. A workout type, when
 * present, takes precedence and supplies both the training type and the shooting distance.
 * Otherwise the drill's own training type and distance are used, and null is returned when neither
 * is set.
 */
package com.dradelio.ist.controllers.activity;

import android.app.Activity;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;

public class ActivityControllerFactory {
	// --------------------------
	// Methods
	// --------------------------
	public static ActivityController create(Activity activity, ActivityController.Delegate delegate, DrillData drillData, Player player) {
		ActivityController controller = null;
		
		if (drillData.getWorkoutType() != null) {
			WorkoutType workoutType = drillData.getWorkoutType();
			controller = create(activity, delegate, workoutType.getTrainingType(), drillData, player);
			controller.setShootingDistance(workoutType.getShootingDistance());
		} else if (drillData.getTrainingType() != null) {
			controller = create(activity, delegate, drillData.getTrainingType(), drillData, player);
			controller.setShootingDistance(drillData.getShootingDistance());
		}
		
		return controller;
	}
	
	/**
	 * BallHandling gives a dribbling controller and Shooting a shooting controller. Any other type
	 * gives null.
	 */
	private static ActivityController create(Activity activity, ActivityController.Delegate delegate, TrainingType trainingType, DrillData drillData, Player player) {
		ActivityController controller = null;
		
		if (trainingType == TrainingType.BallHandling)
			controller = new DribblingActivityController(activity, delegate, drillData, player);
		else if (trainingType == TrainingType.Shooting)
			controller = new ShootingActivityController(activity, delegate, drillData, player);
		
		return controller;
	}
}
