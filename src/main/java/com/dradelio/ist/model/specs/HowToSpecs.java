/*
 * Describes how-to instructions for a workout type as an array of steps, each pairing a text
 * resource with an image resource.
 */
package com.dradelio.ist.model.specs;

import com.dradelio.ist.model.type.WorkoutType;

public interface HowToSpecs {
	public static interface Step {
		public int getDescriptionTextResourceId();

		public int getImageResourceId();
	}

	public WorkoutType getWorkoutType();

	/**
	 * @return The steps.
	 */
	public Step[] getSteps();
}
