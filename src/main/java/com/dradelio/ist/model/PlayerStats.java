/*
 * Per-player totals of dribbles and shots, and counts of ball-handling and shooting activities,
 * held as longs. It is a plain bean with no derived values.
 */
package com.dradelio.ist.model;

public class PlayerStats {
	
	/**
	 * The record's own id, kept separate from playerId; nothing here links the two.
	 */
	private String id;
	
	private String playerId;
	
	private long dribbles;
	
	private long shots;
	
	private long ballHandlingActivities;
	
	private long shootingActivities;
	

	
	public String getId() {
		return id;
	}

	
	public void setId(String id) {
		this.id = id;
	}

	
	public String getPlayerId() {
		return playerId;
	}

	
	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	
	public long getDribbles() {
		return dribbles;
	}

	
	public void setDribbles(long dribbles) {
		this.dribbles = dribbles;
	}

	
	public long getShots() {
		return shots;
	}

	
	public void setShots(long shots) {
		this.shots = shots;
	}

	
	public long getBallHandlingActivities() {
		return ballHandlingActivities;
	}

	
	public void setBallHandlingActivities(long ballHandlingActivities) {
		this.ballHandlingActivities = ballHandlingActivities;
	}

	
	public long getShootingActivities() {
		return shootingActivities;
	}

	
	public void setShootingActivities(long shootingActivities) {
		this.shootingActivities = shootingActivities;
	}
	
}
