/*
 * Keeps a player's best drill result for each level and workout pair. Results live in a sorted map
 * that is created on the first insert and keyed by the level name followed by the workout name.
 * Lookups either fetch one level's result or compare the results across levels for a workout. The
 * counting and level methods judge each stored result with SuccessVisitor.isPassed.
 * getCurrentLevel climbs the LevelType chain through getNext, asking isLevelCompleted about each
 * level in turn.
 */
package com.dradelio.ist.model;

import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.SuccessVisitor;
import com.dradelio.ist.model.visitor.WorkoutDataComparator;

import java.util.Map;
import java.util.TreeMap;

public class WorkoutBestHistory {

	private String id;

	private long nms;

	private String playerId;

	private Map<String, DrillData> best;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getNms() {
		return nms;
	}

	public void setNms(long nms) {
		this.nms = nms;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public Map<String, DrillData> getBest() {
		return best;
	}

	public void setBest(Map<String, DrillData> best) {
		this.best = best;
	}

	/* Helpers */
	public void addData(DrillData data) {
		if (best == null) {
			best = new TreeMap<String, DrillData>();
		}
		// A second result for the same level and workout replaces the first, because the key is
		// just the two enum names joined.
		best.put(data.getLevelType().name() + data.getWorkoutType().name(), data);
	}

	public DrillData getData(LevelType levelType, WorkoutType workoutType) {
		DrillData currentData = null;
		if (best != null) {
			String key = levelType.name() + workoutType.name();
			currentData = best.get(key);
		}

		return currentData;
	}

	public DrillData getData(WorkoutType workoutType) {
		DrillData currentData = null;
		if (best != null) {
			for (LevelType levelType : LevelType.values()) {
				DrillData levelData = getData(levelType, workoutType);
				if (levelData != null) {
					// A level's result replaces the current pick when the comparator returns a
					// positive value for the pair (current pick, candidate).
					if (WorkoutDataComparator.compareDrillData(currentData, levelData) > 0) {
						currentData = levelData;
					}
					
				}
			}
		}

		return currentData;
	}

	public int getNumberOfCompletedWorkouts(LevelType levelType) {
		int numberOfCompletedWorkouts = 0;
		
		if (best != null) {
			for (DrillData data : best.values()) {
				if (data.getLevelType() == levelType) {
					if (SuccessVisitor.isPassed(data)) {
						++numberOfCompletedWorkouts;
					}
				}
			}
		}
		
		return numberOfCompletedWorkouts;
	}

	public int getNumberOfCompletedWorkouts(LevelType levelType, TrainingType trainingType) {
		int numberOfCompletedWorkouts = 0;
		
		if (best != null) {
			for (DrillData data : best.values()) {
				if (data.getLevelType() == levelType) {
					// A null training type makes this count passed drills of every training type
					// on that level.
					if (trainingType == null || data.getTrainingType() == trainingType) {
						if (SuccessVisitor.isPassed(data)) {
							++numberOfCompletedWorkouts;
						}
					}
				}
			}
		}
		
		return numberOfCompletedWorkouts;
	}

	/**
	 * Starts at Playground and moves up one level while each level is completed, stopping at the
	 * first incomplete one. For example, if only Playground is complete, the level after it is
	 * returned. Pro itself is never checked. If getNext returns null, the loop exits and null is
	 * returned.
	 */
	public LevelType getCurrentLevel(TrainingType trainingType) {
		LevelType currentLevel = LevelType.Playground;
		while (currentLevel != LevelType.Pro) {
			if (currentLevel != null && isLevelCompleted(currentLevel, trainingType)) {
				currentLevel = currentLevel.getNext();
			} else {
				break;
			}
		}
		
		return currentLevel;
	}

	public boolean isLevelCompleted(LevelType levelType, TrainingType trainingType) {
		boolean completed = true;
		// When the level and training type require no workout types, the loop never runs and the
		// level counts as completed.
		for (WorkoutType workoutType : WorkoutType.getWorkoutTypesForLevelTypeAndTrainingType(levelType, trainingType)) {
			DrillData data = getData(levelType, workoutType);
			if (data == null || !SuccessVisitor.isPassed(data)) {
				completed = false;
				break;
			}
		}
		
		return completed;
	}
}
