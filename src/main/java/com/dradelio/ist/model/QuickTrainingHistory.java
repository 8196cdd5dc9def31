/*
 * Ties one DrillData to a player id, together with its own id and an nms long. No conversion or
 * validation is done here.
 */
package com.dradelio.ist.model;

public class QuickTrainingHistory {
	
	private String id;
	private long nms;
	private String playerId;
	private DrillData drillData;
	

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
	public DrillData getDrillData() {
		return drillData;
	}
	/**
	 * Stored by reference, so later changes to the DrillData show through this history entry.
	 */
	public void setDrillData(DrillData drillData) {
		this.drillData = drillData;
	}
}
