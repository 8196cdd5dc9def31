/*
 * Sends usage events to Segment analytics through static methods. Most trackers start from
 * buildSuperProperties, which gathers app version, login state, account id and email for signed-in
 * users, and device and network facts; each then adds its own keys and calls Analytics.track.
 * identifyUser copies the same super properties into Traits. Daily usage relies on two stored
 * settings: trackAppUsage(long) adds seconds into the time setting, and trackDailyAppUsage, on its
 * first call on a new date, fires a daily event, reports the stored seconds dated to the stored
 * date, then resets both settings.
 */
package com.dradelio.ist.analytic;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.Device;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.type.DrillType;
import com.dradelio.ist.model.visitor.LevelTypeVisitor;
import com.dradelio.ist.model.visitor.ShootingDistanceVisitor;
import com.dradelio.ist.model.visitor.TrainingTypeVisitor;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.compete.CompeteContext;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.core.CoreSettings;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.network.NetworkMgr;
import com.dradelio.libdroid.tools.PhoneMgr;
import com.dradelio.libdroid.tools.StringUtils;

import io.segment.android.Analytics;
import io.segment.android.models.EventProperties;
import io.segment.android.models.Traits;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class AnalyticFacade {
	// ------------------------------------
	// Constants
	// ------------------------------------
	private static final String SETTING_TRACKING_DATE = "AppTrackingDate";
	private static final String SETTING_TRACKING_TIME = "AppTrackingTime";
	/**
	 * The tracked date is stored and compared as this string, so any change of day, month or
	 * two-digit year gives a different string and counts as a new day.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("MM-dd-yy");
	
	
	// ------------------------------------
	// Enums
	// ------------------------------------
	public enum LoginMechanism {
		Twitter,
		GooglePlus,
		Facebook,
		Account,
		Guest,
	}
	
	/**
	 * trackPurchaseBall maps each constant to the text sent as "Button Clicked".
	 */
	public enum PurchaseBall {
		SkipToApp,
		GetTheBall,
	}
	
	// ------------------------------------
	// Methods
	// ------------------------------------
	public static void identifyUser() {								// Sets traits which relates to the user in segment
		UserAccount ua = SessionCache.INSTANCE.getUserAccount();
		D.ASSERT(ua != null);
		if (ua != null) {
			// Copy the super properties into the traits
			Traits tr = new Traits();
			EventProperties properties = buildSuperProperties();
			// Flattening to a string map means every trait copied here carries a string value.
			for (Map.Entry<String, String> entry : properties.toStringMap().entrySet()) {
				tr.put(entry.getKey(), entry.getValue());
			}
			tr.put("Username", ua.getId());
			
			// Set identity
			Analytics.identify(ua.getId(), tr);
		}
	}
	
	/**
	 * drillData must be non-null because it is read directly. player may be null, in which case no
	 * "Player Name" is added. Training type is always sent, while distance, level and workout type
	 * are added only when set. An activity type outside the four cases below leaves event null, so
	 * nothing is sent.
	 */
	public static void trackActivityCompleted(Player player, DrillData drillData) {			// Creates a new event which relates to the completion of a training activity
		// Build properties
		EventProperties properties = buildSuperProperties(player);
		DrillType drillType = drillData.getDrillType();
		D.ASSERT(drillType != null);
		if (drillType != null) {
			properties.put("Drill Type", drillType.toString());
			properties.put("Training Type", TrainingTypeVisitor.tr(drillData.getTrainingType()));
			if (drillData.getShootingDistance() != null)
				properties.put("Shot Distance", ShootingDistanceVisitor.tr(drillData.getShootingDistance()));
			if (drillData.getLevelType() != null)
				properties.put("Level Type", LevelTypeVisitor.tr(drillData.getLevelType()));
			if (drillData.getWorkoutType() != null)
				properties.put("Workout Type", WorkoutTypeVisitor.tr(drillData.getWorkoutType()));
			
			// Determine event name
			String event = null;
			switch(drillType.getActivityType()) {
				case Workout:
					event = "Workout Completed";
					break;
				case Compete:
					event = "Head to Head - Turn Completed";
					break;
				case SkillTraining:
					event = "Skill Training - Results";
					break;
				case Challenge:
					event = "Social Challenge - Results";
					break;
			}
			D.ASSERT(event != null);
			
			// Fire event
			if (event != null)
				Analytics.track(event, properties);
		}
	}

	/**
	 * Each flag becomes "Yes" if any player meets it. For example, two players where one has 5
	 * headstart points gives "Headstart Points" = "Yes". getWorkoutType() must be non-null here,
	 * since its shooting distance is read without a check.
	 */
	public static void trackCompetitionCompleted(CompeteContext competeContext) {
		// Add common properties
		EventProperties properties = buildSuperProperties();
		
		// Add activity specific properties
		boolean isGuest = false;
		boolean isHeadstartUsed = false;
		D.ASSERT(competeContext.getDrillType() != null);
		D.ASSERT(competeContext.getTrainingType() != null);
		for (Player player : competeContext.getPlayers()) {
			if (player.isGuestPlayer())
				isGuest = true;
			if (competeContext.getHeadstartPoints(player) > 0)
				isHeadstartUsed = true;
		}
		properties.put("Number of Players", competeContext.getPlayers().size());
		properties.put("Compete with Guest", isGuest ? "Yes" : "No");
		properties.put("Headstart Points", isHeadstartUsed ? "Yes" : "No");
		if (competeContext.getDrillType() != null)
			properties.put("Drill Type", competeContext.getDrillType().toString());
		properties.put("Training Type", TrainingTypeVisitor.tr(competeContext.getTrainingType()));
		properties.put("Shot Distance", ShootingDistanceVisitor.tr(competeContext.getWorkoutType().getShootingDistance()));
		properties.put("Workout Type", WorkoutTypeVisitor.tr(competeContext.getWorkoutType()));
		
		// Fire event
		Analytics.track("Head to Head - Completed", properties);
	}
	
	/**
	 * Only a device with a non-empty address that is not mocked produces an event. A null device
	 * is skipped.
	 */
	public static void trackBallConnection(Device device) {
		if (device != null && !StringUtils.isEmpty(device.getAddress()) && !device.isMocked()) {
			// Build properties
			EventProperties properties = buildSuperProperties();
			properties.put("Ball Id", device.getBallId());
			
			// Fire event
			Analytics.track("Ball Connect", properties);
		}
	}
	
	public static void trackPurchaseBall(PurchaseBall ball) {
		// Build properties
		EventProperties properties = buildSuperProperties();
		
		// Determine button clicked
		String buttonClicked = null;
		if (ball == PurchaseBall.SkipToApp)
			buttonClicked = "Skip to App";
		else if (ball == PurchaseBall.GetTheBall)
			buttonClicked = "Get the Ball";
		D.ASSERT(buttonClicked != null);
		
		// Fire event
		if (buttonClicked != null) {
			// Setup properties
			properties.put("Button Clicked", buttonClicked);
			
			Analytics.track("Purchase Ball", properties);
		}
	}
	
	/**
	 * A null mechanism matches no branch and sends nothing. "First Time" comes from the session
	 * cache at call time.
	 */
	public static void trackLogin(LoginMechanism mechanism) {
		// Build properties
		EventProperties properties = buildSuperProperties();
		
		// Determine mechanism used
		String loginMechanism = null;
		if (mechanism == LoginMechanism.Account)
			loginMechanism = "94Fifty Account";
		else if (mechanism == LoginMechanism.Facebook)
			loginMechanism = "Facebook";
		else if (mechanism == LoginMechanism.GooglePlus)
			loginMechanism = "G+";
		else if (mechanism == LoginMechanism.Twitter)
			loginMechanism = "Twitter";
		else if (mechanism == LoginMechanism.Guest)
			loginMechanism = "Guest";
		D.ASSERT(loginMechanism != null);
		
		// Fire event
		if (loginMechanism != null) {
			// Setup properties
			properties.put("Login Mechanism", loginMechanism);
			properties.put("First Time", SessionCache.INSTANCE.isFirstTime() ? "Yes" : "No");
			
			Analytics.track("Login", properties);
		}
	}
	
	public static void trackSelfPass(boolean beta) {
		// Build properties
		EventProperties properties = buildSuperProperties();
		
		// Set beta
		properties.put("Beta Self Pass", beta ? "On" : "Off");
		
		// Fire event
		Analytics.track("Self Pass", properties);
	}
	
	/**
	 * The first call ever, with no stored date, fires the daily event, stores today and a zero
	 * counter. Later calls on the same date do nothing. On a new date, the daily event fires and
	 * any stored seconds are reported. For example, a stored counter of "3600" sends "App Usage"
	 * with 3600, dated to the stored day, before the counter returns to "0".
	 */
	public static void trackDailyAppUsage() {
		String trackingDate = DatastoreFacade.getValue(SETTING_TRACKING_DATE, null);
		String date = DATE_FORMAT.format(new Date());
		boolean dateChanged = (trackingDate == null) ? true : !date.equals(trackingDate);
		if (dateChanged) {
			// Fire event
			EventProperties properties = new EventProperties();
			properties.put("App Used Today?", "Yes");
			Analytics.track("Daily App Usage", properties);
			
			// Fire out time if we have it and reset counter
			if (trackingDate != null) {
				// Parse date
				Calendar cal = Calendar.getInstance();
				// If the stored date cannot be parsed, cal keeps the current time and the usage
				// event is dated now.
				try {
					cal.setTime(DATE_FORMAT.parse(trackingDate));
				} catch (Exception ex) {
					D.ASSERT("Could not parse tracking date", ex);
				}
				
				// Parse time
				long time = 0;
				try {
					// A missing time setting makes parseLong fail. The failure is caught, time
					// stays 0 and no usage event is sent.
					time = Long.parseLong(DatastoreFacade.getValue(SETTING_TRACKING_TIME, null));
				} catch (Exception ex) {
					D.ASSERT("Could not parse time", ex);
				}
				
				// Fire out app usage if we have our values
				if (time > 0)
					trackAppUsage(cal, time);
			}
			// The reset comes after reporting, so the old date and seconds are read before they
			// are overwritten.
			DatastoreFacade.setValue(SETTING_TRACKING_DATE, date);
			DatastoreFacade.setValue(SETTING_TRACKING_TIME, Long.toString(0));
		}
	}
	
	/**
	 * Only accumulates and fires no event; the total is sent later by trackDailyAppUsage. For
	 * example, a stored "120" plus 30 seconds stores "150". An unreadable stored value restarts
	 * the total from 0.
	 */
	public static void trackAppUsage(long seconds) {
		// Get total seconds from preferences
		long totalSeconds = 0;
		String valueAsString = DatastoreFacade.getValue(SETTING_TRACKING_TIME, null);
		if (valueAsString != null) {
			try {
				totalSeconds = Long.parseLong(valueAsString);
			} catch (Exception ex) {
				D.ASSERT("Could not parse time", ex);
			}
		}
		
		// Add seconds and save to preferences
		totalSeconds += seconds;
		DatastoreFacade.setValue(SETTING_TRACKING_TIME, Long.toString(totalSeconds));
	}
	
	/**
	 * Passing cal to Analytics.track timestamps the event with the day the seconds were counted
	 * rather than the moment it is sent.
	 */
	private static void trackAppUsage(Calendar cal, long seconds) {
		// Build properties
		EventProperties properties = new EventProperties();
		properties.put("Amount of time in seconds", Long.toString(seconds));
		
		// Fire event
		Analytics.track("App Usage", properties, cal);
	}
	
	/**
	 * Guests and a missing account both give "Logged In" = "No" and no id or email keys. For
	 * signed-in users, the id and email are each sent under two keys.
	 */
	private static EventProperties buildSuperProperties() {
		EventProperties properties = new EventProperties();
		
		UserAccount ua = SessionCache.INSTANCE.getUserAccount();
		
		// Put our super properties
		properties.put("App Version", CoreSettings.getVersion());
		properties.put("Logged In", ua != null && !ua.isGuest() ? "Yes" : "No");
		if (ua != null && !ua.isGuest()) {
			properties.put("accountId", ua.getId());
			properties.put("User Account Id", ua.getId());
			properties.put("email", ua.getEmail());
			properties.put("User Account Email", ua.getEmail());
		}
		properties.put("Carrier", PhoneMgr.getCarrierName());
		properties.put("Manufacturer", PhoneMgr.getManufacturer());
		properties.put("Model", PhoneMgr.getModel());
		properties.put("Operating System", PhoneMgr.getOperatingSystem());
		properties.put("OS Version", PhoneMgr.getOperatingSystemVersion());
		properties.put("Bluetooth Enabled", PhoneMgr.isBluetoothEnabled() ? "On" : "Off");
		properties.put("Screen DPI", Float.toString(PhoneMgr.getScreenDpi()));
		properties.put("Screen Height", Integer.toString(PhoneMgr.getScreenHeight()));
		properties.put("Screen Width", Integer.toString(PhoneMgr.getScreenWidth()));
		properties.put("Connection Type", NetworkMgr.getConnectivity().toString());
		
		return properties;
	}
	
	/**
	 * Adds "Player Name" only when a player is given.
	 */
	private static EventProperties buildSuperProperties(Player player) {
		// Add basic super properties
		EventProperties properties = buildSuperProperties();
		
		// Add activity specific properties
		if (player != null)
			properties.put("Player Name", player.getName());
		
		return properties;
	}
}
