/*
 * Shows every non-guest player from PlayerFacade in a strip and keeps exactly one icon selected.
 * It reports each new selection to its delegate. setupUI runs from the constructor and selects the
 * first non-guest player, so the delegate is called before the constructor returns.
 */
package com.dradelio.ist.presenters.history.workout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.presenters.PlayerRoundedIconPresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

public class WorkoutHistoryPlayersPresenter
extends Presenter
implements PlayerRoundedIconPresenter.Delegate  
{
	public interface Delegate
	{
		public void onPlayerSelection(Player player);
		
	}
	
    @UiField
	private LinearLayout lytPlayers;
	
	private final Delegate delegate;
	private PlayerRoundedIconPresenter selectedPlayer;
	
	public WorkoutHistoryPlayersPresenter(Context ctx, Delegate delegate)
	{
		super(ctx, R.layout.presenter_workout_history_players);
		
		this.delegate = delegate;
		
		setupUI();
	}
	
	private void setupUI()
	{
		// Clean the view
		lytPlayers.removeAllViews();
		
		// Clean any previous selection
		this.selectedPlayer = null;
		
		// Add non-guest players
		for (Player player : PlayerFacade.getPlayerList())
		{
			// Guest players never appear in the strip.
			if (player.isGuestPlayer()){
				continue;
			}
			WorkoutHistoryPlayerPresenter playerPresenter = new WorkoutHistoryPlayerPresenter(getContext(),
					player, this);
			
			// Every player gets weight 1.0, so the layout divides its spare space evenly among
			// them.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					1.0f);
			lytPlayers.addView(playerPresenter.getView(), lp);
			
			// Select first one
			if(this.selectedPlayer == null)
				onPlayerSelected(playerPresenter);
		}
		
	}
	
    @Override
    public void onPlayerSelected(PlayerRoundedIconPresenter playerIconPresenter)
	{
		// Compared by identity, so tapping the selected icon again does nothing. The delegate is
		// told about the new player before the new icon is marked selected.
		if(this.selectedPlayer != playerIconPresenter)
		{
			if(this.selectedPlayer != null)
				this.selectedPlayer.setSelected(false);
			
			// Update selection
			this.selectedPlayer = playerIconPresenter;
			
			// Send event to delegate
			delegate.onPlayerSelection(this.selectedPlayer.getPlayer());
			
			// Update selection
			this.selectedPlayer.setSelected(true);
		}
	}
}
