/*
 * Builds the POST operations for compete sessions and stats. CompeteFacade queues these operations
 * or uses them to look up cached responses. For a session, per-player values are gathered into
 * parallel lists in the order of the given players and sent as comma-separated strings. Values
 * shared by the whole session are taken from a single player's drill data.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.presenters.compete.CompeteContext;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationHeaders;
import com.dradelio.libdroid.network.UrlNetworkOperation;
import com.dradelio.libdroid.tools.CollectionUtils;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompeteOperationFactory
{
    /**
     * Every list keeps the players' order, so position i in "scores", "durations" and the other
     * lists belongs to position i in "playerIds". For example, players A and B with scores 10 and
     * 7 send "A,B" and "10,7". The players list must not be empty, because the first player is
     * read directly below.
     */
    public static NetworkOperation createHistory(final CompeteContext ctx, final List<Player> players)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        final List<String> playerIds = new ArrayList<String>();
        final List<Integer> scores = new ArrayList<Integer>();
        final List<Long> durations = new ArrayList<Long>();
        final List<Integer> controls = new ArrayList<Integer>();
        final List<Integer> intensities = new ArrayList<Integer>();
        final List<Integer> dribbles = new ArrayList<Integer>();
        final List<Integer> numberOfRecords = new ArrayList<Integer>();
        final List<Integer> dribbleStreaks = new ArrayList<Integer>();
        final List<Integer> totalShots = new ArrayList<Integer>();
        final List<Integer> accurateShots = new ArrayList<Integer>();
        final List<Integer> releaseTimes = new ArrayList<Integer>();
        final List<Integer> shotArcs = new ArrayList<Integer>();
        final List<Integer> shotBackspins = new ArrayList<Integer>();
        final List<Long> startedAt = new ArrayList<Long>();

        // After the loop this holds the last player's data, which supplies the training type,
        // shooting distance, workout type, focus types, ball ids and location for the whole
        // session.
        DrillData drillData = new DrillData();
        for (final Player player : players) {
            drillData = ctx.getDrillData(player);

            playerIds.add(player.getId());

            scores.add(drillData.getScore());
            durations.add(drillData.getDuration());

            controls.add(drillData.getControl());
            intensities.add(drillData.getIntensity());
            dribbles.add(drillData.getDribbles());
            dribbleStreaks.add(drillData.getDribbleStreaks());

            totalShots.add(drillData.getTotalShots());
            accurateShots.add(drillData.getAccurateShots());
            releaseTimes.add(drillData.getReleaseTime());
            shotArcs.add(drillData.getShotArc());
            shotBackspins.add(drillData.getShotBackspin());

            startedAt.add(drillData.getStartedAt());
        }

        // Metrics for both training types are collected for every player, but only the lists
        // matching the last player's training type are sent.
        if (drillData.getTrainingType() == TrainingType.BallHandling) {
            args.put("controls", StringUtils.explode(controls, ","));
            args.put("intensities", StringUtils.explode(intensities, ","));
            args.put("dribbles", StringUtils.explode(dribbles, ","));
            args.put("dribbleStreaks", StringUtils.explode(dribbleStreaks, ","));
        } else if (drillData.getTrainingType() == TrainingType.Shooting) {
            args.put("shootingDistance", drillData.getShootingDistance().toString());
            args.put("totalShots", StringUtils.explode(totalShots, ","));
            args.put("accurateShots", StringUtils.explode(accurateShots, ","));
            args.put("releaseTimes", StringUtils.explode(releaseTimes, ","));
            args.put("shotArcs", StringUtils.explode(shotArcs, ","));
            args.put("shotBackspins", StringUtils.explode(shotBackspins, ","));
        }
        // The canceled flag comes from the first player, while the other shared fields come from
        // the last.
        args.put("canceled", Boolean.toString(ctx.getDrillData(players.get(0)).isCanceled()));

        args.put("playerIds", StringUtils.explode(playerIds, ","));
        args.put("workoutType", drillData.getWorkoutType().toString());
        args.put("focusTypes", StringUtils.explode(drillData.getFocusTypes(), ","));

        args.put("scores", StringUtils.explode(scores, ","));

        args.put("durations", StringUtils.explode(durations, ","));
        // Sent as an empty list, because nothing is added to numberOfRecords in the loop.
        args.put("numberOfRecords", StringUtils.explode(numberOfRecords, ","));
        args.put("startedAt", StringUtils.explode(startedAt, ","));

        if (CollectionUtils.isEmpty(drillData.getBallIds()) == false) {
            args.put("ballIds", StringUtils.explode(drillData.getBallIds(), ","));
        }

        if (drillData.getGeolocation() != null) {
            args.put("latitude", Float.toString(drillData.getGeolocation().getLatitude()));
            args.put("longitude", Float.toString(drillData.getGeolocation().getLongitude()));
        }

        return UrlNetworkOperation.post(headers, args);
    }

    /**
     * CompeteFacade also rebuilds this operation, with the same player id, as the key for that
     * player's cached stats list.
     */
    public static NetworkOperation listCompeteStats(final String playerId)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        args.put("playerId", playerId);

        return UrlNetworkOperation.post(headers, args);
    }

    /**
     * Builds the same single-argument body as listCompeteStats; the two differ only in the
     * endpoint name the caller queues them under.
     */
    public static NetworkOperation clearCompeteStats(final String playerId)
    {
        final OperationHeaders headers = RequestFacade.getHeaders();

        final Map<String, String> args = RequestFacade.getArgs();
        args.put("playerId", playerId);

        return UrlNetworkOperation.post(headers, args);
    }
}
