package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.specs.dribble.DribblingHowToSpecs;
import com.dradelio.ist.model.specs.shot.ShootingHowToSpecs;
import com.dradelio.ist.model.type.WorkoutType;

/**
 * Lookup table for HowTo (step-by-step guides of the workout types).
 */
public class HowToRepository {

	/**
	 * Looks up the HowTo specs for the provided workout type.
	 * 
	 * @param workoutType
	 *            The workout type.
	 * @return The specs, or <code>null</code> if no specs were found for
	 *         the provided workout type.
	 */
	public static HowToSpecs lookup(WorkoutType workoutType) {
		for (HowToSpecs specs : DribblingHowToSpecs.values()) {
			if (specs.getWorkoutType() == workoutType) {
				return specs;
			}
		}
		for (HowToSpecs specs : ShootingHowToSpecs.values()) {
			if (specs.getWorkoutType() == workoutType) {
				return specs;
			}
		}
		return null;
	}
}
