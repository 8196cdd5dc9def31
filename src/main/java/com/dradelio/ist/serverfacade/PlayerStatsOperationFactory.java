/*
 * Builds the POST operations for the player stats list and push requests from RequestFacade's
 * headers and base args.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.PlayerStats;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.UrlNetworkOperation;

import java.util.Map;

public class PlayerStatsOperationFactory {
	public static NetworkOperation list() {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();

		return UrlNetworkOperation.post(headers, args);
	}
	
	/**
	 * Sends the four totals as decimal strings together with the player id; PlayerStatsFacade adds
	 * the same values to its cached list.
	 */
	public static NetworkOperation push(PlayerStats playerStats) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();
	
		args.put("playerId", playerStats.getPlayerId());
		args.put("dribbles", Long.toString(playerStats.getDribbles()));
		args.put("shots", Long.toString(playerStats.getShots()));
		args.put("ballHandlingActivities", Long.toString(playerStats.getBallHandlingActivities()));
		args.put("shootingActivities", Long.toString(playerStats.getShootingActivities()));

		return UrlNetworkOperation.post(headers, args);
	}	
	
}
