/*
 * Builds the head-to-head standing page for the signed-in account's non-guest players. The
 * constructor starts one stats request per player. Each successful response adds that player's
 * wins and losses to three lists: ball handling, overall and shooting. Once four players have
 * answered, all three lists are sorted and the overall tab is shown. Clicking a tab label shows
 * its selector bar and refills the four frames, in sorted order, with new player row presenters.
 */
package com.dradelio.ist.presenters.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradelio.ist.R;
import com.dradelio.ist.model.CompeteCompareStats;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.UserAccount;
import com.dradelio.ist.model.response.CompeteStatsResponse;
import com.dradelio.ist.serverfacade.CompeteFacade;
import com.dradelio.ist.serverfacade.cache.SessionCache;
import com.dradelio.libdroid.debug.D;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.Presenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DashboardHeadToHeadStandingPresenter extends Presenter implements View.OnClickListener {
	
	
	@UiField
	private TextView txtBallHandling;
	
	@UiField
	private TextView txtOverall;
	
	@UiField
	private TextView txtShooting;
	
	@UiField
	private View vSelectorBallHandling;
	
	@UiField
	private View vSelectorOverall;
	
	@UiField
	private View vSelectorShooting;
	
	@UiField
	private FrameLayout frmPlayer1;
	
	@UiField
	private FrameLayout frmPlayer2;
	
	@UiField
	private FrameLayout frmPlayer3;
	
	@UiField
	private FrameLayout frmPlayer4;
	
	@UiField
	private LinearLayout lytParent;
	
	private final Context ctx;
	/**
	 * Java runs field initializers after super() returns, so these lists capture the view fields
	 * as they stand at that point. They keep the order of the tabs and the frames.
	 */
	private final List<View> selectors = Arrays.asList(this.vSelectorBallHandling, this.vSelectorOverall, this.vSelectorShooting);
	private final List<FrameLayout> frames = Arrays.asList(this.frmPlayer1, this.frmPlayer2, this.frmPlayer3, this.frmPlayer4);
	/**
	 * Filled in setData with four labels; index i labels whoever is shown in frame i.
	 */
	private final List<String> positions = new ArrayList<String>();
	/**
	 * Each list gains one entry per answered player, in the order responses arrive, until
	 * selectDefaultTab sorts it.
	 */
	private final ArrayList<PlayerSimpleStats> ballHandlingStats = new ArrayList<PlayerSimpleStats>();
	private final ArrayList<PlayerSimpleStats> overallStats = new ArrayList<PlayerSimpleStats>();
	private final ArrayList<PlayerSimpleStats> shootingStats = new ArrayList<PlayerSimpleStats>();
	
	/**
	 * The page is shown only when exactly this many shooting entries exist.
	 */
	private static final int MAX_PLAYERS = 4;
	
	public DashboardHeadToHeadStandingPresenter(Context context) {
		
		super(context, R.layout.page_dashboard_htohstanding);
		
		this.ctx = context;
		this.txtBallHandling.setOnClickListener(this);
		this.txtOverall.setOnClickListener(this);
		this.txtShooting.setOnClickListener(this);
	
		this.setData();
	}
	
	@Override
	public void onClick(View v) {
		if (v == this.txtBallHandling) {
			this.onBallHandlingClicked();
		}
		else if (v == this.txtOverall) {
			this.onOverallClicked();
		}
		else if (v == this.txtShooting) {
			this.onShootingClicked();
		}
	}
	
	private void onBallHandlingClicked() {
		this.select(this.vSelectorBallHandling);
		this.displayStats(this.ballHandlingStats);
	}
	
	private void onOverallClicked() {
		this.select(this.vSelectorOverall);
		this.displayStats(this.overallStats);
	}
	
	private void onShootingClicked() {
		this.select(this.vSelectorShooting);
		this.displayStats(this.shootingStats);
	}
	
	/**
	 * Exactly one selector stays visible: the one matching the argument. Every other selector is
	 * set to GONE, not merely hidden.
	 */
	private void select(final View selection) {
		
		for (View selector : this.selectors) {
			if (selector == selection) {
				selector.setVisibility(View.VISIBLE);	
			} else {
				selector.setVisibility(View.GONE);
			}
		}
	}
	

	
	/**
	 * Sums the player's results from every record in the response. A response that is not ok adds
	 * nothing, so the page stays below four players and is not shown.
	 */
	private void getCompeteStats(final Player player) {
		 		
			CompeteFacade.retrieveListCompeteStats(player.getId(), new OperationCallback<CompeteStatsResponse>() {

				@Override
				protected void onResponse(CompeteStatsResponse response) {
					
					if (response.isOk()) {
						
						final List<CompeteCompareStats> statsList = response.getData();
						
						//Let's get stats by type
						final PlayerSimpleStats ballHandlingEntry = new PlayerSimpleStats(player);
						final PlayerSimpleStats overallEntry = new PlayerSimpleStats(player);
						final PlayerSimpleStats shootingEntry = new PlayerSimpleStats(player);
						
						// For a record with wonDribbling 2 and wonShooting 3 naming this player as
						// winner, ball handling gains 2, shooting gains 3 and overall gains 5.
						for (final CompeteCompareStats stats : statsList) {
							
							if (StringUtils.equals(stats.getWinnerPlayerId(), player.getId())) {
								
								ballHandlingEntry.setWins(ballHandlingEntry.getWins() + stats.getWonDribbling());
								overallEntry.setWins(overallEntry.getWins() + stats.getWonDribbling() + stats.getWonShooting());
								shootingEntry.setWins(shootingEntry.getWins() + stats.getWonShooting());
								
							}
							
							// When the player is named as the loser, losses grow by the same won
							// counts. If the player is named both winner and loser in one record,
							// both branches apply.
							if (StringUtils.equals(stats.getLooserPlayerId(), player.getId())) {
								ballHandlingEntry.setLosses(ballHandlingEntry.getLosses() + stats.getWonDribbling());
								overallEntry.setLosses(overallEntry.getLosses() + stats.getWonDribbling() + stats.getWonShooting());
								shootingEntry.setLosses(shootingEntry.getLosses() + stats.getWonShooting());
								
							}
						}
						
						ballHandlingStats.add(ballHandlingEntry);
						overallStats.add(overallEntry);
						shootingStats.add(shootingEntry);
						
						// Called after every response, but it acts only once the fourth player's
						// entries are added.
						selectDefaultTab();
						
					}
					
				}
				
			});		
		
	}
	
	private void setData(){
		
		
		final UserAccount userAccount = SessionCache.INSTANCE.getUserAccount();
		
		
		this.positions.add(ctx.getString(R.string.activityDashboard_first));
		this.positions.add(ctx.getString(R.string.activityDashboard_second));
		this.positions.add(ctx.getString(R.string.activityDashboard_third));
		this.positions.add(ctx.getString(R.string.activityDashboard_fourth));
		
		if (userAccount != null) {
			
			// Guest players and null entries are skipped and get no request.
			for (final Player player : SessionCache.INSTANCE.getUserAccount().getPlayers()) {
				
				if (player != null && player.isGuestPlayer() == false) {
									
					this.getCompeteStats(player);
				}
			}
			
		}
	}
	
	/**
	 * Maps entry i to frame i and position label i. Both frames and positions hold four items, so
	 * the list must not exceed four entries.
	 */
	private void displayStats(List<PlayerSimpleStats> stats) {
				
		int playerIndex = 0;
				
		for (PlayerSimpleStats playerStats : stats) {
			
			final FrameLayout currentFrame = this.frames.get(playerIndex);			
			// Clears the frame first so that switching tabs replaces the previous row instead of
			// stacking another on it.
			currentFrame.removeAllViews();
			
			final DashboardHeadToHeadStandingPlayerPresenter playerPresenter = new DashboardHeadToHeadStandingPlayerPresenter(this.ctx, playerStats.getPlayer(), positions.get(playerIndex), playerStats.getWins(), playerStats.getLosses());			
			currentFrame.addView(playerPresenter.getView());
			
			playerIndex++;
			
		}
		
	}
	
	
	private void selectDefaultTab(){
		
		// Counting the shooting list is enough, because each response adds to all three lists
		// together.
		if (shootingStats.size() == MAX_PLAYERS) {
		
			Comparator<PlayerSimpleStats> comparator = new  Comparator<PlayerSimpleStats>() { 
				@Override
				public int compare(PlayerSimpleStats lhs, PlayerSimpleStats rhs) { 
					// Orders by wins, highest first, then by losses, lowest first, then by name.
					// For example, lhs with 3 wins and rhs with 5 gives 2, so rhs sorts first.
					int comparation = rhs.wins - lhs.wins;
					int comparationReverse = lhs.losses - rhs.losses;
					
					if (comparation == 0){
						
						if (comparationReverse != 0){	
							comparation = comparationReverse;
						}
						else{
							
							D.ASSERT(lhs.getPlayer() != null);
							D.ASSERT(rhs.getPlayer() != null);
							
							if (lhs.getPlayer() != null && rhs.getPlayer() != null) {	
								if (lhs.getPlayer().getName() == null || rhs.getPlayer().getName() == null) {
									// A null name sorts after a non-null one: lhs null against rhs
									// named gives 1 - 0 = 1. Two null names compare as equal.
									comparation = (lhs.getPlayer().getName() == null ? 1 : 0) - (rhs.getPlayer().getName() == null ? 1 : 0);
								} else {
									comparation = lhs.getPlayer().getName().compareTo(rhs.getPlayer().getName());
								}
							}					
						}
						
					}
					
					return comparation;
				}
			};
			
			// Each list is sorted separately by its own counts, so the player order can differ
			// from tab to tab.
			Collections.sort(ballHandlingStats, comparator);
			Collections.sort(overallStats, comparator);
			Collections.sort(shootingStats, comparator);
			
			this.lytParent.setVisibility(View.VISIBLE);
			
			// Overall is the default tab. Calling it also makes the overall selector the only
			// visible one.
			this.onOverallClicked();
		
		}
		
	}


/**
 * One player's totals for a single stat category. Wins and losses start at zero and are only ever
 * increased by the response handler.
 */
private static class PlayerSimpleStats {
		
		private final Player player;
		private int wins;
		private int losses;
		
		public PlayerSimpleStats(final Player player) {
			this.player = player;
		}
		
		public Player getPlayer() {
			return player;
		}

		public int getWins() {
			return wins;
		}
		public void setWins(int wins) {
			this.wins = wins;
		}
		
		public int getLosses() {
			return losses;
		}
		public void setLosses(int losses) {
			this.losses = losses;
		}
		
		
		
	
}
	
}
