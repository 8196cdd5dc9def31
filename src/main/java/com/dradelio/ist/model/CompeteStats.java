/*
 * Per-player won and lost counts for dribbling and shooting. The player is fixed at construction,
 * the counters start at zero, and the setters replace values rather than add to them.
 */
package com.dradelio.ist.model;

public class CompeteStats {
	
	private final Player player;
	private int wonDribbling;
	private int wonShooting;
	private int lostDribbling;
	private int lostShooting;
	
	
	/**
	 * The player is stored as given; no null check is made.
	 */
	public CompeteStats(Player player) {
		this.player = player;
	}
	
	
	public Player getPlayer() {
		return player;
	}
	
	
	public int getWonDribbling() {
		return wonDribbling;
	}
	
	public void setWonDribbling(int value) {
		wonDribbling = value;
	}

	
	public int getWonShooting() {
		return wonShooting;
	}
	
	public void setWonShooting(int value) {
		wonShooting = value;
	}

	
	public int getLostDribbling() {
		return lostDribbling;
	}
	
	public void setLostDribbling(int value) {
		lostDribbling = value;
	}
	
	
	public int getLostShooting() {
		return lostShooting;
	}
	
	public void setLostShooting(int value) {
		lostShooting = value;
	}
	
}
