/*
 * Declares access to an Android Context, plus getter and setter pairs for the selected shooting
 * algorithm, training, workout and drill types and for a list of focus types.
 */
package com.dradelio.ist.trait;

import android.content.Context;

import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;

import java.util.ArrayList;

public interface IsActivityContext {
	public Context getContext();
	
	public ShootingAlgorithmType getAlgorithmType();
	public void setAlgorithmType(ShootingAlgorithmType algorithmType);
	
	public TrainingType getTrainingType();
	public void setTrainingType(TrainingType trainingType);
	
	public WorkoutType getWorkoutType();
	public void setWorkoutType(WorkoutType workoutType);
	
	public DrillType getDrillType();
	public void setDrillType(DrillType drillType);
	
	/**
	 * Focus types are passed as an ArrayList, so several can be held at once.
	 */
	public ArrayList<FocusType> getFocusTypes();
	public void setFocusTypes(ArrayList<FocusType> focusTypes);
}
