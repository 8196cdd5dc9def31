/*
 * Holds the mutable state of one workout session: the chosen player, one DrillData that backs the
 * drill, workout, level, training and accurate-shot accessors, the accumulated shooting and
 * dribbling records, the required metrics, the best earlier drill data and the shooting algorithm
 * type. Presenters share one instance, read what earlier pages wrote and write their own choices
 * into it. Setting the workout type also derives the distance, training type and drill type. Focus
 * types are not stored but recomputed from SuccessMetrics for the current workout and level.
 */
package com.dradelio.ist.presenters.workout;

import android.content.Context;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.specs.RequiredMetrics;
import com.dradelio.ist.model.specs.SuccessMetrics;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.trait.IsActivityContext;
import com.dradelio.libdroid.debug.D;

import java.util.ArrayList;

public class WorkoutContext implements IsActivityContext {
	private final Context context;
	private Player player;
	/**
	 * Created once and never replaced, so getDrillData returns the same object that every drill,
	 * workout, level, training and accurate-shot accessor reads and writes.
	 */
	private final DrillData drillData = new DrillData();
	private final ArrayList<ShootingRecord> shootingRecords
		= new ArrayList<ShootingRecord>();
	private final ArrayList<DribblingRecord> dribblingRecords
		= new ArrayList<DribblingRecord>();
	private RequiredMetrics requiredMetrics;
	/**
	 * Stays UsingPass until setAlgorithmType is called.
	 */
	private ShootingAlgorithmType algorithmType = ShootingAlgorithmType.UsingPass;
	private DrillData bestDrillData;
	
	public WorkoutContext(Context context) {
		this.context = context;
	}
	
	@Override
	public Context getContext() {
		return context;
	}
	
	public DrillData getDrillData() {
		return drillData;
	}

	@Override
	public DrillType getDrillType() {
		return drillData.getDrillType();
	}

	@Override
	public void setDrillType(DrillType drillType) {
		drillData.setDrillType(drillType);
	}
	
	public void addRecord(DribblingRecord dribblingRecord) {
		dribblingRecords.add(dribblingRecord);
	}
	
	public void addRecord(ShootingRecord shootingRecord) {
		shootingRecords.add(shootingRecord);
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public void setPlayer(Player player) {
		this.player = player;
	}

	/**
	 * Stores the workout type even when it is null, but derives the other fields only for a
	 * non-null value. For example, a workout whose training type is Shooting also sets that
	 * training type, its shooting distance and DrillType.WorkoutShooting. A training type other
	 * than BallHandling or Shooting leaves the earlier drill type in place.
	 */
	@Override
	public void setWorkoutType(WorkoutType workoutType) {
		drillData.setWorkoutType(workoutType);
		if (workoutType != null) {
			drillData.setShootingDistance(workoutType.getShootingDistance());
			drillData.setTrainingType(workoutType.getTrainingType());
			if (workoutType.getTrainingType() == TrainingType.BallHandling)
				drillData.setDrillType(DrillType.WorkoutDribbling);
			else if (workoutType.getTrainingType() == TrainingType.Shooting)
				drillData.setDrillType(DrillType.WorkoutShooting);
		}
	}

	@Override
	public WorkoutType getWorkoutType() {
		return drillData.getWorkoutType();
	}

	public void setLevelType(LevelType levelType) {
		this.drillData.setLevelType(levelType);
	}

	public LevelType getLevelType() {
		return this.drillData.getLevelType();
	}

	@Override
	public void setTrainingType(TrainingType trainingType) {
		drillData.setTrainingType(trainingType);
	}

	@Override
	public TrainingType getTrainingType() {
		return drillData.getTrainingType();
	}

	/**
	 * Returns the list field itself, so callers that add or remove items change this context's
	 * records.
	 */
	public ArrayList<DribblingRecord> getDribblingRecords() {
		return dribblingRecords;
	}

	public ArrayList<ShootingRecord> getShootingRecords() {
		return shootingRecords;
	}

	public void setAccurateShots(int succededShots) {
		drillData.setAccurateShots(succededShots);
	}

	public int getAccurateShots() {
		return drillData.getAccurateShots();
	}

	/**
	 * Resets only the per-run results: the player, level, workout type, metrics and best data are
	 * kept.
	 */
	public void clearData() {
		dribblingRecords.clear();
		shootingRecords.clear();
		setAccurateShots(0);
	}

	public RequiredMetrics getRequiredMetrics() {
		return requiredMetrics;
	}

	public void setRequiredMetrics(RequiredMetrics requiredMetrics) {
		this.requiredMetrics = requiredMetrics;
	}

	public DrillData getBestDrillData() {
		return bestDrillData;
	}

	public void setBestDrillData(DrillData bestDrillData) {
		this.bestDrillData = bestDrillData;
	}
	
	/**
	 * Builds the list in a fixed order: Control, TotalDribbles, DribbleIntensity, ShotAccuracy,
	 * ReleaseTime, TotalShots. It includes each type whose needed value is above zero. For
	 * example, metrics that need 50 dribbles and an intensity of 2.5 but nothing else give
	 * [TotalDribbles, DribbleIntensity]. When no metrics match the workout and level pair, the
	 * list comes back empty.
	 */
	public static ArrayList<FocusType> getFocusTypes(WorkoutType workoutType, LevelType levelType) {
		ArrayList<FocusType> types = new ArrayList<FocusType>();
		SuccessMetrics successMetrics = SuccessMetrics.valueOf(workoutType, levelType);
		D.ASSERT(successMetrics != null);
		if (successMetrics != null) {
			if (successMetrics.getNeededControl() > 0)
				types.add(FocusType.Control);
			
			if (successMetrics.getNeededDribble() > 0)
				types.add(FocusType.TotalDribbles);
			
			if (successMetrics.getNeededIntensity() > 0.0)
				types.add(FocusType.DribbleIntensity);
			
			if (successMetrics.getNeededShotAccuracy() > 0)
				types.add(FocusType.ShotAccuracy);
			
			if (successMetrics.getNeededTime() > 0.0)
				types.add(FocusType.ReleaseTime);
			
			if (successMetrics.getNeededTotalShots() > 0)
				types.add(FocusType.TotalShots);
		}
		return types;
	}

	@Override
	public ArrayList<FocusType> getFocusTypes() {
		return getFocusTypes(getWorkoutType(), getLevelType());
	}

	@Override
	public void setFocusTypes(ArrayList<FocusType> focusTypes) {

	}

	@Override
	public ShootingAlgorithmType getAlgorithmType() {
		return this.algorithmType;
	}

	@Override
	public void setAlgorithmType(ShootingAlgorithmType algorithmType) {
		this.algorithmType = algorithmType;
	}

}
