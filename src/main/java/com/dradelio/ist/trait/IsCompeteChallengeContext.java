/*
 * Adds a game type getter and setter to the activity context.
 */
package com.dradelio.ist.trait;

import com.dradelio.ist.model.GameType;

public interface IsCompeteChallengeContext extends IsActivityContext {
	public GameType getGameType();
	public void setGameType(GameType gameType);
}
