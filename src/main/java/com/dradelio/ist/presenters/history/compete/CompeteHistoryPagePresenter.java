/*
 * Lists every player with their compete wins and losses, lets the user switch between overall,
 * ball handling and shooting counts, and opens a head-to-head page for exactly two checked
 * players. The constructor selects the overall button, adds the header and the player rows, and
 * sends one stats request per player. Each successful reply is turned into a CompeteStats, stored
 * in a map keyed by player, and triggers a refresh of every row. The selected button is the shared
 * state: it decides which counts refreshPlayers writes and which mode the compare page receives.
 */
package com.dradelio.ist.presenters.history.compete;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dradelio.ist.R;
import com.dradelio.ist.model.CompeteCompareStats;
import com.dradelio.ist.model.CompeteStats;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.response.CompeteStatsResponse;
import com.dradelio.ist.serverfacade.CompeteFacade;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.ListPresenter;
import com.dradelio.libdroid.presenter.UiField;
import com.dradelio.libdroid.tools.StringUtils;
import com.dradelio.libdroid.widget.listview.PresenterListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompeteHistoryPagePresenter extends ListPresenter implements View.OnClickListener {

	private final PresenterListAdapter<CompeteHistoryItemPresenter> sectionPlayers = new PresenterListAdapter<CompeteHistoryItemPresenter>();
	
    @UiField
    private Button btnOverall;

    @UiField
    private Button btnBallHandling;

    @UiField
    private Button btnShooting;
    
    @UiField
    private Button btnCompare;
    
    /**
     * The current category button; it is null only until the constructor's first selectButton
     * call.
     */
    private Button btnSelected;
    
    private final Map<Player, CompeteStats> playerCompeteStats = new HashMap<Player, CompeteStats>();
    
	public CompeteHistoryPagePresenter(final Context context) {
		super(context, R.layout.page_compete_history);
		
		// This runs before any rows exist, so its refresh only updates an empty section; counts
		// appear as stats replies arrive.
		selectButton(btnOverall);

		sectionPlayers.setHeader(new CompeteHistoryHeaderPresenter(getContext()));
		
		addSection(sectionPlayers);
		
		fillPlayers();

        btnOverall.setOnClickListener(this);        
        btnBallHandling.setOnClickListener(this);        
        btnShooting.setOnClickListener(this);        
        btnCompare.setOnClickListener(this);        
	}

    @Override
    public void onClick(View view) {
        if (view == btnOverall) {
            onOverallClicked();
        } else if (view == btnBallHandling) {
            onBallHandlingClicked();
        } else if (view == btnShooting) {
            onShootingClicked();
        } else if (view == btnCompare) {
            onCompareClicked();
        }
    }

    private void onOverallClicked() {
        selectButton(btnOverall);
    }
    
    private void onBallHandlingClicked() {
        selectButton(btnBallHandling);
    }

    private void onShootingClicked() {
        selectButton(btnShooting);
    }

    /**
     * Clears the old button's selected state before marking the new one. Choosing the button that
     * is already selected skips that step but still refreshes the rows.
     */
    private void selectButton(final Button button) {
    	
   		if (btnSelected != button) {
   			if (btnSelected != null) {
   				btnSelected.setSelected(false);
   			}
   			
   			btnSelected = button;
   			btnSelected.setSelected(true);
   		}

   		refreshPlayers();
    }

    private void onCompareClicked() {
        int selectedCount = 0;
        for (CompeteHistoryItemPresenter item : sectionPlayers.getItems()) {
            if (item.isSelected()) {
                selectedCount++;
            }
        }

        // Exactly two checked rows are needed; one or three checked rows show an error instead.
        if (selectedCount == 2) {
            compare();
        } else {
            showError(getString(R.string.activityHistory_messageCompareError));
        }
    }

	/**
	 * One request is sent per player, and replies may come back in any order. A reply that is not
	 * ok leaves that row at 0 won and 0 lost.
	 */
	private void fillPlayers() {
		final List<Player> players = PlayerFacade.getPlayerList();

		for (final Player player : players)
		{
			final CompeteHistoryItemPresenter playerItem = new CompeteHistoryItemPresenter(getContext());
			playerItem.setPlayer(player);
						
			sectionPlayers.add(playerItem);

            CompeteFacade.retrieveListCompeteStats(player.getId(), new OperationCallback<CompeteStatsResponse>() {

                @Override
                protected void onResponse(CompeteStatsResponse response) {
                    if (response.isOk()) {
                        final CompeteStats competeStats = getCompeteStatsFromResponse(player, response);

                        playerCompeteStats.put(player, competeStats);
                        refreshPlayers();
                    }
                }
            });
		}
	}

	/**
	 * Rows whose stats have not arrived are skipped and keep their current counts. Overall sums
	 * both categories, so 2 shooting wins and 3 dribbling wins show as 5 won.
	 */
	private void refreshPlayers() {
        for (CompeteHistoryItemPresenter item : sectionPlayers.getItems()) {
            final CompeteStats competeStats = playerCompeteStats.get(item.getPlayer());

            if (competeStats != null) {
                if (btnSelected == btnOverall) {
                	item.setWin(competeStats.getWonShooting() + competeStats.getWonDribbling());
                	item.setLost(competeStats.getLostShooting() + competeStats.getLostDribbling());
                } else if (btnSelected == btnShooting) {
                	item.setWin(competeStats.getWonShooting());
                	item.setLost(competeStats.getLostShooting());
                } else if (btnSelected == btnBallHandling) {
                	item.setWin(competeStats.getWonDribbling());
                	item.setLost(competeStats.getLostDribbling());
                }
            }
        }
        
        sectionPlayers.refresh();
	}
	
    /**
     * Sums every record in the reply into a new CompeteStats for the player. A record that names
     * the player as winner adds its won shooting and won dribbling to the won totals. A record
     * that names the player as loser adds those same won fields to the lost totals. For a winner
     * record with 3 and 1 and a loser record with 2 and 0, the result is won shooting 3, won
     * dribbling 1, lost shooting 2 and lost dribbling 0. A reply that is not ok adds nothing.
     */
    public static CompeteStats getCompeteStatsFromResponse(final Player player, final CompeteStatsResponse response) {
        final List<CompeteCompareStats> statsList = response.getData();
        final CompeteStats competeStats = new CompeteStats(player);

        if (response.isOk()) {
            for (CompeteCompareStats stats : statsList) {
                if (StringUtils.equals(stats.getWinnerPlayerId(), player.getId())) {
                    competeStats.setWonShooting(competeStats.getWonShooting() + stats.getWonShooting());
                    competeStats.setWonDribbling(competeStats.getWonDribbling() + stats.getWonDribbling());
                }

                if (StringUtils.equals(stats.getLooserPlayerId(), player.getId())) {
                    competeStats.setLostShooting(competeStats.getLostShooting() + stats.getWonShooting());
                    competeStats.setLostDribbling(competeStats.getLostDribbling() + stats.getWonDribbling());
                }
            }
        }

        return competeStats;
    }

    /**
     * Any button other than shooting or ball handling, including none, maps to Overall.
     */
    private CompeteHistoryComparePagePresenter.Mode getSelectedMode() {
        return btnSelected == btnShooting ? CompeteHistoryComparePagePresenter.Mode.Shooting : (btnSelected == btnBallHandling ? CompeteHistoryComparePagePresenter.Mode.BallHandling : CompeteHistoryComparePagePresenter.Mode.Overall);
    }
    
    /**
     * The checked player in the earlier row becomes the left player and the later one the right.
     * The compare page opens only after a successful stats reply; if the reply is not ok, the user
     * stays on this page with no message.
     */
    private void compare() {
        final List<Player> players = new ArrayList<Player>();
        for (final CompeteHistoryItemPresenter item : sectionPlayers.getItems()) {
            if (item.isSelected()) {
                players.add(item.getPlayer());
            }
        }

        if (players.size() == 2) {
            final Player lhp = players.get(0);
            final Player rhp = players.get(1);

            CompeteFacade.retrieveListCompeteStats(rhp.getId(), new OperationCallback<CompeteStatsResponse>() {
                @Override
                protected void onResponse(CompeteStatsResponse response) {
                    if (response.isOk()) {
                        final CompeteStats stats = getCompeteStatsFromResponse(lhp, response);

                        pushPage(new CompeteHistoryComparePagePresenter(getContext(), lhp, rhp, stats, getSelectedMode()));
                    }
                }
            });
        }
    }

}
