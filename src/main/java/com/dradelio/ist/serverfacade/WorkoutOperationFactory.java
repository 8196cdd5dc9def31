/*
 * Builds POST network operations for a player's workout history: clearing it, recording one
 * finished drill, and listing the player's best results. Each method starts from the headers and
 * argument map supplied by RequestFacade, adds string-valued parameters keyed by name, and hands
 * both to UrlNetworkOperation.post, which produces the operation to run.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Geolocation;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.tools.CollectionUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.Map;

class WorkoutOperationFactory {

	public static NetworkOperation clearHistory(String playerId) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();
		args.put("playerId", playerId);
		
		return UrlNetworkOperation.post(headers, args);
	}
	
	/**
	 * Every drill sends its workout type, level type, duration, start time and canceled flag.
	 * Numbers are sent as decimal strings, so a duration of 90000 is sent as "90000".
	 */
	public static NetworkOperation createHistory(String playerId, DrillData data) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();
		args.put("playerId", playerId);
		args.put("workoutType", data.getWorkoutType().toString());
		args.put("levelType", data.getLevelType().toString());
		args.put("duration", Long.toString(data.getDuration()));
		args.put("startedAt", Long.toString(data.getStartedAt()));
		args.put("canceled", Boolean.toString(data.isCanceled()));
		
		// Only ball handling and shooting drills add metrics; any other training type sends just
		// the common fields.
		if (data.getTrainingType() == TrainingType.BallHandling) {
			args.put("dribbles", Integer.toString(data.getDribbles()));
			args.put("dribbleSteaks", Integer.toString(data.getDribbleStreaks()));
			args.put("intensity", Integer.toString(data.getIntensity()));
			args.put("control", Integer.toString(data.getControl()));
		} else if (data.getTrainingType() == TrainingType.Shooting) {
			args.put("releaseTime", Integer.toString(data.getReleaseTime()));
			args.put("shootingDistance", data.getShootingDistance().toString());
			args.put("totalShots", Integer.toString(data.getTotalShots()));
			args.put("accurateShots", Integer.toString(data.getAccurateShots()));
			args.put("shotArc", Integer.toString(data.getShotArc()));
			args.put("shotBackspin", Integer.toString(data.getShotBackspin()));
		}
		
		// When the drill has no ball ids, the parameter is left out entirely rather than sent
		// blank.
		if (!CollectionUtils.isEmpty(data.getBallIds()))
			args.put("ballIds", StringUtils.explode(data.getBallIds(), ","));
		
		// Coordinates are optional; without a geolocation, neither latitude nor longitude is sent.
		Geolocation geolocation = data.getGeolocation();
		if (geolocation != null) {
			args.put("latitude", Float.toString(geolocation.getLatitude()));
			args.put("longitude", Float.toString(geolocation.getLongitude()));
		}		
		
		return UrlNetworkOperation.post(headers, args);
	}

	public static NetworkOperation listBestByPlayer(String playerId) {
		OperationHeaders headers = RequestFacade.getHeaders();
		Map<String, String> args = RequestFacade.getArgs();
		args.put("playerId", playerId);
		
		return UrlNetworkOperation.post(headers, args);
	}

}
