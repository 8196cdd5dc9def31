/*
 * Mutable holder for a recently played challenge: a game type, a workout type and a shooting
 * algorithm. Equality looks only at the game and workout types.
 */
package com.dradelio.ist.presenters.challenge;

import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.model.GameType;
import com.dradelio.ist.model.type.WorkoutType;

public class RecentChallenge {

	// Data.
	
	private GameType gameType;
	private WorkoutType workoutType;
	
	/**
	 * The constructor always assigns algorithmType, even when it is passed null, so this default
	 * is overwritten on every construction.
	 */
	private ShootingAlgorithmType algorithmType = ShootingAlgorithmType.UsingPass;

	// Constructor.
	
	public RecentChallenge(GameType gameType, WorkoutType workoutType, ShootingAlgorithmType algorithmType) {
		
		this.gameType = gameType;
		this.workoutType = workoutType;
		this.algorithmType = algorithmType;
	}

	// Getters and setters.

	public GameType getGameType() {
		return gameType;
	}

	public WorkoutType getWorkoutType() {
		return workoutType;
	}
	
	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}

	public void setWorkoutType(WorkoutType workoutType) {
		this.workoutType = workoutType;
	}

	public ShootingAlgorithmType getAlgorithmType() {
		return algorithmType;
	}

	public void setAlgorithmType(ShootingAlgorithmType algorithmType) {
		this.algorithmType = algorithmType;
	}
	
	// Equals.

	@Override
	public boolean equals(Object obj) {
		
		boolean same = false;
		
		if (obj != null && getClass() == obj.getClass()) {
			
			RecentChallenge otherRecentChallenge = (RecentChallenge) obj;
			
			// Both types are compared by reference with ==, and the algorithm type is ignored, so
			// two entries that differ only in algorithm count as the same challenge.
			if (this.gameType == otherRecentChallenge.gameType
				&& this.workoutType == otherRecentChallenge.workoutType) {
			
				same = true;
			}
		}
		
		return same;
	}
	
}
