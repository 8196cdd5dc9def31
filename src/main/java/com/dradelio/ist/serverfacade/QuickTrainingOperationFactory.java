package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.tools.CollectionUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Factory class that creates back-end operations for the Quick Training functionality.
 */
class QuickTrainingOperationFactory {

	/**
	 * Creates the operation that saves the given drill data to the back-end.
	 *
	 * @param playerId   The Id of the Player for which to create the history
	 * @param drillData  The drill data to save
	 *  
	 * @return NetworkOperation
	 */				
	public static NetworkOperation createHistory(String playerId, DrillData drillData) {
		OperationHeaders headers = RequestFacade.getHeaders();
		// getArgs returns a TreeMap, so the arguments are held in key order.
		Map<String, String> args = RequestFacade.getArgs();

		List<FocusType> focusTypes = drillData.getFocusTypes();

		// Basic setup
		args.put("playerId", playerId);
		// getTrainingType() must not be null here, or this throws NullPointerException.
		args.put("trainingType", drillData.getTrainingType().toString());
		// A null or empty focus type list leaves the key out entirely instead of sending an empty
		// value.
		if ((focusTypes != null) && !focusTypes.isEmpty()) {
			args.put("focusTypes", StringUtils.explode(focusTypes, ","));
		}
		// Times are sent as decimal strings of the long values.
		args.put("startedAt", Long.toString(drillData.getStartedAt()));
		args.put("duration", Long.toString(drillData.getDuration()));
		args.put("canceled", Boolean.toString(drillData.isCanceled()));
		
		// Training type specific details
		if (drillData.getTrainingType() == TrainingType.BallHandling) {
			args.put("control", Integer.toString(drillData.getControl()));
			args.put("intensity", Integer.toString(drillData.getIntensity()));
			args.put("dribbles", Integer.toString(drillData.getDribbles()));
			args.put("dribbleStreaks", Integer.toString(drillData.getDribbleStreaks()));
		} else if (drillData.getTrainingType() == TrainingType.Shooting) {
			// Shooting drills must carry a non-null shooting distance.
			args.put("shootingDistance", drillData.getShootingDistance().toString());
			args.put("totalShots", Integer.toString(drillData.getTotalShots()));
			args.put("accurateShots", Integer.toString(drillData.getAccurateShots()));
			args.put("releaseTime", Integer.toString(drillData.getReleaseTime()));
			args.put("shotArc", Integer.toString(drillData.getShotArc()));
			args.put("shotBackspin", Integer.toString(drillData.getShotBackspin()));
		}
		
		// Ball ID's
		if (!CollectionUtils.isEmpty(drillData.getBallIds())) {
			// Ball IDs are left out when there are none.
			args.put("ballIds", StringUtils.explode(drillData.getBallIds(), ","));
		}
		
		// Geo data
		if (drillData.getGeolocation() != null) {
			args.put("latitude", Float.toString(drillData.getGeolocation().getLatitude()));
			args.put("longitude", Float.toString(drillData.getGeolocation().getLongitude()));
		}
		
		return UrlNetworkOperation.post(headers, args);
	}
}
