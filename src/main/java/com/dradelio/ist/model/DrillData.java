/*
 * Record of one drill session: type settings, timing, raw ball-handling and shooting counters,
 * ball ids and location. Other code reads it through UserDrillData. Some raw counters are stored
 * in scaled units: the getDisplay methods for intensity, dribbles and release time divide by
 * FocusType denominators, so setters take raw values. It is a plain mutable bean with no
 * validation.
 */
package com.dradelio.ist.model;

import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.UserDrillData;
import com.dradelio.ist.model.type.WorkoutType;

import java.util.ArrayList;
import java.util.List;

public class DrillData implements UserDrillData {
	
	private DrillType drillType;
	
	private TrainingType trainingType;
	/**
	 * Stored as the caller's list; GameType.getFocusTypes returns a fresh ArrayList that can be
	 * passed here.
	 */
	private ArrayList<FocusType> focusTypes;
	private ShootingDistance shootingDistance;
	
	private WorkoutType workoutType;
	private LevelType levelType;
	
	private long startedAt;
	private long duration;
	private boolean canceled;
	
	private int score;
	
	// ball handling specific data types
	private int control;
	/**
	 * Raw value; getDisplayIntensity converts it to display units.
	 */
	private int intensity;
	/**
	 * Raw value; getDisplayDribble converts it to display units.
	 */
	private int dribbles;
	private int dribbleStreaks;
	
	// shooting specific data types
	private int totalShots;
	private int accurateShots;
	private int releaseTime;
	
	/**
	 * Stored by reference as passed; may be null.
	 */
	private List<String> ballIds;
	
	private Geolocation geolocation;
	
	// shooting specific values
	private int shotArc;
	private int shotBackspin;
	
	
	
	@Override
	public DrillType getDrillType() {
		return drillType;
	}
	public void setDrillType(DrillType drillType) {
		this.drillType = drillType;
	}
	
	
	
	@Override
	public TrainingType getTrainingType() {
		return trainingType;
	}

	public void setTrainingType(TrainingType trainingType) {
		this.trainingType = trainingType;
	}

	
	
	public ArrayList<FocusType> getFocusTypes() {
		return focusTypes;
	}
	public void setFocusTypes(ArrayList<FocusType> focusTypes) {
		this.focusTypes = focusTypes;
	}
	
	
	
	public ShootingDistance getShootingDistance() {
		return shootingDistance;
	}
	public void setShootingDistance(ShootingDistance shootingDistance) {
		this.shootingDistance = shootingDistance;
	}
	
	
	
	@Override
	public WorkoutType getWorkoutType() {
		return workoutType;
	}
	public void setWorkoutType(WorkoutType workoutType) {
		this.workoutType = workoutType;
	}
	
	
	
	@Override
	public LevelType getLevelType() {
		return levelType;
	}
	public void setLevelType(LevelType levelType) {
		this.levelType = levelType;
	}
	
	
	
	public long getStartedAt() {
		return startedAt;
	}
	public void setStartedAt(long startedAt) {
		this.startedAt = startedAt;
	}
	
	
	
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	
	
	public int getControl() {
		return control;
	}
	public void setControl(int control) {
		this.control = control;
	}
	
	
	
	public int getIntensity() {
		return intensity;
	}
	public void setIntensity(int intensity) {
		this.intensity = intensity;
	}
	
	
	
	public int getDribbles() {
		return dribbles;
	}
	public void setDribbles(int dribbles) {
		this.dribbles = dribbles;
	}
	
	
	
	public int getDribbleStreaks() {
		return dribbleStreaks;
	}
	public void setDribbleStreaks(int dribbleStreaks) {
		this.dribbleStreaks = dribbleStreaks;
	}
	
	
	
	public int getTotalShots() {
		return totalShots;
	}
	public void setTotalShots(int totalShots) {
		this.totalShots = totalShots;
	}
	
	
	
	public int getAccurateShots() {
		return accurateShots;
	}
	public void setAccurateShots(int accurateShots) {
		this.accurateShots = accurateShots;
	}
	
	
	
	public int getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(int releaseTime) {
		this.releaseTime = releaseTime;
	}
	
	
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	
	
	public List<String> getBallIds() {
		return ballIds;
	}
	
	public void setBallIds(List<String> ballIds) {
		this.ballIds = ballIds;
	}
	

	
	public Geolocation getGeolocation() {
		return geolocation;
	}
	public void setGeolocation(Geolocation geolocation) {
		this.geolocation = geolocation;
	}
	
	

	public boolean isCanceled() {
		return canceled;
	}
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
	
	
	
	@Override
	public int getDisplayControl() {
		// Returned unscaled, unlike intensity and dribbles.
		return control;
	}
	
	
	
	@Override
	public double getDisplayIntensity() {
		// Divides by half the DribbleIntensity denominator in double arithmetic. For example, with
		// a denominator of 10, an intensity of 15 gives 15 / 5.0 = 3.0.
		final double intensityInUnits = intensity / (FocusType.DribbleIntensity.getDenominator() / 2d);
		return intensityInUnits;
	}
	
	
	
	@Override
	public int getDisplayDribble() {
		// The int cast drops any fraction. For example, with a denominator of 4, 10 dribbles give
		// 2.5, which becomes 2.
		final int dribbleInUnits = (int) (dribbles / FocusType.ConsecutiveDribbles.getDenominator());
		return dribbleInUnits;
	}
	
	
	
	@Override
	public int getDisplayTotalShots() {
		return totalShots;
	}
	
	
	
	@Override
	public int getDisplayAccurateShots() {
		return accurateShots;
	}
	
	
	
	@Override
	public int getDisplayShotAccuracy() {
		// A zero total returns 0 instead of dividing by zero. For example, 7 accurate shots out of
		// 9 give 77.78, which rounds to 78.
		final int shotAccuracyInPercent = (totalShots == 0) ? 0 : (int) Math.round(accurateShots / (double) totalShots * 100d);
		return shotAccuracyInPercent;
	}
	
	
	
	@Override
	public double getDisplayReleaseTime() {
		// Divides the raw releaseTime by the ReleaseTime denominator; total and accurate shots, by
		// contrast, are returned unscaled.
		final double releaseTimeInSeconds = this.releaseTime / FocusType.ReleaseTime.getDenominator();
		return releaseTimeInSeconds;
	}

	
	
	/**
	 * shotArc and shotBackspin are raw values that no display method here converts.
	 */
	public int getShotArc() {
		return shotArc;
	}

	
	public void setShotArc(int shotArc) {
		this.shotArc = shotArc;
	}

	
	
	public int getShotBackspin() {
		return shotBackspin;
	}

	
	public void setShotBackspin(int shotBackspin) {
		this.shotBackspin = shotBackspin;
	}
	
}
