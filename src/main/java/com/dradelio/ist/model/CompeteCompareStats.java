/*
 * Mutable holder for a winner and a loser Player, their id strings, and two won counters. It has
 * plain getters and setters with no checks.
 */
package com.dradelio.ist.model;

public class CompeteCompareStats {
	
	/**
	 * Setting winner or loser does not update winnerPlayerId or loserPlayerId; callers must keep
	 * the objects and the ids consistent.
	 */
	private Player winner;
	private Player loser;
	private int wonDribbling;
	private int wonShooting;
	private String winnerPlayerId;
	private String loserPlayerId;
	
	
	
	public Player getLoser() {
		return loser;
	}
	public void setLoser(Player loser) {
		this.loser = loser;
	}
	
	
	
	public Player getWinner() {
		return winner;
	}
	public void setWinner(Player winner) {
		this.winner = winner;
	}
	
	
	
	public int getWonDribbling() {
		return wonDribbling;
	}
	public void setWonDribbling(int wonDribbling) {
		this.wonDribbling = wonDribbling;
	}
	
	
	
	public int getWonShooting() {
		return wonShooting;
	}
	public void setWonShooting(int wonShooting) {
		this.wonShooting = wonShooting;
	}
	
	
	
	public String getWinnerPlayerId() {
		return winnerPlayerId;
	}
	public void setWinnerPlayerId(String winnerPlayerId) {
		this.winnerPlayerId = winnerPlayerId;
	}
	
	
	
	/**
	 * The accessors for loserPlayerId spell the word "Looser" in their names, while the winner's
	 * accessors do not; callers must use these exact names.
	 */
	public String getLooserPlayerId() {
		return loserPlayerId;
	}
	public void setLooserPlayerId(String loserPlayerId) {
		this.loserPlayerId = loserPlayerId;
	}
	
}
