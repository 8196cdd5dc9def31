/*
 * Builds the summary page shown after one player finishes a competition drill. The page stacks
 * four parts into lytContent in order: a title, a flip coin, a button and a leaderboard. The
 * coin's front shows the player's total score; its back shows headstart points and up to two
 * per-focus scores. All data is read from the shared CompeteContext, and the player's index
 * decides whether the button goes to the next player or to the results. Leaving marks every drill
 * canceled before history is created; finishing from the last player saves, clears those flags,
 * creates history and pushes the head-to-head summary.
 */
package com.dradelio.ist.presenters.compete;

import android.view.View;
import android.widget.LinearLayout;

import com.lorviria.model.ShootingRecord;
import com.dradelio.ist.R;
import com.dradelio.ist.datastore.DatastoreFacade;
import com.dradelio.ist.model.DrillData;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.type.FocusType;
import com.dradelio.ist.model.visitor.WorkoutTypeVisitor;
import com.dradelio.ist.presenters.FlipCoinPresenter;
import com.dradelio.ist.presenters.PlayerSummaryTitlePresenter;
import com.dradelio.ist.serverfacade.CompeteFacade;
import com.dradelio.ist.trait.HasPageTitle;
import com.dradelio.ist.trait.IsProgressPage;
import com.dradelio.ist.visitor.ScoreVisitor;
import com.dradelio.libdroid.dialog.ConfirmationDialog;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompetePlayerSummaryPagePresenter
extends PagePresenter
implements IsProgressPage, HasPageTitle {

	private final CompeteContext ctx;
	private final Player player;
	private final boolean isLastPlayer;
	
	@UiField
	private LinearLayout lytContent;
	
	public CompetePlayerSummaryPagePresenter(final CompeteContext ctx, final int playerIndex) {
		super(ctx.getContext(), R.layout.page_compete_player_summary);
		
		this.ctx = ctx;
		this.player = ctx.getPlayers().get(playerIndex);
		// True only for the final index, for example index 2 when there are 3 players; it picks
		// both the button label and what the click does.
		this.isLastPlayer = (playerIndex == ctx.getPlayers().size() - 1);
		
		// Runs last because the add methods read ctx, player and isLastPlayer, so those must
		// already be assigned; the call order in setup is the top-to-bottom order on screen.
		setup();
	}

	private void setup() {
		addTitle();
		addCoin();
		addButton();
		addLeaderBoard();
	}
	
	@Override
	public void onRequestToCancel() {
		ConfirmationDialog.show(getContext(), 
				getString(R.string.activityCompete_leaveCompetition), 
				getString(R.string.activityCompete_leaveCompetitionMessage), 
				new ConfirmationDialog.Callback() {

					@Override
					public void onYes() {
						// Marks every player's drill as canceled, not only this player's, so the
						// history created next sees the whole competition as abandoned.
						for (final Player ctxPlayer : ctx.getPlayers()) {
							ctx.getDrillData(ctxPlayer).setCanceled(true);
						}
						
						CompeteFacade.createHistory(ctx);
						
						resetStackWithPageAnimated(
								new CompeteSelectPlayersPagePresenter(ctx));
					}

					@Override
					public void onNo() {
					}
				});
	}

	private void addTitle() {
		final PlayerSummaryTitlePresenter presenter = new PlayerSummaryTitlePresenter(getContext());
		presenter.setGameName(ctx.getGameType().tr());
		presenter.setDrillName(WorkoutTypeVisitor.tr(ctx.getWorkoutType()));
		lytContent.addView(presenter.getView());
	}

	private void addCoin() {
		final FlipCoinPresenter flipCoin = new FlipCoinPresenter(getContext());
		
		final CompetePlayerSummaryCoinSidePresenter coinObverse = new CompetePlayerSummaryCoinSidePresenter(getContext(), R.layout.presenter_compete_player_summary_coin_score);
		final CompetePlayerSummaryCoinSidePresenter coinReverse = new CompetePlayerSummaryCoinSidePresenter(getContext(), R.layout.presenter_compete_player_summary_coin_score_details);
		
		final ArrayList<ShootingRecord> shootingRecords = ctx.getShootingRecords(player);
		final DrillData drillData = ctx.getDrillData(player);
		// Headstart points are added on top of the computed drill score; for example, a drill
		// score of 12 with 3 headstart points shows 15.
		final int totalScore = ScoreVisitor.getScore(drillData, shootingRecords) + ctx.getHeadstartPoints(player);
		
		final List<FocusType> focusTypes = ctx.getFocusTypes();
		final List<String> focusNames = Arrays.asList("txtFirstFocusName", "txtSecondFocusName");
		final List<String> focusValues = Arrays.asList("txtFirstFocusValue", "txtSecondFocusValue");
		
		coinObverse.setValue("txtPlayerName", player.getNameShort());
		coinObverse.setValue("txtTotalScore", Integer.toString(totalScore));
		coinReverse.setValue("txtHeadStartPointsValue", formatScore(ctx.getHeadstartPoints(player)));
		
		// There are only two name/value slots. With one focus type, the second pair of views is
		// hidden; with none, both pairs are hidden; focus types beyond the second are not shown.
		for (int i = 0 ; i < focusNames.size() ; i++) {
			final String focusName = focusNames.get(i);
			final String focusValue = focusValues.get(i);
			
			if (focusTypes.size() > i) {
				final FocusType focusType = focusTypes.get(i);
				
				coinReverse.setValue(focusName, getFocusName(focusType));
				coinReverse.setValue(focusValue, formatScore(ScoreVisitor.getScoreForFocusType(drillData, shootingRecords, focusType)));
			}
			else {
				coinReverse.setVisibility(focusName, View.GONE);
				coinReverse.setVisibility(focusValue, View.GONE);
			}
		}
		
		lytContent.addView(flipCoin.getView());
		// The coin's view is added to the layout before the animation starts on the two prepared
		// sides.
		flipCoin.animate(coinObverse, coinReverse);
	}

	private String formatScore(final int score) {
		// Zero is shown as a plain "0", while other values always carry a sign: 5 becomes "+5" and
		// -2 stays "-2".
		return score == 0
				? Integer.toString(score)
				: String.format("%+d", score);
	}
	
	private String getFocusName(final FocusType focusType) {
		// ReleaseTime gets the shot-speed abbreviation string instead of its own translation;
		// every other focus type uses translate().
		return (focusType == FocusType.ReleaseTime) 
				? getString(R.string.focusType_abbrevShotSpeed) 
				: focusType.translate();
	}

	private void addButton() {
		final CompeteSummaryButtonPresenter presenter = new CompeteSummaryButtonPresenter(getContext());
		if (isLastPlayer) presenter.setText(R.string.activityCompete_results);
		else presenter.setText(R.string.activityCompete_nextPlayer);
		presenter.setIcon(R.drawable.ic_next_player);
		presenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onNextPlayerClicked();
			}
		});
		lytContent.addView(presenter.getView());
	}

	private void addLeaderBoard() {
		final CompetePlayerSummaryLeaderBoardPresenter presenter = new CompetePlayerSummaryLeaderBoardPresenter(ctx);
		lytContent.addView(presenter.getView());
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.activityCompete_scoringResults);
	}
	
	private void onNextPlayerClicked() {
		// The canceled flags are cleared after saving but before history is created, so the
		// history records a completed competition even if a cancel had set them.
		if (isLastPlayer) {
			DatastoreFacade.save(ctx);
			
			// Unset canceled flag.
			for (final Player player : ctx.getPlayers()) {
				ctx.getDrillData(player).setCanceled(false);
			}
			
			CompeteFacade.createHistory(ctx);
			
			pushPage(new HeadToHeadSummaryPagePresenter(ctx));
		}
		else {
			// When this is not the last player, the click pops back to the previous page in the
			// stack instead of pushing a new one.
			showPreviousPage();
		}
	}
}
