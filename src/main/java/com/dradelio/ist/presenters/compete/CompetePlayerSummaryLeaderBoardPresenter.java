/*
 * Builds a leaderboard of HtHPlayerRowPresenter rows from the compete context, best score first,
 * once in the constructor, so later changes in the context do not show.
 */
package com.dradelio.ist.presenters.compete;

import android.widget.LinearLayout;

import com.lorviria.model.DribblingRecord;
import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CompetePlayerSummaryLeaderBoardPresenter extends Presenter {

	// Data.
	
	private final CompeteContext ctx;
	
	// Constructor.

	public CompetePlayerSummaryLeaderBoardPresenter(CompeteContext ctx) {

		super(ctx.getContext(), R.layout.presenter_compete_player_summary_leaderboard);
		
		this.ctx = ctx;
		
		setup();
	}
	
	// Widgets.
	
	@UiField private LinearLayout lytContent;
	
	// Setup.
	
	private void setup() {
		
		List<Player> players = ctx.getPlayersByScore();
		
		int position = 0;
		int count = 0;
		// Tied players share a position and the following positions are skipped: scores 50, 50 and
		// 30 get positions 1, 1 and 3. Starting at Integer.MAX_VALUE lets a first score below it
		// get position 1.
		int prevScore = Integer.MAX_VALUE;
		
		for (Player player: players) {
			
			DrillData data = ctx.getDrillData(player);
			ArrayList<ShootingRecord> shootingRecords = ctx.getShootingRecords(player);
			ArrayList<DribblingRecord> dribblingRecords = ctx.getDribblingRecords(player);
			
			// A player without data scores 0.
			int score = (data == null) ? 0 : data.getScore();
			
			count++;
			
			if (score < prevScore) {
				
				position = count;
				prevScore = score;
			}
			
			// A row counts as synced when the player has data and at least one non-empty shooting
			// or dribbling record list.
			boolean isSynced = (data != null && (! CollectionUtils.isEmpty(dribblingRecords) ||  ! CollectionUtils.isEmpty(shootingRecords)));
			
			HtHPlayerRowPresenter presenter = new HtHPlayerRowPresenter(getContext(), player, position, score, isSynced);
			
			lytContent.addView(presenter.getView());
		}
	}
}
