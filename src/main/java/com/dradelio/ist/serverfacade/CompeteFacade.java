/*
 * Records multi-player compete sessions and keeps each player's cached head-to-head win counts in
 * step. createHistory filters out guests, queues the server request through
 * CompeteOperationFactory, and then updates the locally cached "compete/listCompeteStats"
 * responses for every winning and losing pair. Those cached responses are found by rebuilding the
 * same list operation used as the cache key, changed in memory, and saved through DatastoreFacade.
 * Clearing works the same way: a queued server request, then zeroing of matching entries in every
 * known player's cached list. retrieveListCompeteStats is the only path here that fetches fresh
 * data from the server.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.CompeteCompareStats;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.RequestCache;
import com.dradelio.ist.model.response.CompeteStatsResponse;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.network.RequestFactory;
import com.dradelio.ist.network.ResponseParser;
import com.dradelio.ist.presenters.compete.CompeteContext;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.NetworkOperation;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.network.RequestCallback;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CompeteFacade
{
    /**
     * Requires at least two non-guest players. For example, three players with one guest leaves
     * two, and history is sent; one guest and one registered player leaves one, and nothing
     * happens.
     */
    public static void createHistory(final CompeteContext ctx)
    {
        if (SessionCache.INSTANCE.isLoggedIn()) {
            final List<Player> players = new ArrayList<Player>();
            for (final Player player : ctx.getPlayers()) {
                if (player.isGuestPlayer() == false) {
                    players.add(player);
                }
            }

            if (players.size() > 1) {
                final NetworkOperation createOperation = CompeteOperationFactory.createHistory(ctx, players);
                RequestFacade.addToQueue("compete/create", createOperation);

                // Local stats are updated right after queuing, without waiting for the server to
                // accept the request.
                createHistoryLocally(ctx, players);
                for (final Player player : players) {
                    PlayerStatsFacade.updatePlayerStatsLocally(player.getId(), ctx.getDrillData(player));
                }
            }
        }
    }

    /**
     * Scores are first indexed by player id in a map, so each pair lookup below avoids calling the
     * context again.
     */
    private static void createHistoryLocally(final CompeteContext ctx,
                                             final List<Player> players)
    {
        final Map<String, DrillData> competeData = new TreeMap<String, DrillData>();
        final int playersSize = players.size();
        for (final Player player : players) {
            competeData.put(player.getId(), ctx.getDrillData(player));
        }

        // The training type comes from the first player's drill data and is applied to every pair.
        final TrainingType trainingType = competeData.get(players.get(0).getId()).getTrainingType();

        // Visits each unordered pair once. With 3 players the pairs are (0,1), (0,2) and (1,2).
        for (int i = 0; i < playersSize - 1; i++) {
            for (int j = i + 1; j < playersSize; j++) {
                final Player firstPlayer = players.get(i);
                final Player secondPlayer = players.get(j);

                final int firstPlayerScore = competeData.get(firstPlayer.getId()).getScore();
                final int secondPlayerScore = competeData.get(secondPlayer.getId()).getScore();

                // Equal scores are a draw and leave every counter untouched.
                if (firstPlayerScore != secondPlayerScore) {
                    if (firstPlayerScore > secondPlayerScore) {
                        // The same winner/loser result is written into both players' cached lists,
                        // so each player's head-to-head view shows the win.
                        updateCompeteStatsLocally(firstPlayer.getId(), firstPlayer, secondPlayer, trainingType);
                        updateCompeteStatsLocally(secondPlayer.getId(), firstPlayer, secondPlayer, trainingType);
                    } else if (firstPlayerScore < secondPlayerScore) {
                        updateCompeteStatsLocally(firstPlayer.getId(), secondPlayer, firstPlayer, trainingType);
                        updateCompeteStatsLocally(secondPlayer.getId(), secondPlayer, firstPlayer, trainingType);
                    }
                }
            }
        }
    }

    /**
     * Matches on direction as well as ids, so "A beat B" and "B beat A" are separate entries. When
     * no entry matches, a new one is appended to the passed list, and the caller relies on that
     * list being the one stored in the response.
     */
    private static CompeteCompareStats getOrCreateCompeteCompareStats(final List<CompeteCompareStats> statsList,
                                                                      final Player winnerPlayer,
                                                                      final Player loserPlayer)
    {
        for (final CompeteCompareStats competeCompareStats : statsList) {
            if (StringUtils.equals(winnerPlayer.getId(), competeCompareStats.getWinnerPlayerId()) &&
                StringUtils.equals(loserPlayer.getId(), competeCompareStats.getLooserPlayerId()))
            {
                return competeCompareStats;
            }
        }

        final CompeteCompareStats competeCompareStats = new CompeteCompareStats();
        competeCompareStats.setLoser(loserPlayer);
        competeCompareStats.setLooserPlayerId(loserPlayer.getId());
        competeCompareStats.setWinner(winnerPlayer);
        competeCompareStats.setWinnerPlayerId(winnerPlayer.getId());
        statsList.add(competeCompareStats);
        return competeCompareStats;
    }

    private static void updateCompeteStatsLocally(final String statsPlayerId,
                                                  final Player winnerPlayer,
                                                  final Player loserPlayer,
                                                  final TrainingType trainingType)
    {
        // This operation is only built to find the cached response for this player's stats list;
        // it is not queued here.
        final NetworkOperation listOperation = CompeteOperationFactory.listCompeteStats(statsPlayerId);
        final RequestCache cache = RequestFacade.getRequestCache("compete/listCompeteStats", listOperation);
        final CompeteStatsResponse r = cache.getResponse(CompeteStatsResponse.class);

        List<CompeteCompareStats> statsList = r.getData();
        // A missing list is replaced and attached to the response, so a newly created entry is
        // saved with it.
        if (statsList == null) {
            statsList = new ArrayList<CompeteCompareStats>();
            r.setData(statsList);
        }

        final CompeteCompareStats competeCompareStats = getOrCreateCompeteCompareStats(statsList, winnerPlayer, loserPlayer);
        // Any training type other than ball handling is counted as a shooting win.
        if (trainingType == TrainingType.BallHandling) {
            competeCompareStats.setWonDribbling(competeCompareStats.getWonDribbling() + 1);
        } else {
            competeCompareStats.setWonShooting(competeCompareStats.getWonShooting() + 1);
        }

        // The changed response is put back into the cache entry, and the entry is saved so the new
        // counts are stored locally.
        cache.setResponse(r);
        DatastoreFacade.save(cache);
    }

    /**
     * Fetches from the server directly and leaves the cached list untouched.
     */
    public static void retrieveListCompeteStats(final String playerId, final OperationCallback<CompeteStatsResponse> callback)
    {
        final NetworkOperation listOperation = CompeteOperationFactory.listCompeteStats(playerId);
        RequestFactory.createRequest("compete/listCompeteStats")
                      .execute(listOperation, new RequestCallback() {
            protected void onCompletion(final String response)
            {
                final CompeteStatsResponse r = ResponseParser.parseResponse(response, CompeteStatsResponse.class);
                if (callback != null) {
                    callback.execute(r);
                }
            }

        });
    }

    public static void clearCompeteStats(final String playerId)
    {
        // A null player id is ignored: no request is queued and no local data changes.
        if (playerId != null) {
            final NetworkOperation clearOperation = CompeteOperationFactory.clearCompeteStats(playerId);
            RequestFacade.addToQueue("compete/clearCompeteStats", clearOperation);

            clearCompeteStatsLocally(playerId);
        }
    }

    private static List<Player> getPlayers()
    {
        return PlayerFacade.getPlayerList();
    }

    /**
     * Every known player's cached list may hold records against the cleared player, so each one is
     * checked.
     */
    private static void clearCompeteStatsLocally(final String playerId)
    {
        for (final Player player : getPlayers()) {
            clearCompeteStatsLocallyByPlayer(player.getId(), playerId);
        }
    }

    private static void clearCompeteStatsLocallyByPlayer(final String statsPlayerId,
                                                         final String clearPlayerId)
    {
        final NetworkOperation listOperation = CompeteOperationFactory.listCompeteStats(statsPlayerId);
        final RequestCache cache = RequestFacade.getRequestCache("compete/listCompeteStats", listOperation);
        final CompeteStatsResponse r = cache.getResponse(CompeteStatsResponse.class);

        // Tracks whether any entry matched, so the cache is saved only when something changed.
        boolean changed = false;
        final List<CompeteCompareStats> stats = r.getData();
        if (stats != null) {
            for (final CompeteCompareStats s : stats) {
                if (StringUtils.equals(clearPlayerId, s.getLooserPlayerId()) ||
                    StringUtils.equals(clearPlayerId, s.getWinnerPlayerId()))
                {
                    // Matching entries are zeroed rather than removed, so they stay in the list
                    // with no wins.
                    s.setWonDribbling(0);
                    s.setWonShooting(0);
                    changed = true;
                }
            }

            if (changed) {
                cache.setResponse(r);
                DatastoreFacade.save(cache);
            }
        }
    }
}
