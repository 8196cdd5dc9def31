/*
 * Builds the POST operation for recording a single drill, and ChallengeFacade queues the result.
 * Common drill fields are always sent. Ball-handling or shooting metrics are added according to
 * the drill's training type. Ball ids and location are added only when present. Every value is
 * converted to a string for the argument map.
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

public class ChallengeOperationFactory
{
    public static NetworkOperation createHistory(final String playerId,
                                                 final DrillData data)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        args.put("playerId", playerId);
        args.put("workoutType", data.getWorkoutType().toString());
        // The focus-type collection is flattened into one string with a "," separator so it fits
        // the string-valued argument map.
        args.put("focusTypes", StringUtils.explode(data.getFocusTypes(), ","));
        args.put("duration", Long.toString(data.getDuration()));
        args.put("score", Integer.toString(data.getScore()));
        args.put("startedAt", Long.toString(data.getStartedAt()));
        args.put("canceled", Boolean.toString(data.isCanceled()));

        // Only the two listed training types add metric fields; any other type sends just the
        // common fields above.
        if (data.getTrainingType() == TrainingType.BallHandling) {
            args.put("intensity", Integer.toString(data.getIntensity()));
            args.put("dribbles", Integer.toString(data.getDribbles()));
            args.put("dribbleSteaks", Integer.toString(data.getDribbleStreaks()));
            args.put("control", Integer.toString(data.getControl()));
        } else if (data.getTrainingType() == TrainingType.Shooting) {
            // Shooting drills call toString on the shooting distance, so a shooting drill with no
            // distance set fails here.
            args.put("shootingDistance", data.getShootingDistance().toString());
            args.put("totalShots", Integer.toString(data.getTotalShots()));
            args.put("accurateShots", Integer.toString(data.getAccurateShots()));
            args.put("releaseTime", Integer.toString(data.getReleaseTime()));
            args.put("shotArc", Integer.toString(data.getShotArc()));
            args.put("shotBackspin", Integer.toString(data.getShotBackspin()));
        }

        // Ball ids are left out entirely when the collection is empty, rather than being sent as a
        // blank value.
        if (CollectionUtils.isEmpty(data.getBallIds()) == false) {
            args.put("ballIds", StringUtils.explode(data.getBallIds(), ","));
        }

        final Geolocation geolocation = data.getGeolocation();
        // Location is optional; with no geolocation, neither latitude nor longitude is sent.
        if (geolocation != null) {
            args.put("latitude", Float.toString(geolocation.getLatitude()));
            args.put("longitude", Float.toString(geolocation.getLongitude()));
        }

        return UrlNetworkOperation.post(headers, args);
    }
}
