package com.dradelio.ist.model.response;

import com.dradelio.ist.model.PlayerStats;

import java.util.List;

/**
 * Server response whose data payload is a list of PlayerStats entries.
 */
public class PlayerStatsListResponse extends AbstractServerResponse {

	private List<PlayerStats> data;

	public List<PlayerStats> getData() {
		return data;
	}

	public void setData(List<PlayerStats> data) {
		this.data = data;
	}
}
