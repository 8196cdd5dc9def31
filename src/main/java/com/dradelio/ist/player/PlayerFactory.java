package com.dradelio.ist.player;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.core.AppContextHolder;

public class PlayerFactory {
	
	/**
	 * Creates a player for a player slot with a guest (anonymous) account.
	 */
	public static Player createGuestPlayer() {
	
		// Returns a Player with no id, position or name set.
		Player player = new Player();
	
		return player;
	}
	
	/**
	 * Creates a player for a player slot that has a guest account
	 * associated with it.
	 * 
	 * @param position
	 * @return
	 */
	public static Player createGuestAccountPlayer(int position) {
	
		Player player = new Player();
		
		// Id and name both come from the slot position, for example position 2 gives id "GUEST_2".
		player.setId(String.format("GUEST_%d", position));
		player.setPosition(position);
		player.setName(AppContextHolder.getAppContext().getString(
				R.string.playerFacade_guestAccountPlayerName, position));
		
		return player;
	}
}
