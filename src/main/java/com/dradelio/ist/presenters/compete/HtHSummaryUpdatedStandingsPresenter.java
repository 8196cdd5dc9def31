/*
 * Builds the updated-standings block: one row per player showing this game's wins and losses
 * against the others, plus overall totals fetched from the server. Rows are added at once with
 * totals of 0. A CompeteFacade request for each player then fills in the totals when its response
 * is OK, so a non-OK response leaves the zeros.
 */
package com.dradelio.ist.presenters.compete;

import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.CompeteStats;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.response.CompeteStatsResponse;
import com.dradelio.ist.presenters.history.compete.CompeteHistoryPagePresenter;
import com.dradelio.ist.serverfacade.CompeteFacade;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayList;
import java.util.List;

public class HtHSummaryUpdatedStandingsPresenter extends Presenter
{

	@UiField
	private LinearLayout lytContent;
	private final CompeteContext ctx;

	public HtHSummaryUpdatedStandingsPresenter(CompeteContext ctx)
	{
		super(ctx.getContext(), R.layout.presenter_hth_summary_updated_standings);

		this.ctx = ctx;

		setup();
	}

	private int getPlayerScore(Player player)
	{
		DrillData data = ctx.getDrillData(player);
		// A player without drill data counts as scoring 0.
		return data == null ? 0 : data.getScore();
	}

	/**
	 * Wins count only later players with a strictly lower score, and losses count only earlier
	 * players with a strictly higher one, so the result relies on the list's order and ties count
	 * as neither. With scores 90, 80, 80, 70 the wins are 3, 1, 1, 0 and the losses are 0, 1, 1,
	 * 3.
	 */
	private void fillWinsAndLosts(List<Player> players, List<Integer> wins, List<Integer> losts)
	{
		// Calculate wins and losts of each player in the current game
		for (int i = 0; i < players.size(); i++)
		{
			int p1Score = getPlayerScore(players.get(i));
			int winsCount = 0;
			int lostsCount = 0;

			for (int j = i + 1; j < players.size(); j++)
			{
				int score = getPlayerScore(players.get(j));
				if (score < p1Score)
				{
					winsCount++;
				}
			}

			for (int k = 0; k < i; k++)
			{
				int score = getPlayerScore(players.get(k));
				if (score > p1Score)
				{
					lostsCount++;
				}
			}

			wins.add(winsCount);
			losts.add(lostsCount);
		}
	}

	private void setup()
	{
		List<Player> players = ctx.getPlayersByScore();
		List<Integer> wins = new ArrayList<Integer>();
		List<Integer> losts = new ArrayList<Integer>();
	
		// i starts at -1 and is incremented first in each pass, so it matches the index at which
		// fillWinsAndLosts appended to wins and losts.
		int i = -1;
		fillWinsAndLosts(players, wins, losts);
		
		for(final Player player : players)
		{
			i++;
			final HtHSummaryUpdatedStandingsRowPresenter playerPresenter = 
				new HtHSummaryUpdatedStandingsRowPresenter(getContext(), player, wins.get(i), 0, losts.get(i), 0);
			
			CompeteFacade.retrieveListCompeteStats(player.getId(), new OperationCallback<CompeteStatsResponse>()
			{				
				@Override
				protected void onResponse(CompeteStatsResponse response)
				{
					if (response.isOk())
					{
						CompeteStats stats = CompeteHistoryPagePresenter.getCompeteStatsFromResponse(player, response);
						// The totals add the shooting and dribbling counts from the server stats.
						playerPresenter.setWonResult(stats.getWonShooting() + stats.getWonDribbling());
						playerPresenter.setLostResult(stats.getLostShooting() + stats.getLostDribbling());
					}
				}
			});			

			lytContent.addView(playerPresenter.getView());
		}
	}

}
