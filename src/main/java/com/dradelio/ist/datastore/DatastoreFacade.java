/*
 * Static gateway between the app and two local stores: device traffic is appended to the device
 * store's log, while settings, known devices, the request queue and the request cache live in the
 * user store. Each call fetches the current store from its holder and does nothing, or returns
 * null, an empty list or a default, when the holder yields none. Screen contexts are rebuilt from
 * prefixed setting keys decoded by one shared marshaller, and the matching save overload writes
 * those keys back, so a key renamed on one side must change on the other.
 */
package com.dradelio.ist.datastore;

import com.lorviria.model.request.AbstractRequest;
import com.lorviria.model.response.AbstractResponse;
import com.lorviria.model.response.notification.AbstractNotification;
import com.lorviria.model.type.ShootingAlgorithmType;
import com.dradelio.ist.datastore.device.DeviceStore;
import com.dradelio.ist.datastore.device.DeviceStoreHolder;
import com.dradelio.ist.datastore.user.UserStore;
import com.dradelio.ist.datastore.user.UserStoreHolder;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.GameType;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.RequestQueue;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.ShootingDistance;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.type.WorkoutType;
import com.dradelio.ist.presenters.challenge.ChallengeContext;
import com.dradelio.ist.presenters.challenge.RecentChallenge;
import com.dradelio.ist.presenters.compete.CompeteContext;
import com.dradelio.ist.presenters.quicktraining.QuickTrainingContext;
import com.dradelio.ist.presenters.workout.WorkoutContext;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;

public class DatastoreFacade {
	/**
	 * One marshaller instance serves every conversion in this class and is handed out through
	 * getMarshaller, so values written by save decode under the same rules when read back.
	 */
	private static final DatastoreMarshaller marshaller = new DatastoreMarshaller();
	
	public static DatastoreMarshaller getMarshaller() {
		return marshaller;
	}
	
	/**
	 * Closes the device store before the user store; every method here tolerates a null store, so
	 * later calls depend only on what the holders then return.
	 */
	public static void closeStore() {
		DeviceStoreHolder.close();
		UserStoreHolder.close();
	}

	/*
	 * 	app log related functions
	 */
	public static void logDeviceRequest(AbstractRequest request, long timeout) {
		// Each log entry is stamped with the current wall-clock time in milliseconds and holds the
		// request's text plus its timeout, e.g. a timeout of 5000 appends " timeout: 5000".
		// Without a device store nothing is logged.
		DeviceStore store = DeviceStoreHolder.getDeviceStore();
		if (store != null) {
			store.LogEntity.create(System.currentTimeMillis(), request.toString() + " timeout: " + Long.toString(timeout));
		}
	}
	
	public static void logDeviceResponse(AbstractResponse response, boolean timedOut) {
		// Same as request logging, but the timedOut flag is appended instead of a timeout.
		DeviceStore store = DeviceStoreHolder.getDeviceStore();
		if (store != null) {
			store.LogEntity.create(System.currentTimeMillis(), response.toString() + " timed out: " + Boolean.toString(timedOut));
		}
	}
	
	public static void logDeviceNotification(AbstractNotification notification) {
		// Notifications carry no timeout, so only their text is logged.
		DeviceStore store = DeviceStoreHolder.getDeviceStore();
		if (store != null) {
			store.LogEntity.create(System.currentTimeMillis(), notification.toString());
		}
	}
	
	/*
	 * 	context related functions
	 */
	public static ChallengeContext createChallengeContext(android.content.Context androidContext) {
		// The context is created before the store is checked, so a caller always gets one back;
		// with no store it keeps its constructor's defaults and the UsingPass fallback below is
		// not applied.
		ChallengeContext ctx = new ChallengeContext(androidContext);
		UserStore store = UserStoreHolder.getUserStore();
		
		// One try covers every read, so an exception part-way through keeps the fields set so far,
		// leaves the rest untouched, and the partial context is still returned.
		try {
			if (store != null) {
				String playerId = store.SettingEntity.getValue("challenge_player");
				String hashtag = store.SettingEntity.getValue("challenge_hashtag");
				ShootingAlgorithmType shootingAlgorithmType = getMarshaller().unmarshall(store.SettingEntity.getValue("challenge_shootingAlgorithmType"), ShootingAlgorithmType.class);
				Integer totalScore = getMarshaller().unmarshall(store.SettingEntity.getValue("challenge_totalScore"), Integer.class);
				ArrayList<RecentChallenge> recentChallenges = getMarshaller().unmarshallArray(store.SettingEntity.getValue("challenge_recentChallenges"), RecentChallenge[].class);
				Player player;
				// With no saved player id the account's own player is used.
				if (playerId == null) {
					player = PlayerFacade.getAccountPlayer();
				} else {
					player = PlayerFacade.getPlayer(playerId);
				}
				// Hashtag and recent challenges are only set when a non-empty value was saved, so
				// the context's own values survive otherwise.
				if (!StringUtils.isEmpty(hashtag))
					ctx.setHashtag(hashtag);
				
				if (recentChallenges != null && !recentChallenges.isEmpty()) {
					ctx.setRecentChallenges(recentChallenges);
				}
				
				ctx.setPlayer(player);
				// Focus types are stored as a marshalled array and come back as a list.
				ctx.setFocusTypes(		getMarshaller().unmarshallArray(store.SettingEntity.getValue("challenge_focusTypes"), FocusType[].class));
				ctx.setTrainingType(	getMarshaller().unmarshall(		store.SettingEntity.getValue("challenge_trainingType"), TrainingType.class));
				ctx.setWorkoutType(		getMarshaller().unmarshall(		store.SettingEntity.getValue("challenge_workoutType"), WorkoutType.class));
				ctx.setDrillType(		getMarshaller().unmarshall(		store.SettingEntity.getValue("challenge_drillType"), DrillType.class));
				ctx.setGameType(		getMarshaller().unmarshall(		store.SettingEntity.getValue("challenge_gameType"), GameType.class));
				
				// A missing or unreadable algorithm setting falls back to UsingPass; the compete
				// and quick-training contexts use the same default.
				if (shootingAlgorithmType == null)
					shootingAlgorithmType = ShootingAlgorithmType.UsingPass;
					
				ctx.setAlgorithmType(shootingAlgorithmType);
			}
		} catch (Exception ex) {
	    	D.ASSERT("Error Creating Challenge Context", ex);
		}
		
		return ctx;
	}
	
	public static CompeteContext createCompeteContext(android.content.Context androidContext) {
		// Here the try sits inside the store check; the effect matches the challenge context: with
		// no store the bare context is returned.
		CompeteContext ctx = new CompeteContext(androidContext);
		UserStore store = UserStoreHolder.getUserStore();
		
		if (store != null) {
			try {
				ShootingAlgorithmType shootingAlgorithmType = getMarshaller().unmarshall(store.SettingEntity.getValue("compete_shootingAlgorithmType"), ShootingAlgorithmType.class);
				// Headstart points are stored as a list parallel to compete_players: entry i
				// belongs to player i. For example, players ["a","b"] with headstart [0,5] give
				// player b five headstart points.
				ArrayList<Integer> headstart = getMarshaller().unmarshallArray(store.SettingEntity.getValue("compete_players_headstart"), Integer[].class);
				ctx.setFocusTypes(			getMarshaller().unmarshallArray(store.SettingEntity.getValue("compete_focusTypes"), FocusType[].class));
				ctx.setTrainingType(		getMarshaller().unmarshall(		store.SettingEntity.getValue("compete_trainingType"), TrainingType.class));
				ctx.setWorkoutType(			getMarshaller().unmarshall(		store.SettingEntity.getValue("compete_workoutType"), WorkoutType.class));
				
				if (shootingAlgorithmType == null)
					shootingAlgorithmType = ShootingAlgorithmType.UsingPass;
					
				ctx.setAlgorithmType(shootingAlgorithmType);

				int index = 0;
				for (String playerId : getMarshaller().unmarshallArray(store.SettingEntity.getValue("compete_players"), String[].class)) {
					Player player = PlayerFacade.getPlayer(playerId);
					ctx.addPlayer(player);
					// An empty or missing headstart list leaves every player without headstart
					// points; otherwise the list is read at the same index as the player id.
					if (headstart != null && headstart.size() > 0) {
						ctx.setHeadstartPoints(player, headstart.get(index));
					}
					index++;
				}
				
				// Drill and game types are set after the player loop, so an exception while
				// loading players leaves them unset.
				ctx.setDrillType(		getMarshaller().unmarshall(		store.SettingEntity.getValue("compete_drillType"), DrillType.class));
				ctx.setGameType(		getMarshaller().unmarshall(		store.SettingEntity.getValue("compete_gameType"), GameType.class));
			} catch (Exception ex) {
		    	D.ASSERT("Error Creating Compete Context", ex);
			}
		}
		
		return ctx;
	}
	
	public static QuickTrainingContext createQuickTrainingContext(android.content.Context androidContext) {
		QuickTrainingContext ctx = new QuickTrainingContext(androidContext);
		UserStore store = UserStoreHolder.getUserStore();

		try {
			if (store != null) {
				String playerId = store.SettingEntity.getValue("quickTraining_player");
				Integer sessionLength = getMarshaller().unmarshall(		store.SettingEntity.getValue("quickTraining_sessionLength"), Integer.class);
				ShootingAlgorithmType shootingAlgorithmType = getMarshaller().unmarshall(store.SettingEntity.getValue("quickTraining_shootingAlgorithmType"), ShootingAlgorithmType.class);
				Player player;
				
				// Same player rule as the challenge context: the account player when no id was
				// saved.
				if (playerId == null) {
					player = PlayerFacade.getAccountPlayer();
				} else {
					player = PlayerFacade.getPlayer(playerId);
				}
				
				ctx.setPlayer(player);				
				// A missing session length becomes 0 rather than null, since the setter takes an
				// int.
				ctx.setSessionLength(sessionLength == null ? 0 : sessionLength.intValue());
				
				if (shootingAlgorithmType == null)
					shootingAlgorithmType = ShootingAlgorithmType.UsingPass;

				ctx.setAlgorithmType(shootingAlgorithmType);
				
				// The plural focus-types key wins; the singular quickTraining_focusType key is
				// read only when the plural has no value. save writes only the plural key, so
				// after one save the singular is no longer consulted.
				String focusTypesValue = store.SettingEntity.getValue("quickTraining_focusTypes");
				if (focusTypesValue == null) {
					ctx.setFocusType(getMarshaller().unmarshall(store.SettingEntity.getValue("quickTraining_focusType"), FocusType.class));
				} else {
					ctx.setFocusTypes(getMarshaller().unmarshallArray(focusTypesValue, FocusType[].class));
				}
				
				ctx.setTrainingType(getMarshaller().unmarshall(		store.SettingEntity.getValue("quickTraining_trainingType"), TrainingType.class));
				ctx.setShootingDistance(getMarshaller().unmarshall(	store.SettingEntity.getValue("quickTraining_shootingDistance"), ShootingDistance.class));
				ctx.setDrillType(getMarshaller().unmarshall(		store.SettingEntity.getValue("quickTraining_drillType"), DrillType.class));
			}
		} catch (Exception ex) {
	    	D.ASSERT("Error Creating Quick Training Context", ex);
		}
		
		return ctx;
	}
	
	public static WorkoutContext createWorkoutContext(android.content.Context androidContext) {
		WorkoutContext ctx = new WorkoutContext(androidContext);
		UserStore store = UserStoreHolder.getUserStore();

		if (store != null) {
			try {
				String playerId = store.SettingEntity.getValue("workout_player");				
				Player player;
				if (playerId == null) {
					player = PlayerFacade.getAccountPlayer();
				} else {
					player = PlayerFacade.getPlayer(playerId);
				}
				
				ctx.setPlayer(player);
				
				ctx.setLevelType(	getMarshaller().unmarshall(store.SettingEntity.getValue("workout_levelType"), LevelType.class));
				ctx.setTrainingType(getMarshaller().unmarshall(	store.SettingEntity.getValue("workout_trainingType"), TrainingType.class));
				ctx.setWorkoutType(	getMarshaller().unmarshall(	store.SettingEntity.getValue("workout_workoutType"), WorkoutType.class));
				ctx.setDrillType(	getMarshaller().unmarshall(	store.SettingEntity.getValue("workout_drillType"), DrillType.class));
			} catch (Exception ex) {
		    	D.ASSERT("Error Creating Workout Context", ex);
			}
		}
		
		// This default sits outside both the store check and the try, so the level is Playground
		// whenever no store exists, nothing was saved, or loading failed before the level was set.
		if (ctx.getLevelType() == null)
			ctx.setLevelType(LevelType.Playground);
		
		return ctx;
	}
	
	/*
	 * 	workout settings
	 */
	public static Boolean isLastWorkoutPassed() {
		// Returns null rather than false when no result was saved or it could not be read, so
		// callers can tell unknown apart from failed.
		UserStore store = UserStoreHolder.getUserStore();
		Boolean isPassed = null;
		
		if (store != null) {
			try {
				isPassed = marshaller.unmarshall(store.SettingEntity.getValue("workout_last_passed"), Boolean.class);
			} catch (Exception ex) {
		    	D.ASSERT("Error Getting Workout Passed Result", ex);
			}
		}
		
		return isPassed;
	}
	
	public static void setLastWorkoutPassed(boolean isPassed) {
		UserStore store = UserStoreHolder.getUserStore();
		
		if (store != null) {
			// Marshalled so isLastWorkoutPassed can decode it as a Boolean.
			store.SettingEntity.setValue("workout_last_passed", marshaller.marshall(isPassed));
		}
	}

	/*
	 * 	Player stats
	 */
	public static Integer getTotalDribbles() {
		// The player stat totals below share one pattern: read a marshalled Integer under its key
		// and report 0 when the store is missing, the key is unset or the read throws. None of
		// them read the player_stats_cleared flag.
		UserStore store = UserStoreHolder.getUserStore();
		Integer totalDribbles = null;
	
		if (store != null) {
			try {
				totalDribbles = marshaller.unmarshall(store.SettingEntity.getValue("player_total_dribbles"), Integer.class);
			} catch (Exception ex) {
				D.ASSERT("Error Getting Total Dribbles", ex);
			}
		}
		
		if (totalDribbles == null) totalDribbles = 0;
		
		return totalDribbles;
	}
	
	public static Integer getTotalShots() {
		UserStore store = UserStoreHolder.getUserStore();
		Integer totalShots = null;
	
		if (store != null) {
			try {
				totalShots = marshaller.unmarshall(store.SettingEntity.getValue("player_total_shots"), Integer.class);
			} catch (Exception ex) {
				D.ASSERT("Error Getting Total Shots", ex);
			}
		}
		
		if (totalShots == null) totalShots = 0;
		
		return totalShots;
	}
	
	public static Integer getTotalShootingActivities() {
		UserStore store = UserStoreHolder.getUserStore();
		Integer totalShootingActivities = null;
		
		if (store != null) {
			try {
				totalShootingActivities = marshaller.unmarshall(store.SettingEntity.getValue("player_shooting_activities"), Integer.class);
			} catch (Exception ex) {
				D.ASSERT("Error Getting Total Shooting Activites", ex);
			}
		}
		
		if (totalShootingActivities == null) totalShootingActivities = 0;
		
		return totalShootingActivities;
	}
	
	public static Integer getTotalDribblingActivities() {
		UserStore store = UserStoreHolder.getUserStore();
		Integer totalDribblingActivities = null;
		
		if (store != null) {
			try {
				totalDribblingActivities = marshaller.unmarshall(store.SettingEntity.getValue("player_dribbling_activities"), Integer.class);
			} catch (Exception ex) {
				D.ASSERT("Error Getting Total Dribbling Activites", ex);
			}
		}
		
		if (totalDribblingActivities == null) totalDribblingActivities = 0;
		
		return totalDribblingActivities;
	}
	
	
	/*
	 * 	generic settings
	 */
	public static String getValue(String name, String defaultValue) {
		// Raw string access without the marshaller; defaultValue is returned both when the key has
		// no value and when reading throws.
		UserStore store = UserStoreHolder.getUserStore();
		String value = null;
		
		if (store != null) {
			try {
				value = store.SettingEntity.getValue(name);
			} catch (Exception ex) {
				D.ASSERT(String.format("Error Getting %s value", name), ex);
			}
		}
		
		if (value == null) value = defaultValue;
		
		return value;
	}
	
	public static void setValue(String name, String value) {
		UserStore store = UserStoreHolder.getUserStore();
		
		// Writes the string as given; with no store the value is dropped silently.
		if (store != null) {
			store.SettingEntity.setValue(name, value);
		}
	}
	
	public static boolean getBooleanValue(String name, boolean defaultValue) {
		UserStore store = UserStoreHolder.getUserStore();
		Boolean result = null;
		
		if (store != null) {
			try {
				// The stored text is decoded as a Boolean; a null result, a failed read or no
				// store all yield defaultValue.
				result = marshaller.unmarshall(store.SettingEntity.getValue(name), Boolean.class);
			} catch (Exception ex) {
				D.ASSERT(String.format("Error Getting %s value", name), ex);
			}
		}
		
		return result != null ? result.booleanValue() : defaultValue;
	}
	
	public static void setBooleanValue(String name, boolean value) {
		UserStore store = UserStoreHolder.getUserStore();
		
		if (store != null) {
			// Marshalled so getBooleanValue can decode it back.
			store.SettingEntity.setValue(name, marshaller.marshall(value));
		}
	}
	
	/*
	 *	 Dashboard Card Settings
	 */
	public static boolean getDashboardWorkoutCardVisibility() {
		// Dashboard cards and the walkthrough count as visible until a value has been saved under
		// their keys.
		return getBooleanValue("dashboard_workout_card_visibility", true);
	}
	
	public static void setDashboardWorkoutCardVisibility(boolean visible) {
		setBooleanValue("dashboard_workout_card_visibility", visible);
	}
	
	public static boolean getDashboardChallengeCardVisibility() {
		return getBooleanValue("dashboard_challenge_card_visibility", true);
	}
	
	public static void setDashboardChallengeCardVisibility(boolean visible) {
		setBooleanValue("dashboard_challenge_card_visibility", visible);
	}
	
	public static boolean getDashboardSkillTrainingCardVisibility() {
		return getBooleanValue("dashboard_skilltraining_card_visibility", true);
	}
	
	public static void setDashboardSkillTrainingCardVisibility(boolean visible) {
		setBooleanValue("dashboard_skilltraining_card_visibility", visible);
	}
	
	public static boolean getDashboardCompeteCardVisibility() {
		return getBooleanValue("dashboard_compete_card_visibility", true);
	}
	
	public static void setDashboardCompeteCardVisibility(boolean visible) {
		setBooleanValue("dashboard_compete_card_visibility", visible);
	}
	
	/*
	 * 	Walkthrough Visibility Settings
	 */
	public static boolean getWalkthroughVisibility() {
		return getBooleanValue("walkthrough_visibility", true);
	}
	
	public static void setWalkthroughVisibility(boolean visible) {
		setBooleanValue("walkthrough_visibility", visible);
	}
	
	/*
	 * 	save contexts
	 */
	public static void save(ChallengeContext ctx) {
		UserStore store = UserStoreHolder.getUserStore();
		
		// Nothing is written when the context has no player, because the player's id is stored
		// first; none of the other fields are saved either.
		if (store != null && ctx.getPlayer() != null) {
			store.SettingEntity.setValue("challenge_player",						ctx.getPlayer().getId());
			store.SettingEntity.setValue("challenge_focusTypes",					getMarshaller().marshall(ctx.getFocusTypes()));
			store.SettingEntity.setValue("challenge_workoutType",					getMarshaller().marshall(ctx.getWorkoutType()));
			store.SettingEntity.setValue("challenge_trainingType",					getMarshaller().marshall(ctx.getTrainingType()));
			// The hashtag is stored as plain text and the player as its id, while typed values go
			// through the marshaller; createChallengeContext reads them back the same way.
			store.SettingEntity.setValue("challenge_hashtag",						ctx.getHashtag());
			store.SettingEntity.setValue("challenge_drillType",						getMarshaller().marshall(ctx.getDrillType()));
			store.SettingEntity.setValue("challenge_recentChallenges",				getMarshaller().marshall(ctx.getRecentChallenges()));
			store.SettingEntity.setValue("challenge_gameType",						getMarshaller().marshall(ctx.getGameType()));
			store.SettingEntity.setValue("challenge_shootingAlgorithmType",			getMarshaller().marshall(ctx.getAlgorithmType()));
		}
	}
	
	public static void save(CompeteContext ctx) {
		UserStore store = UserStoreHolder.getUserStore();
		
		if (store != null) {
			// Ids and headstart points are collected in one loop so their positions line up, which
			// createCompeteContext relies on when it pairs them by index.
			ArrayList<String> playerIds = new ArrayList<String>();
			ArrayList<Integer> headstartPoints = new ArrayList<Integer>();
			for (Player player : ctx.getPlayers()) {
				playerIds.add(player.getId());
				headstartPoints.add(ctx.getHeadstartPoints(player));
			}
			store.SettingEntity.setValue("compete_players",							getMarshaller().marshall(playerIds));
			store.SettingEntity.setValue("compete_players_headstart",				getMarshaller().marshall(headstartPoints));
			store.SettingEntity.setValue("compete_focusTypes",						getMarshaller().marshall(ctx.getFocusTypes()));
			store.SettingEntity.setValue("compete_trainingType",					getMarshaller().marshall(ctx.getTrainingType()));
			store.SettingEntity.setValue("compete_workoutType",						getMarshaller().marshall(ctx.getWorkoutType()));
			store.SettingEntity.setValue("compete_drillType",						getMarshaller().marshall(ctx.getDrillType()));
			store.SettingEntity.setValue("compete_gameType",						getMarshaller().marshall(ctx.getGameType()));
			store.SettingEntity.setValue("compete_shootingAlgorithmType",			getMarshaller().marshall(ctx.getAlgorithmType()));
		}
	}
	
	public static void save(QuickTrainingContext ctx) {
		UserStore store = UserStoreHolder.getUserStore();
		
		if (store != null) {
			// The player is read without a null check, so the context must hold a player before
			// this is called; the workout save has the same precondition.
			store.SettingEntity.setValue("quickTraining_player",					ctx.getPlayer().getId());
			store.SettingEntity.setValue("quickTraining_focusTypes",				getMarshaller().marshall(ctx.getFocusTypes()));
			store.SettingEntity.setValue("quickTraining_trainingType", 				getMarshaller().marshall(ctx.getTrainingType()));
			store.SettingEntity.setValue("quickTraining_shootingDistance", 			getMarshaller().marshall(ctx.getShootingDistance()));
			// Marshalled as a number and read back as Integer, with 0 used when missing.
			store.SettingEntity.setValue("quickTraining_sessionLength",				getMarshaller().marshall(ctx.getSessionLength()));
			store.SettingEntity.setValue("quickTraining_shootingAlgorithmType",		getMarshaller().marshall(ctx.getAlgorithmType()));
			store.SettingEntity.setValue("quickTraining_drillType",					getMarshaller().marshall(ctx.getDrillType()));
		}
	}
	
	public static void save(WorkoutContext ctx) {
		UserStore store = UserStoreHolder.getUserStore();
		
		if (store != null) {
			store.SettingEntity.setValue("workout_player",							ctx.getPlayer().getId());
			store.SettingEntity.setValue("workout_levelType",						getMarshaller().marshall(ctx.getLevelType()));
			store.SettingEntity.setValue("workout_trainingType",					getMarshaller().marshall(ctx.getTrainingType()));
			store.SettingEntity.setValue("workout_workoutType",						getMarshaller().marshall(ctx.getWorkoutType()));
			store.SettingEntity.setValue("workout_drillType",						getMarshaller().marshall(ctx.getDrillType()));
		}
	}
		
	/*
	 * 	Device functions
	 */
	public static Device getLastConnectedDevice() {
		UserStore store = UserStoreHolder.getUserStore();
		// Returns null, not an empty value, when no store is open.
		return (store != null) ? store.DeviceEntity.getLastConnectedDevice() : null;
	}

	public static ArrayList<Device> getKnownDevices() {
		UserStore store = UserStoreHolder.getUserStore();
		// Returns an empty list instead of null when no store is open, so callers can iterate the
		// result directly.
		return (store != null) ? store.DeviceEntity.getDevices() : new ArrayList<Device>();
	}
	
	public static void saveDevice(Device device) {
		UserStore store = UserStoreHolder.getUserStore();
		if (store != null) {
			store.DeviceEntity.save(device);
		}
	}
	
	public static Device getDevice(Device device) {
		UserStore store = UserStoreHolder.getUserStore();
		// Looks up a saved device by address. If one is found, the saved copy is returned carrying
		// the signal strength of the device passed in, combining stored details with the fresh
		// reading; otherwise the argument itself, possibly null, is returned unchanged.
		if (device != null && store != null) {
			Device storedDevice = store.DeviceEntity.getDevice(device.getAddress());
			if (storedDevice != null) {
				storedDevice.setRssi(device.getRssi());
				device = storedDevice;
			}
		}
		
		return device;
	}
	
	/*
	 * 	Request Queue functions
	 */
	public static RequestQueue getRequestQueue() {
		UserStore store = UserStoreHolder.getUserStore();
		// Like the request-cache lookups below, returns null when no store is open.
		return (store != null) ? store.RequestQueueEntity.getRequestQueue() : null;
	}
	
	public static void removeRequestQueueEntry(RequestQueue.Entry entry) {
		UserStore store = UserStoreHolder.getUserStore();
		// Queue entries are saved and removed one at a time; with no store the change is dropped.
		if (store != null) {
			store.RequestQueueEntity.remove(entry);
		}
	}
	
	public static void saveRequestQueueEntry(RequestQueue.Entry entry) {
		UserStore store = UserStoreHolder.getUserStore();
		if (store != null) {
			store.RequestQueueEntity.save(entry);
		}
	}
	/*
	 * 	Request Cache functions
	 */
	public static RequestCache getNextRequestCache(long minFetchTime) {
		UserStore store = UserStoreHolder.getUserStore();
		// minFetchTime is passed unchanged to the store's lookup, which decides which entry comes
		// next.
		return (store != null) ? store.RequestCacheEntity.getNextRequestCacheEntry(minFetchTime) : null;
	}
	
	public static RequestCache getRequestCache(String hash) {
		UserStore store = UserStoreHolder.getUserStore();
		return (store != null) ? store.RequestCacheEntity.getRequestCacheEntry(hash) : null;
	}
	
	public static void removeRequestCache(RequestCache requestCache) {
		UserStore store = UserStoreHolder.getUserStore();
		
		if (store != null) {
			store.RequestCacheEntity.remove(requestCache);
		}
	}
	
	public static void save(RequestCache requestCache) {
		UserStore store = UserStoreHolder.getUserStore();
		
		// Cache entries follow the same save and remove pattern as queue entries.
		if (store != null) {
			store.RequestCacheEntity.save(requestCache);
		}
	}
	
	public static void clearLocalStats() {
    	try {
			UserStore store = UserStoreHolder.getUserStore();
			
			if (store != null) {
    			// Only a flag is set; the stored totals stay as they are, and the stat getters
    			// above still return them.
    			store.SettingEntity.setValue("player_stats_cleared", marshaller.marshall(true));
			}
    	} catch (Exception ex) {
    		D.ASSERT("Error clearing local player stats!", ex);
    	}
	}
	
	public static boolean isLocalStatsCleared() {
		UserStore store = UserStoreHolder.getUserStore();
		Boolean isCleared = null;
		
		if (store != null) {
			try {
				isCleared = marshaller.unmarshall(store.SettingEntity.getValue("player_stats_cleared"), Boolean.class);
			} catch (Exception ex) {
		    	D.ASSERT("Error Getting Local Stats Status", ex);
			}
		}
		
		// An unset or unreadable flag means the stats have not been cleared.
		return (isCleared == null) ? false : isCleared.booleanValue();
	}
}
