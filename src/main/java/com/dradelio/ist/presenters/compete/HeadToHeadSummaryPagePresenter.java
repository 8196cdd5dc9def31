/*
 * Builds the end-of-competition summary page in one vertical content layout: a title, a header
 * chosen by how many players share the top score, a rematch button, a ranked table of the
 * remaining players, and an updated-standings block. The constructor fills the page at once and
 * then reports the completed competition to analytics. The header choice and the table ranks both
 * read the player order from ctx.getPlayersByScore() and the scores from ctx.getDrillData, so both
 * depend on that order.
 */
package com.dradelio.ist.presenters.compete;

import android.view.View;
import android.widget.LinearLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.activities.CompeteActivity;
import com.dradelio.ist.analytic.AnalyticFacade;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.PlayerSummaryTitlePresenter;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsSummaryPage;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayList;

public class HeadToHeadSummaryPagePresenter extends PagePresenter
implements HasPageTitle, IsSummaryPage
{
	
	@UiField
	private LinearLayout lytContent;
	
	private final CompeteContext ctx;
	
	public HeadToHeadSummaryPagePresenter(CompeteContext ctx)
	{
		super(ctx.getContext(), R.layout.page_compete_player_summary);
		this.ctx = ctx;
		
		setup();
		AnalyticFacade.trackCompetitionCompleted(ctx);
	}
	
	/**
	 * The call order here is the on-screen order, because each step appends views to lytContent.
	 */
	private void setup()
	{
		addTitle();
		setupHeaderAndTable();
		addUpdatedStandings();
	}
	
	private void addUpdatedStandings()
	{
		lytContent.addView(new HtHSummaryUpdatedStandingsPresenter(ctx).getView());
	}
	
	private void setupHeaderAndTable()
	{
		int winnersNumber = getWinnersNumber();		
		ArrayList<Player> rankPlayers = ctx.getPlayersByScore();
		
		int startingPlayerIdx;
		
		// winnersNumber is never below 1, so the else branch covers three or more players tied
		// with the first player's score. startingPlayerIdx skips the players already shown in the
		// header, which means the N-way case lists everyone in the table.
		if (winnersNumber == 2)
		{
			// Tie
			Player winner1 = rankPlayers.get(0);
			Player winner2 = rankPlayers.get(1);
			int score = ctx.getDrillData(winner1).getScore();
			
			lytContent.addView(new HtHSummaryHeaderTieCoinPresenter(getContext(), winner1, winner2, score).getView());
			startingPlayerIdx = 2;
		}
		else if (winnersNumber == 1)
		{
			// Not a tie
			Player winner = rankPlayers.get(0);
			int score = ctx.getDrillData(winner).getScore();			
			
			lytContent.addView(new HtHSummaryHeaderCoinPresenter(getContext(), winner, score).getView());
			startingPlayerIdx = 1;
		}
		else
		{
			// N-way tie
			lytContent.addView(new HtHSummaryHeaderNWayTieCoinPresenter(getContext(), winnersNumber).getView());
			startingPlayerIdx = 0;
		}
		
		// Add button
		addButton();
		
		// Add players table
		int rank = startingPlayerIdx + 1;
		// Equal scores share a rank and the next different score jumps to its index plus one. With
		// scores 90, 80, 80, 70 and one winner, the table starts at index 1 and shows ranks 2, 2,
		// 4.
		int lastScore = ctx.getDrillData(rankPlayers.get(0)).getScore();
		for (int i = startingPlayerIdx; i < rankPlayers.size(); i++)
		{
			if (lastScore != ctx.getDrillData(rankPlayers.get(i)).getScore()) 
			{
				rank = i + 1;
				lastScore = ctx.getDrillData(rankPlayers.get(i)).getScore();
			}
			
			// Every row here is built as scored.
			lytContent.addView(new HtHPlayerRowPresenter(getContext(), rankPlayers.get(i),
					rank, ctx.getDrillData(rankPlayers.get(i)).getScore(), true).getView());			
		}
	}
	
	private int getWinnersNumber()
	{
		ArrayList<Player> rankPlayers = ctx.getPlayersByScore();

		// An empty player list throws here, because index 0 is read before any check. The loop
		// counts every later player whose score equals the first player's, and starting at 1
		// counts the first player.
		int highestScore = ctx.getDrillData(rankPlayers.get(0)).getScore();
		int winnersNumber = 1;
		for (int i = 1; i < rankPlayers.size(); i++)
		{
			Player p = rankPlayers.get(i);
			DrillData data = ctx.getDrillData(p);
			
			if (data.getScore() == highestScore)
			{
				winnersNumber++;
			}
		}
		return winnersNumber;
	}
	
	private void addTitle()
	{
		PlayerSummaryTitlePresenter presenter = new PlayerSummaryTitlePresenter(getContext());
		presenter.setGameName(ctx.getGameType().tr());
		presenter.setDrillName(WorkoutTypeVisitor.tr(ctx.getWorkoutType()));
		lytContent.addView(presenter.getView());
	}
	
	private void addButton()
	{
		CompeteSummaryButtonPresenter presenter = new CompeteSummaryButtonPresenter(getContext());
		presenter.setText(R.string.activityCompete_rematch);
		presenter.setIcon(R.drawable.ic_next_player);
		presenter.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onRematchClicked();
			}
		});		
		lytContent.addView(presenter.getView());
	}
	
	/**
	 * Requests the rematch through CompeteActivity.repeat, then calls finishParentActivity.
	 */
	private void onRematchClicked()
	{
		CompeteActivity.repeat(getContext());
		finishParentActivity();
	}

	@Override
	public String getPageTitle()
	{
		return getString(R.string.activityCompete_finalResults);
	}
	
}
