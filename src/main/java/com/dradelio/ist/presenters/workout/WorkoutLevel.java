/*
 * Holds a level string and a ratio string, both fixed at construction and returned as given.
 */
package com.dradelio.ist.presenters.workout;

public class WorkoutLevel {
	private final String level;
	private final String ratio;
	
	public WorkoutLevel(String level, String ratio) {
		this.level = level;
		this.ratio = ratio;
	}

	public String getLevel() {
		return level;
	}
	
	public String getRatio() {
		return ratio;
	}
}
