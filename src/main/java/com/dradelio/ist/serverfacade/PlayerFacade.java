/*
 * Keeps player profiles consistent across the server, the cached "player/get" and "player/list"
 * responses, their datastore copies and the session's user account. Updates queue a server request
 * first and then apply the same field change locally through updatePlayerLocally and
 * updatePlayerField, so the UI sees the change before the server answers. Lookups prefer a cached
 * list of exactly four players; otherwise they use the session account's players and start an
 * asynchronous refresh. Logged-out callers get generated guest account players, and getAllPlayers
 * always appends one guest player at the end.
 */
package com.dradelio.ist.serverfacade;

import android.graphics.Bitmap;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.response.PlayerListResponse;
import com.dradelio.ist.model.response.PlayerResponse;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.ist.player.PlayerFactory;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.network.AsyncImageLoader;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.RequestCallback;
import com.dradelio.libdroid.tools.CollectionUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PlayerFacade {
	/**
	 * Expected size of a complete player list; a cached list of any other size is treated as
	 * incomplete, and it is also the number of guest account players generated.
	 */
	private static final int NUMBER_OF_PLAYERS = 4;

	public static void update(String playerId, String fieldName, String updatedValue) {
		NetworkOperation updateOperation = PlayerOperationFactory.update(playerId, fieldName, updatedValue);		
		RequestFacade.addToQueue("player/update", updateOperation);
		
		updatePlayerLocally(playerId, fieldName, updatedValue);
	}
	
	/**
	 * Sends every field in one request, then applies the fields locally one at a time, which
	 * reloads and saves the caches once per entry.
	 */
	public static void update(String playerId, Map<String, String> updatedFields) {
		NetworkOperation updateOperation = PlayerOperationFactory.update(playerId, updatedFields);		
		RequestFacade.addToQueue("player/update", updateOperation);
		
		for (Map.Entry<String, String> entry : updatedFields.entrySet()) {
			updatePlayerLocally(playerId, entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * The local picture value becomes a fixed hosting base URL plus the player id, so it points at
	 * where the uploaded image is expected to live.
	 */
	public static void updatePicture(Player player, Bitmap image) {
		String imageHostingServiceUrl = "http://s3.amazonaws.com/InfoMotion/";
		String url = imageHostingServiceUrl + player.getId();

		NetworkOperation updatePictureOperation = PlayerOperationFactory.updatePicture(player, image);		
		RequestFacade.addToQueue("player/update", updatePictureOperation);
		
		// Puts the new bitmap into the image loader under that URL, so views show it without
		// downloading it again.
		AsyncImageLoader.update(url, image);

		// Only the session account is updated here; the cached player/get and player/list
		// responses keep their old picture value.
		updateSessionCache(player.getId(), "picture", url);
	}
	
	/**
	 * Applies one field change to the cached single-player response, the cached list response and
	 * the session account, in that order. A missing single-player cache is seeded from getPlayer,
	 * which can return the guest player, and the cache edits are saved only while logged in.
	 */
	protected static void updatePlayerLocally(String playerId, String fieldName, String updatedValue) {
		NetworkOperation getOperation = PlayerOperationFactory.getPlayer(playerId);
		NetworkOperation getListOperation = PlayerOperationFactory.getPlayerList();
		
		RequestCache cacheGet = RequestFacade.getRequestCache("player/get", getOperation);
		RequestCache cacheGetList = RequestFacade.getRequestCache("player/list", getListOperation);
		
		PlayerResponse responseGet = cacheGet.getResponse(PlayerResponse.class);
		PlayerListResponse responseGetList = cacheGetList.getResponse(PlayerListResponse.class);
		
		if (responseGet == null) {
			responseGet = new PlayerResponse();

			responseGet.setData(PlayerFacade.getPlayer(playerId));			
		}

		if (SessionCache.INSTANCE.isLoggedIn()) {
			Player player = responseGet.getData();

			if (player != null) {
				updatePlayerField(player, fieldName, updatedValue);	
				
				responseGet.setData(player);
				
				cacheGet.setResponse(responseGet);
				DatastoreFacade.save(cacheGet);
			}
		}
		
		// An empty cached list counts as missing and is rebuilt from getPlayerList, which may
		// itself start an asynchronous list fetch.
		if (responseGetList == null || CollectionUtils.isEmpty(responseGetList.getData())) {
			responseGetList = new PlayerListResponse();

			responseGetList.setData(PlayerFacade.getPlayerList());			
		}
		
		if (SessionCache.INSTANCE.isLoggedIn()) {
			List<Player> playerList = responseGetList.getData();			

			Player player = null;
			
			// There is no break, so if ids repeat the last matching player is the one updated.
			for (Player p : playerList) {
				if (p.getId().equals(playerId)) {
					player = p;
				}
			}
			
			if (player != null) {
				updatePlayerField(player, fieldName, updatedValue);	
				
				responseGetList.setData(playerList);
				
				cacheGetList.setResponse(responseGetList);
				DatastoreFacade.save(cacheGetList);
			}
		}

		updateSessionCache(playerId, fieldName, updatedValue);
	}

	/**
	 * getCachedPlayer may return null, and updatePlayerField ignores a null player, so an unknown
	 * id leaves the account unchanged even though it is still stored back.
	 */
	private static void updateSessionCache(String playerId, String fieldName, String updatedValue) {
		UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();

		Player player = getCachedPlayer(playerId, userAccount);
		
		updatePlayerField(player, fieldName, updatedValue);		
		
		SessionCache.INSTANCE.setUserAccount(userAccount);
	}	
	
	/**
	 * Maps a wire field name and its string value onto the typed setter; unknown field names are
	 * ignored.
	 */
	private static void updatePlayerField(Player player, String fieldName, String updatedValue) {
		if (player != null) {
			if (StringUtils.equals(fieldName, "name")) {
				player.setName(updatedValue);
			}
			else if (StringUtils.equals(fieldName, "dob")) {
				if (updatedValue != null) {
					Date dob = new Date();
					// The value is read as epoch milliseconds, for example "0" gives the start of
					// 1970 UTC; a non-numeric string throws NumberFormatException.
					dob.setTime(Long.valueOf(updatedValue));
					
					player.setDob(dob);
				}
				else {
					player.setDob(null);
				}
			}
			else if (StringUtils.equals(fieldName, "gender")) {
				player.setGender(updatedValue);
			}
			else if (StringUtils.equals(fieldName, "height")) {
				if (updatedValue != null) {
					player.setHeight(Integer.valueOf(updatedValue));
				}
				else {
					// A null height resets the height to 0 and a null preferMetric resets it to
					// false, while a null socialScore below leaves the old score in place.
					player.setHeight(0);
				}
			}
			else if (StringUtils.equals(fieldName, "preferMetric")) {
				if (updatedValue != null) {
					player.setPreferMetric(Boolean.valueOf(updatedValue));
				}
				else {
					player.setPreferMetric(false);
				}
			}
			else if (StringUtils.equals(fieldName, "picture")) {
				player.setPicture(updatedValue);
			}
			else if (StringUtils.equals(fieldName, "socialScore")) {
				if (updatedValue != null) {
					player.setSocialScore(Long.valueOf(updatedValue));
				}
			}
		}
	}
	
	/**
	 * Fetches one player from the server and parses it; the callback receives the parsed response
	 * and is skipped when null.
	 */
	public static void getPlayer(String playerId, final OperationCallback<PlayerResponse> callback) {
		NetworkOperation getOperation = PlayerOperationFactory.getPlayer(playerId);

		RequestFactory.createRequest("player/get").execute(getOperation, new RequestCallback() {
			
			@Override
			protected void onCompletion(String response) {
				PlayerResponse r = ResponseParser.parseResponse(response, PlayerResponse.class);
				
				if (callback != null) {
					callback.execute(r);
				}
			}
		});
	}

	private static void getPlayerList(final OperationCallback<PlayerListResponse> callback) {
		NetworkOperation getListOperation = PlayerOperationFactory.getPlayerList();

		RequestFactory.createRequest("player/list").execute(getListOperation, new RequestCallback() {
			
			@Override
			protected void onCompletion(String response) {
				PlayerListResponse r = ResponseParser.parseResponse(response, PlayerListResponse.class);
				
				if (callback != null) {
					callback.execute(r);
				}
			}
		});
	}
	
	/**
	 * Linear search of the account's players by id using a null-tolerant comparison; returns null
	 * when there is no match.
	 */
	private static Player getCachedPlayer(String playerId, UserAccount userAccount) {
		for (Player player: userAccount.getPlayers()) {
			if (StringUtils.equals(playerId, player.getId())) {
				return player;
			}
		}
		
		return null;
	}
	
	/**
	 * Searches getAllPlayers, which ends with a guest player, so a missing id returns a guest
	 * player instead of null.
	 */
	public static Player getPlayer(String playerId) {
		List<Player> players = getAllPlayers();	

		for (Player player : players) {
			if (player.getId().equals(playerId)) {
				return player;
			}
		}

		return getGuestPlayer();
	}

	public static List<Player> getPlayerList() {
		List<Player> data;

		if (SessionCache.INSTANCE.isLoggedIn()) {
			NetworkOperation getListOperation = PlayerOperationFactory.getPlayerList();
			
			RequestCache cacheGetList = RequestFacade.getRequestCache("player/list", getListOperation);
			
			PlayerListResponse responseGetList = cacheGetList.getResponse(PlayerListResponse.class);
			
			// The cached list is used only when it has exactly four players; a shorter or longer
			// list falls through to the account players.
			if (responseGetList != null && responseGetList.getData() != null && responseGetList.getData().size() == NUMBER_OF_PLAYERS) {
				data = responseGetList.getData();
			}
			else {
				// A refresh is started for non-guest accounts, but this call still returns the
				// account's players right away rather than the fetched result.
				if (!SessionCache.INSTANCE.isUsingGuestAccount()) {
					// Async
					getPlayerList(null);
				}

				data = SessionCache.INSTANCE.getUserAccount().getPlayers();
			}
		}
		else {
			data = getGuestAccountPlayerList();
		}

		return data;
	}

	public static List<Player> getAllPlayers() {
		List<Player> players = new ArrayList<Player>();
		
		if (SessionCache.INSTANCE.isLoggedIn()) {
			players.addAll(getPlayerList());
		}
		else {
			players.addAll(getGuestAccountPlayerList());
		}

		// Any user pick can be a guest
		players.add(getGuestPlayer());

		return players;
	}

	public static Player getGuestPlayer() {
		return PlayerFactory.createGuestPlayer();
	}

	/**
	 * Because getAllPlayers always includes the guest, the list is never empty here; with no other
	 * players the guest itself is returned.
	 */
	public static Player getAccountPlayer() {
		List<Player> players = getAllPlayers();

		D.ASSERT(!CollectionUtils.isEmpty(players));

		return !CollectionUtils.isEmpty(players) ? players.get(0) : null;
	}
	
	/**
	 * Builds guest account players numbered 1 to 4 through PlayerFactory.
	 */
	private static List<Player> getGuestAccountPlayerList() {
		List<Player> guestPlayerList = new ArrayList<Player>();			

		for (int i = 1; i <= NUMBER_OF_PLAYERS; i++) {
			guestPlayerList.add(PlayerFactory.createGuestAccountPlayer(i));
		}
		
		return guestPlayerList;
	}

}
