/*
 * Records a finished single-player drill for the logged-in, non-guest player. The request is
 * queued to "challenge/create" through ChallengeOperationFactory, and the player's social score
 * and stats are updated locally in the same call. The local updates are not tied to the queued
 * request's result.
 */
package com.dradelio.ist.serverfacade;

import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.presenters.challenge.ChallengeContext;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.NetworkOperation;

public class ChallengeFacade
{
    /**
     * Rechecks the login state itself, so it is guarded even if called from a path that skips the
     * public overload's check.
     */
    private static void createHistory(final String playerId, final DrillData data)
    {
        if (SessionCache.INSTANCE.isLoggedIn()) {
            final NetworkOperation createOperation = ChallengeOperationFactory.createHistory(playerId, data);
            RequestFacade.addToQueue("challenge/create", createOperation);
        }
    }

    /**
     * Does nothing when the session is logged out or the context's player is a guest, so guest
     * drills are never sent or stored.
     */
    public static void createHistory(final ChallengeContext ctx)
    {
        if (SessionCache.INSTANCE.isLoggedIn()) {
            if (ctx.getPlayer().isGuestPlayer() == false) {
                // The remote request is queued first, then the local score and stats writes follow
                // immediately without waiting for the server.
                createHistory(ctx.getPlayer().getId(), ctx.getDrillData());
                createHistoryLocally(ctx.getPlayer(), ctx.getDrillData());
                PlayerStatsFacade.updatePlayerStatsLocally(ctx.getPlayer().getId(), ctx.getDrillData());
            }
        }
    }

    private static void createHistoryLocally(final Player player,
                                             final DrillData data)
    {
        // The caller has already added the score to the player's socialScore; a zero score
        // leaves it unchanged, so the write is skipped. Example: socialScore 120 raised by
        // score 15 stores "135".
        if (data.getScore() != 0) {
            PlayerFacade.updatePlayerLocally(player.getId(), "socialScore",
                                             Long.toString(player.getSocialScore()));
        }
    }
}
