/*
 * An icon for one player in the squad strip that remembers the player's position and passes
 * selection on to a delegate. Overriding the base class's onPlayerSelected hook, it hands over
 * this presenter itself, so the delegate can read both the player and the position.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.presenters.PlayerRoundedIconPresenter;

public class PlayerSettingsSquadItemPresenter
		extends PlayerRoundedIconPresenter {
	
	public interface Delegate {
		public void onPlayerSelected(
			PlayerSettingsSquadItemPresenter playerIconPresenter);
	}
	
	
	private final Delegate delegate;
	/**
	 * The position supplied by the caller; it is handed to the edit presenter when this icon is
	 * selected.
	 */
	private final int position;
	
	
	public PlayerSettingsSquadItemPresenter(
			Context context,
			Player player,
			int position,
			Delegate delegate) {
		super(context, R.layout.presenter_player_settings_squad_player_item, player, null);
		this.delegate = delegate;
		this.position = position;
	}
	
	
	public int getPosition() {
		return position;
	}
	
	
	@Override
	public void onPlayerSelected() {
		delegate.onPlayerSelected(this);
	}
	
}
