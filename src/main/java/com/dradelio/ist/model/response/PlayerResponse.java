/*
 * Server response whose payload is a single Player, held in data.
 */
package com.dradelio.ist.model.response;

import com.dradelio.ist.model.Player;

public class PlayerResponse extends AbstractServerResponse {

	private Player data;

	public Player getData() {
		return data;
	}

	public void setData(Player data) {
		this.data = data;
	}
}
