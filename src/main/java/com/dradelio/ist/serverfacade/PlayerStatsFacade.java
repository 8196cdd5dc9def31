/*
 * Tracks per-player totals of dribbles, shots and activity counts, and only acts when the session
 * is logged in. list fetches the totals from the server, push queues a delta to the server and
 * adds it to the cached "playerstats/list" response, and the drill overload applies one drill to
 * the cache only. Both local update paths first seed a zero entry for every non-guest player when
 * there is no cached list, so a first update always has an entry to add to.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.PlayerStats;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.response.PlayerStatsListResponse;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.RequestCallback;

import java.util.ArrayList;

public class PlayerStatsFacade {
	
	/**
	 * When not logged in no request is made and the callback is never invoked.
	 */
	public static void list(final OperationCallback<PlayerStatsListResponse> callback) {
		if (SessionCache.INSTANCE.isLoggedIn()) {
			NetworkOperation listOperation = PlayerStatsOperationFactory.list();

			RequestFactory.createRequest("playerstats/list").execute(listOperation, new RequestCallback() {
				
				@Override
				protected void onCompletion(String response) {
					PlayerStatsListResponse r = ResponseParser.parseResponse(response, PlayerStatsListResponse.class);
					
					if (callback != null) {
						callback.execute(r);
					}		
				}
			});
		}
	}
	
	/**
	 * Sends the stats as a delta and applies the same values to the cache, so local totals stay in
	 * step with what was queued.
	 */
	public static void push(PlayerStats playerStats) {
		if (SessionCache.INSTANCE.isLoggedIn()) {
			NetworkOperation pushOperation = PlayerStatsOperationFactory.push(playerStats);
			
			RequestFacade.addToQueue("playerstats/push", pushOperation);
			
			updatePlayerStatsLocally(playerStats);
		}
	}
	
	/**
	 * Changes only the cached list and its datastore copy; nothing is sent to the server from
	 * here.
	 */
	public static void updatePlayerStatsLocally(String playerId, DrillData drillData) {
		if (SessionCache.INSTANCE.isLoggedIn()) {
			NetworkOperation getListOperation = PlayerStatsOperationFactory.list();
			
			RequestCache cacheGetList = RequestFacade.getRequestCache("playerstats/list", getListOperation);
			
			PlayerStatsListResponse responseGetList = cacheGetList.getResponse(PlayerStatsListResponse.class);		
			
			// A fresh list gets one zeroed entry per non-guest player, so an id outside
			// getAllPlayers, such as the guest, matches no entry and the call only saves the
			// seeded list.
			if (responseGetList == null || responseGetList.getData() == null) {
				ArrayList<PlayerStats> playerStatsList = new ArrayList<PlayerStats>();
				
				responseGetList = new PlayerStatsListResponse();
				
				for (Player player : PlayerFacade.getAllPlayers()) {
					if (!player.isGuestPlayer()) {
						PlayerStats playerStats = new PlayerStats();
						playerStats.setPlayerId(player.getId());
						
						playerStatsList.add(playerStats);
					}
				}
				
				responseGetList.setData(playerStatsList);
			}
				
			for (PlayerStats playerStats : responseGetList.getData()) {	
		    	if (playerStats.getPlayerId().equals(playerId)) {
		    		// A canceled drill adds no activity count but still adds its dribbles and
		    		// shots below.
		    		if (!drillData.isCanceled()) {
						if (drillData.getTrainingType() == TrainingType.BallHandling) {		
							playerStats.setBallHandlingActivities(playerStats.getBallHandlingActivities() + 1);
						}
						else if (drillData.getTrainingType() == TrainingType.Shooting) {
							playerStats.setShootingActivities(playerStats.getShootingActivities() + 1);
						}
		    		}
					
					// Adds one tenth of the drill's dribbles, rounded down by integer division,
					// for example 57 dribbles adds 5 and 9 adds 0.
					playerStats.setDribbles(playerStats.getDribbles() + drillData.getDribbles() / 10);
					playerStats.setShots(playerStats.getShots() + drillData.getTotalShots());
				}
			}
	
			cacheGetList.setResponse(responseGetList);
			DatastoreFacade.save(cacheGetList);
		}	
	}

	/**
	 * Adds each value of the update to the matching cached entry rather than replacing it, for
	 * example cached shots 20 plus update shots 5 gives 25.
	 */
	public static void updatePlayerStatsLocally(PlayerStats update) {
		if (SessionCache.INSTANCE.isLoggedIn()) {
			NetworkOperation getListOperation = PlayerStatsOperationFactory.list();
			
			RequestCache cacheGetList = RequestFacade.getRequestCache("playerstats/list", getListOperation);
			
			PlayerStatsListResponse responseGetList = cacheGetList.getResponse(PlayerStatsListResponse.class);		
			
			if (responseGetList == null || responseGetList.getData() == null) {
				ArrayList<PlayerStats> playerStatsList = new ArrayList<PlayerStats>();
				
				responseGetList = new PlayerStatsListResponse();
				
				for (Player player : PlayerFacade.getAllPlayers()) {
					if (!player.isGuestPlayer()) {
						PlayerStats tempStats = new PlayerStats();
						tempStats.setPlayerId(player.getId());
						
						playerStatsList.add(tempStats);
					}
				}
				
				responseGetList.setData(playerStatsList);
			}
				
			for (PlayerStats stats : responseGetList.getData()) {	
		    	if (stats.getPlayerId().equals(update.getPlayerId())) {					
					stats.setBallHandlingActivities(stats.getBallHandlingActivities() + update.getBallHandlingActivities());
					stats.setShootingActivities(stats.getShootingActivities() + update.getShootingActivities());
					stats.setDribbles(stats.getDribbles() + update.getDribbles());
					stats.setShots(stats.getShots() + update.getShots());
				}
			}
	
			cacheGetList.setResponse(responseGetList);
			DatastoreFacade.save(cacheGetList);
		}
	}
}
