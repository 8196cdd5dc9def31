/*
 * Lists the game modes and maps each one to a localized label, the focus metrics it shows, and its
 * training category. A static lookup maps the challenge and compete variants of a drill type onto
 * the same game. Each switch names every constant, so the fallback results ("" or null) appear
 * only for a constant that a switch does not cover.
 */
package com.dradelio.ist.model;

import com.dradelio.ist.R;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.libdroid.core.AppContextHolder;

import java.util.ArrayList;

public enum GameType {
	
	MuscleBall,
	RapidFire,
	ShootersTouch,
	LightningFast,
	FreeThrowKing,
	
	;
	
	
	/**
	 * Needs AppContextHolder to already hold a context. Returns "" for any constant the switch
	 * does not name.
	 */
	public String tr() {
		switch (this) {
		case MuscleBall:
			return AppContextHolder.getAppContext().getString(R.string.gameType_muscleBall);
		case RapidFire:
			return AppContextHolder.getAppContext().getString(R.string.gameType_rapidFire);
		case ShootersTouch:
			return AppContextHolder.getAppContext().getString(R.string.gameType_shootersTouch);
		case LightningFast:
			return AppContextHolder.getAppContext().getString(R.string.gameType_lightningFast);
		case FreeThrowKing:
			return AppContextHolder.getAppContext().getString(R.string.gameType_FreeThrowKing);
		}
		
		return "";
	}
	
	
	
	/**
	 * Builds a new list on each call, so callers may change it. ShootersTouch and FreeThrowKing
	 * share the same two focus types.
	 */
	public ArrayList<FocusType> getFocusTypes() {
		final ArrayList<FocusType> result = new ArrayList<FocusType>();
		
		switch (this) {
		case MuscleBall:
			result.add(FocusType.DribbleIntensity);
			result.add(FocusType.TotalDribbles);
			break;
		case RapidFire:
			result.add(FocusType.TotalDribbles);
			break;
			
		case ShootersTouch:
		case FreeThrowKing:
			result.add(FocusType.ShotAccuracy);
			result.add(FocusType.ShotArc);
			break;
			
		case LightningFast:
			result.add(FocusType.ShotAccuracy);
			result.add(FocusType.ReleaseTime);
			break;
			
		default:
			return null;
		}
		return result;
	}
	
	
	
	/**
	 * Returns null for any constant the switch does not name.
	 */
	public TrainingType getTrainingType() {
		TrainingType trainingType = null;
		
		switch (this) {
		case MuscleBall:
		case RapidFire:
			trainingType = TrainingType.BallHandling;
			break;
			
		case ShootersTouch:
		case LightningFast:
		case FreeThrowKing:
			trainingType = TrainingType.Shooting;
			break;
		}
		
		return trainingType;
	}
	
	
	
	/**
	 * Each Challenge and Compete pair maps to the same game. Any other drill type gives null, and
	 * a null drillType throws when the switch runs.
	 */
	public static GameType getGameTypeByDrillType(DrillType drillType) {
		GameType gameType = null;
		switch (drillType) {
		case ChallengeMuscleBall:
		case CompeteMuscleBall:
			gameType = MuscleBall;
			break;
		case ChallengeRapidFire:
		case CompeteRapidFire:
			gameType = RapidFire;
			break;
		case ChallengeFreeThrow:
		case CompeteFreeThrow:
			gameType = FreeThrowKing;
			break;
		case ChallengeLightningFast:
		case CompeteLightningFast:
			gameType = LightningFast;
			break;
		case ChallengeShootersTouch:
		case CompeteShootersTouch:
			gameType = ShootersTouch;
			break;
		}
		return gameType;
	}
}
