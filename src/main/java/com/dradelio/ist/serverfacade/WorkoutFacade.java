/*
 * Records finished workouts and reads workout results. It keeps a local copy in the user store and
 * in the cached best-history response, and queues server writes through RequestFacade for
 * non-guest players. After a workout, createHistory queues the server record, updates the cached
 * best performance, then updates the last and today's best results in the local store. Guest
 * players are handled only locally. listBestByPlayer fetches the best history from the server and
 * fills in an empty one when the reply has none.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.datastore.user.UserStore;
import com.dradelio.ist.datastore.user.UserStoreHolder;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.model.visitor.WorkoutDataComparator;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.RequestCallback;

public class WorkoutFacade {

	/**
	 * Clears local workout data when a user store exists, and also queues a server-side clear for
	 * non-guest players; the local clear does not wait for the server.
	 */
	public static void clearHistory( Player player ) {
		UserStore store = UserStoreHolder.getUserStore();
		if ( store != null ) {
			store.WorkoutDataEntity.clear( player );
		}
		if ( !player.isGuestPlayer() ) {
			NetworkOperation operation = WorkoutOperationFactory.clearHistory( player.getId() );
			RequestFacade.addToQueue("workout/clearWorkoutHistory", operation );
		}
	}

	public static void createHistory( WorkoutContext ctx ) {
		// Nothing is recorded unless the session reports being logged in; player stats are updated
		// locally after the history.
		if ( SessionCache.INSTANCE.isLoggedIn() ) {
			createHistory( ctx.getPlayer(), ctx.getDrillData() );
			PlayerStatsFacade.updatePlayerStatsLocally( ctx.getPlayer().getId(), ctx.getDrillData() );
		}
	}

	private static void createHistory( Player player, DrillData data ) {
		if ( !player.isGuestPlayer() ) {
			NetworkOperation operation = WorkoutOperationFactory.createHistory( player.getId(), data );
			RequestFacade.addToQueue("workout/create", operation );
		}
		createHistoryLocally( player, data );
	}

	/**
	 * Guests skip the best-performance cache and go straight to updating last and today's results.
	 * For other players the cached listBestByPlayer response is looked up with the same operation
	 * the request would use, and an empty history is put into it when missing.
	 */
	private static void createHistoryLocally( Player player, DrillData data ) {
		boolean updateLastResults = false;
		if ( player.isGuestPlayer() ) {
			updateLastResults = true;
		}
		else {
			// BEST PERFORMANCE ------------------------------------
			// Load existing best performance from the request cache
			NetworkOperation operation = WorkoutOperationFactory.listBestByPlayer( player.getId() );
			RequestCache cache = RequestFacade.getRequestCache(
					"workout/listBestByPlayer", operation );
			WorkoutBestHistoryResponse r = cache.getResponse( WorkoutBestHistoryResponse.class );
			WorkoutBestHistory history = r.getData();
			if ( history == null ) {
				history = new WorkoutBestHistory();
				r.setData( history );
			}
			// The drill is considered only when the history's current level for its training type
			// reports isEqualOrBetter against the drill's level; otherwise neither the best
			// history nor the last and today's results change.
			if (history.getCurrentLevel( data.getTrainingType() ).isEqualOrBetter( data.getLevelType() ) ) {
				// Only update for same or better level
				DrillData previousBest = history.getData( data.getLevelType(), data.getWorkoutType() );
				// It becomes the new best when no earlier result exists or the comparator returns
				// zero or more, so a tie also replaces the stored best; the updated cache is then
				// saved to the datastore.
				if ( previousBest == null
						|| WorkoutDataComparator.compareDrillData( previousBest, data ) >= 0 ) {
	
					history.addData(data);
					cache.setResponse(r);
					DatastoreFacade.save( cache );
				}
				updateLastResults = true;
			}
		}
		if (updateLastResults) {
			// LAST COMPLETED --------------------------------------
			// Always save it as the "last" performance completed
			UserStore store = UserStoreHolder.getUserStore();
			DrillData todaysBest = store.WorkoutDataEntity.getToday( player, data.getLevelType(), data.getWorkoutType() );
			store.WorkoutDataEntity.saveLast( player, data );
			// TODAY'S BEST PERFORMANCE ----------------------------
			// If we have a new best for today, save this as todays best
			if (WorkoutDataComparator.compareDrillData(todaysBest, data) > 0) {
				store.WorkoutDataEntity.saveToday( player, data );
			}
		}
	}

	/**
	 * Both readers return null when no user store is available.
	 */
	public static DrillData getWorkoutLastResult( Player player, LevelType levelType, WorkoutType workoutType ) {
		UserStore store = UserStoreHolder.getUserStore();
		return store != null ? store.WorkoutDataEntity.getLast( player, levelType, workoutType ) : null;
	}

	public static DrillData getWorkoutTodaysBestResult( Player player, LevelType levelType, WorkoutType workoutType ) {
		UserStore store = UserStoreHolder.getUserStore();
		return store != null ? store.WorkoutDataEntity.getToday( player, levelType, workoutType ) : null;
	}

	private static WorkoutBestHistory getEmptyWorkoutBestHistory( Player player ) {
		WorkoutBestHistory workoutBestHistory = new WorkoutBestHistory();
		workoutBestHistory.setPlayerId( player.getId() );
		return workoutBestHistory;
	}

	public static void listBestByPlayer( final Player player, final OperationCallback<WorkoutBestHistoryResponse> callback ) {
		NetworkOperation operation = WorkoutOperationFactory.listBestByPlayer( player.getId() );
		RequestFactory.createRequest("workout/listBestByPlayer")
				.execute( operation, new RequestCallback() {
					protected void onCompletion( String response ) {
						WorkoutBestHistoryResponse r = ResponseParser.parseResponse( response, WorkoutBestHistoryResponse.class );
						// A reply without data gets an empty history tagged with the player's id,
						// so callers receive a history object instead of null data.
						if (r.getData() == null) {
							r.setData( getEmptyWorkoutBestHistory( player ) );
						}
						if ( callback != null ) callback.execute( r );
					}
				} );
	}

}
