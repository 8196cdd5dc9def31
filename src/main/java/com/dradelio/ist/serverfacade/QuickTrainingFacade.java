package com.dradelio.ist.serverfacade;

import com.dradelio.ist.presenters.quicktraining.QuickTrainingContext;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.network.NetworkOperation;

/**
 * Service facade for the Quick Training functionality.
 */
public class QuickTrainingFacade {

	/**
	 * Adds a Quick Training drill to the current player's training history.
	 * 
	 * @param ctx The Quick Training context
	 */
	public static void createHistory(final QuickTrainingContext ctx) {
		// Logged-out sessions and guest players get neither a server history entry nor a local
		// stats update.
		if (SessionCache.INSTANCE.isLoggedIn() && !ctx.getPlayer().isGuestPlayer()) {
			NetworkOperation operation = QuickTrainingOperationFactory.createHistory(ctx.getPlayer().getId(),
							ctx.getDrillData());
			// Queued rather than sent directly, so the stats below are updated without waiting for
			// the server.
			RequestFacade.addToQueue("quicktraining/create", operation);
			
			// Update player stats with this result
			PlayerStatsFacade.updatePlayerStatsLocally(ctx.getPlayer().getId(), ctx.getDrillData());
		}			
	}
}
