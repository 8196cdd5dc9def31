package com.dradelio.ist.model.response;

import com.dradelio.ist.model.Player;

import java.util.List;

/**
 * Server response whose data payload is a list of Player objects.
 */
public class PlayerListResponse extends AbstractServerResponse {

	private List<Player> data;

	public List<Player> getData() {
		return data;
	}

	public void setData(List<Player> data) {
		this.data = data;
	}
}
