/*
 * Holds the settings and per-player results of one compete session, shared by the compete
 * presenters. Session-wide choices (drill, training, focus, workout, game type, shooting
 * algorithm) live in fields. Each added player gets a RecordsAndData entry holding a DrillData,
 * shooting and dribbling records, and headstart points. The drill, training, focus and workout
 * setters push the new value into every existing player's DrillData, and addPlayer copies the
 * current values into a new one, so those four settings reach players added either before or after
 * they are set.
 */
package com.dradelio.ist.presenters.compete;

import android.content.Context;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.GameType;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.trait.IsCompeteChallengeContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class CompeteContext implements IsCompeteChallengeContext {

	// Data.

	private final Context context;

	private DrillType drillType;
	private TrainingType trainingType;
	private ArrayList<FocusType> focusTypes;
	private WorkoutType workoutType;
	private ShootingAlgorithmType algorithmType = ShootingAlgorithmType.UsingPass;
	
	private GameType gameType;
	
	/**
	 * Keyed by Player, so lookups depend on Player's equals and hashCode; insertion order is kept
	 * and gives the order returned by getPlayers.
	 */
	private final LinkedHashMap<Player,RecordsAndData> playerData;
	
	/**
	 * Per-player bucket: the DrillData is created once and never replaced, while both record lists
	 * start as null until they are set.
	 */
	private class RecordsAndData {
		
		private final DrillData drillData;
		private ArrayList<ShootingRecord> shootingRecords;
		private ArrayList<DribblingRecord> dribblingRecords;
		private int headstartPoints;
		
		public RecordsAndData() {
			
			drillData = new DrillData();
		}
		
		public ArrayList<ShootingRecord> getShootingRecords() {
			return shootingRecords;
		}
		public void setShootingRecords(ArrayList<ShootingRecord> shootingRecords) {
			this.shootingRecords = shootingRecords;
		}
		public ArrayList<DribblingRecord> getDribblingRecords() {
			return dribblingRecords;
		}
		public void setDribblingRecords(ArrayList<DribblingRecord> dribblingRecords) {
			this.dribblingRecords = dribblingRecords;
		}
		public DrillData getDrillData() {
			return drillData;
		}
		public int getHeadstartPoints() {
			return headstartPoints;
		}
		public void setHeadstartPoints(int headstartPoints) {
			this.headstartPoints = headstartPoints;
		}
	}
	
	// Constructor.

	public CompeteContext(Context context) {
		
		this.context = context;
		
		playerData = new LinkedHashMap<Player,RecordsAndData>();
	}

	// Getters and setters.

	@Override
	public Context getContext() {

		return context;
	}

	@Override
	public DrillType getDrillType() {

		return drillType;
	}

	@Override
	public void setDrillType(DrillType drillType) {
		
		this.drillType = drillType;
		
		// This applies to players already added; players added later pick up the value in
		// addPlayer.
		for (RecordsAndData data: playerData.values()) {
			
			data.getDrillData().setDrillType(drillType);
		}
	}

	@Override
	public TrainingType getTrainingType() {
		
		return trainingType;
	}

	@Override
	public void setTrainingType(TrainingType trainingType) {
		
		this.trainingType = trainingType;

		for (RecordsAndData data: playerData.values()) {
			
			data.getDrillData().setTrainingType(this.trainingType);
		}
	}
	
	@Override
	public ArrayList<FocusType> getFocusTypes() {
		
		return focusTypes;
	}
	
	@Override
	public void setFocusTypes(ArrayList<FocusType> focusTypes) {
		
		this.focusTypes = focusTypes;
		
		for (RecordsAndData data: playerData.values()) {
			
			data.getDrillData().setFocusTypes(this.focusTypes);
		}
	}

	@Override
	public WorkoutType getWorkoutType() {
		
		return workoutType;
	}

	@Override
	public void setWorkoutType(WorkoutType workoutType) {
		
		this.workoutType = workoutType;

		for (RecordsAndData data: playerData.values()) {
			
			data.getDrillData().setWorkoutType(this.workoutType);
			
			// A null workout still clears the workout type on each DrillData but leaves the
			// shooting distance as it was.
			if (workoutType != null) {
				
				data.getDrillData().setShootingDistance(workoutType.getShootingDistance());
			}
		}
	}

	public void addPlayer(Player p) {
		
		RecordsAndData data = new RecordsAndData();

		// Copies the current session settings so that a player added late matches the earlier
		// ones.
		data.getDrillData().setWorkoutType(this.workoutType);
		data.getDrillData().setFocusTypes(this.focusTypes);
		data.getDrillData().setDrillType(drillType);
		data.getDrillData().setTrainingType(this.trainingType);
		
		if (workoutType != null) {
			
			data.getDrillData().setShootingDistance(workoutType.getShootingDistance());
			// Training type comes from the trainingType field; the workout type's training type is
			// used only when no training type has been set on the context.
			if (this.trainingType == null) {
				
				// This fallback happens only in addPlayer: a workout set after a player is added
				// updates that player's shooting distance but not its training type.
				data.getDrillData().setTrainingType(workoutType.getTrainingType());
			}
		}
		
		// Adding a player already present replaces its entry, dropping its records and headstart
		// points.
		playerData.put(p, data);
	}
	
	public ArrayList<Player> getPlayers() {
		
		// Returns a new list, so callers may sort or change it without touching the map.
		return new ArrayList<Player>(playerData.keySet());
	}
	
	public void clearData() {
		
		// Removes all players and their results but keeps the session settings.
		playerData.clear();
	}
	
	public DrillData getDrillData(Player player) {
		
		return playerData.get(player) != null ? playerData.get(player).getDrillData() : null;
	}

	public ArrayList<ShootingRecord> getShootingRecords(Player player) {
		
		return playerData.get(player) != null ? playerData.get(player).getShootingRecords() : null;
	}
	
	public ArrayList<DribblingRecord> getDribblingRecords(Player player) {
		
		return playerData.get(player) != null ? playerData.get(player).getDribblingRecords() : null;
	}

	public void setDribblingRecords(Player player, ArrayList<DribblingRecord> dribblingRecords) {
		
		// Unlike the getters, these two setters assume the player was added; for an unknown player
		// get returns null and the call throws NullPointerException.
		playerData.get(player).setDribblingRecords(dribblingRecords);
	}

	public void setShootingRecords(Player player, ArrayList<ShootingRecord> shootingRecords) {
		
		playerData.get(player).setShootingRecords(shootingRecords);
	}
	
	public ArrayList<Player> getPlayersByScore() {
		
		ArrayList<Player> players = getPlayers();
		
		// Sorts highest score first. For example, scores 10 and 30 give 10 - 30 = -20, which puts
		// the player with 30 first. Collections.sort is stable, so tied players keep their
		// insertion order.
		Collections.sort(players, new Comparator<Player>() {
            @Override
            public int compare(Player lhs, Player rhs) {

            	int lhsScore = getDrillData(lhs).getScore();
            	int rhsScore = getDrillData(rhs).getScore();
            	
            	return rhsScore - lhsScore;
            }
        });
		
		return players;
	}
	
	public int getHeadstartPoints(Player player) {
		
		// Unknown players read as 0 headstart, and the setter below silently ignores them.
		return playerData.get(player) != null ? playerData.get(player).getHeadstartPoints() : 0;
	}
	
	public void setHeadstartPoints(Player player, int points) {
		
		if (playerData.get(player) != null) {
			
			playerData.get(player).setHeadstartPoints(points);
		}
	}

	@Override
	public GameType getGameType() {
		return gameType;
	}

	@Override
	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}

	@Override
	public ShootingAlgorithmType getAlgorithmType() {
		return algorithmType;
	}

	@Override
	public void setAlgorithmType(ShootingAlgorithmType algorithmType) {
		this.algorithmType = algorithmType;
	}

}
