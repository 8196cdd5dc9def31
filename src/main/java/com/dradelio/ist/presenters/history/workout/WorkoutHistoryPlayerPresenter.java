/*
 * A player entry for the history strip: a rounded player icon using its own item layout, with the
 * player's name shown beside it.
 */
package com.dradelio.ist.presenters.history.workout;

import android.content.Context;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.presenters.PlayerRoundedIconPresenter;
import com.dradelio.libdroid.presenter.UiField;

public class WorkoutHistoryPlayerPresenter
extends PlayerRoundedIconPresenter
{
	@UiField
	private TextView txtPlayerName;
	
	public WorkoutHistoryPlayerPresenter(Context ctx, Player player,
			Delegate phoneIconDelegate)
	{
		super(ctx, R.layout.presenter_workout_history_player_item,
				player, phoneIconDelegate);

		txtPlayerName.setText(player.getName());
	}
}
