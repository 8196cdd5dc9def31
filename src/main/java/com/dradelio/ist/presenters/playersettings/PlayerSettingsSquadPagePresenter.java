/*
 * Shows an icon for each player except guests and the account's own player, plus an edit form for
 * the selected one. Selecting an icon replaces the edit presenter inside frmEditPlayer, and the
 * first listed player is selected during setup. After a cancel or a save, the form is rebuilt for
 * the same player. Activity results are passed to the current edit presenter.
 */
package com.dradelio.ist.presenters.playersettings;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

public class PlayerSettingsSquadPagePresenter extends PagePresenter
implements
	PlayerSettingsEditPlayerPresenter.Delegate,
	PlayerSettingsSquadItemPresenter.Delegate {
	
	@UiField private LinearLayout lytPlayers;
	@UiField private FrameLayout frmEditPlayer;
	
	private PlayerSettingsSquadItemPresenter selectedPlayer;
	private PlayerSettingsEditPlayerPresenter editPlayerPresenter;
	
	
	public PlayerSettingsSquadPagePresenter(Context context) {
		super(context, R.layout.page_player_settings_squad);
		
		setupPlayers();
	}
	
	
	private void setupPlayers() {
		int position = 0;
		for (Player player : PlayerFacade.getAllPlayers()) {
			// Counted before the guest check, so positions start at 1 and also count skipped
			// guests and the account player. For players [guest, A, account, B], A gets 2 and B
			// gets 4.
			++position;
			if (player.isGuestPlayer()) {
				continue;
			}
			
			if (!player.getId().equals(PlayerFacade.getAccountPlayer().getId())) {
				PlayerSettingsSquadItemPresenter playerPresenter =
					new PlayerSettingsSquadItemPresenter(
						getContext(),
						player,
						position,
						this);
				// Only the first eligible player is selected here; if none is eligible, the edit
				// frame stays empty.
				if (selectedPlayer == null) {
					selectPlayer(playerPresenter);
				}
				lytPlayers.addView(playerPresenter.getView());
			}
		}
	}
	
	
	private void selectPlayer(PlayerSettingsSquadItemPresenter playerPresenter) {
		// Choosing the already selected icon does nothing, which is why refreshCurrentPlayer
		// clears the selection first.
		if (selectedPlayer != playerPresenter) {
			// Deselect the previously selected player.
			if (selectedPlayer != null) {
				selectedPlayer.setSelected(false);
			}
			
			// Set the new player.
			selectedPlayer = playerPresenter;
			
			// Load the new selected player.
			frmEditPlayer.removeAllViews();
			if (selectedPlayer != null) {
				selectedPlayer.setSelected(true);
				editPlayerPresenter = new PlayerSettingsEditPlayerPresenter(
					getContext(),
					selectedPlayer.getPlayer(),
					selectedPlayer.getPosition(),
					this);
				frmEditPlayer.addView(editPlayerPresenter.getView());
			}
		}
	}
	
	
	@Override
	public void onPlayerSelected(
			PlayerSettingsSquadItemPresenter playerIconPresenter) {
		selectPlayer(playerIconPresenter);
	}
	
	
	// Forces the edit view of the currently selected player to be recreated.
	private void refreshCurrentPlayer() {
		PlayerSettingsSquadItemPresenter playerIconPresenter = selectedPlayer;
		// Clearing the field makes the identity check in selectPlayer pass and skips deselecting,
		// so a new edit presenter is built for the same icon.
		selectedPlayer = null;
		selectPlayer(playerIconPresenter);
	}
	

	@Override
	public void onCancel() {
		refreshCurrentPlayer();
	}


	@Override
	public void onPlayerSaved(Player player) {
		// Update the selected player icon's image if the player has a new one.
		if (selectedPlayer != null
				&& editPlayerPresenter != null
				&& editPlayerPresenter.isPictureUpdated()) {
			// The icon's image is updated before the refresh, because the refresh replaces
			// editPlayerPresenter and with it the picture being read here.
			selectedPlayer.setPlayerImage(editPlayerPresenter.getPicture());
		}
		refreshCurrentPlayer();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (editPlayerPresenter != null) {
			editPlayerPresenter.onActivityResult(requestCode, resultCode, data);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
