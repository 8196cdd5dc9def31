/*
 * First workout page: a player list next to a level selection grid. Selecting a player stores it
 * in the shared WorkoutContext, fetches that player's best workout history once, caches it per
 * player and gives it to the level selection. Choosing a shooting level first asks for the
 * player's height when none is stored. It then writes the level and training type into the context
 * and pushes WorkoutSelectionPagePresenter with the best history.
 */
package com.dradelio.ist.presenters.workout;

import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;

import com.dradelio.ist.R;
import com.dradelio.ist.model.Player;
import com.dradelio.ist.model.WorkoutBestHistory;
import com.dradelio.ist.model.response.WorkoutBestHistoryResponse;
import com.dradelio.ist.model.type.LevelType;
import com.dradelio.ist.model.type.TrainingType;
import com.dradelio.ist.model.visitor.LevelTypeVisitor;
import com.dradelio.ist.presenters.InfoOverlayPresenter;
import com.dradelio.ist.presenters.PlayerHeightPresenter;
import com.dradelio.ist.presenters.PlayerListPresenter;
import com.dradelio.ist.serverfacade.PlayerFacade;
import com.dradelio.ist.serverfacade.WorkoutFacade;
import com.dradelio.libdroid.network.OperationCallback;
import com.dradelio.libdroid.presenter.PagePresenter;
import com.dradelio.libdroid.presenter.UiField;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a page presenter to select a player.
 */
public class WorkoutEntryPagePresenter extends PagePresenter
        implements PlayerListPresenter.Delegate, WorkoutLevelSelectionPresenter.Delegate {
    private static final String TAG = WorkoutEntryPagePresenter.class.getSimpleName();
    @UiField
    private FrameLayout frmPlayer;
    @UiField
    private FrameLayout frmLevel;
    
    private final WorkoutContext ctx;
    private final PlayerListPresenter playerListPresenter;
    private final WorkoutLevelSelectionPresenter levelSelectionPresenter;
    /**
     * Lookups here use the equals and hashCode of Player, and entries are never removed while the
     * page lives.
     */
    private final Map<Player, WorkoutBestHistory> playerBestHistory
        = new HashMap<Player, WorkoutBestHistory>();

    public WorkoutEntryPagePresenter(WorkoutContext ctx) {
        super(ctx.getContext(), R.layout.page_workout_entry);
        
        this.ctx = ctx;
        
        // Ensures a training type exists before the level selection reads it below.
        if (ctx.getTrainingType() == null)
        	ctx.setTrainingType(TrainingType.BallHandling);
        
        this.levelSelectionPresenter = new WorkoutLevelSelectionPresenter(this.getContext(), this);
        this.levelSelectionPresenter.setTrainingType(ctx.getTrainingType());
        
        playerListPresenter = new PlayerListPresenter(ctx.getContext(), this);
        playerListPresenter.setGuestPlayerEnabled(false);
        // Preselects the player already in the context so that coming back to this page keeps the
        // earlier choice.
        playerListPresenter.setSelectedPlayer(ctx.getPlayer());
        
        frmPlayer.addView(playerListPresenter.getView());
        frmLevel.addView(levelSelectionPresenter.getView());
    }
    
    @Override
    public void addMenuOptions(Menu menu) {
    	MenuItem item = menu.add(getContext().getString(R.string.presenterInfoOverlay_button));
    	item.setIcon(R.drawable.ic_info);
    	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    	item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) { 
				InfoOverlayPresenter.showForWorkout(getContext());
				return true;
			}
		});
    }

    @Override
    public void onPlayerSelected(final Player player) {
    	ctx.setPlayer(player);
    	// Runs before any fetch, so a cached history shows at once, and an uncached player sends
    	// null to the level selection until the response arrives.
    	refreshUI();
    	
    	// The cache entry appears only when a response arrives, so selecting the same player again
    	// before then sends another request.
    	if (!playerBestHistory.containsKey(player)) {
    		WorkoutFacade.listBestByPlayer(player, new OperationCallback<WorkoutBestHistoryResponse>() {
				@Override
				protected void onResponse(WorkoutBestHistoryResponse response) {
					// Stores the result under the player captured for this request. refreshUI then
					// shows history for whoever is selected now, so a late response for another
					// player only fills the cache.
					playerBestHistory.put(player, response.getData());
					refreshUI();
				}
			});
    	}
    }
    
    private void refreshUI() {
    	if (ctx.getPlayer() != null) {
    		WorkoutBestHistory bestHistory = playerBestHistory.get(ctx.getPlayer());
    		levelSelectionPresenter.setBestHistory(bestHistory);
    	}
    }

	@Override
	public void onItemSelected(final WorkoutLevelSelectionItemPresenter item) {
		// Height matters only for shooting; a stored height of 0 counts as unset and opens the
		// height dialog first.
		if (levelSelectionPresenter.getTrainingType() == TrainingType.Shooting
				&& !isPlayerHeightSet()) {
			final Dialog dialog = new Dialog(getContext());
			final PlayerHeightPresenter playerHeightPresenter = new PlayerHeightPresenter(
					getContext(), ctx.getPlayer(), new PlayerHeightPresenter.Delegate() {
						@Override
						public void onOkClicked(int lastSelectionMillimeters) {
							// Saves the height and closes the dialog before continuing with the
							// same item; Cancel only closes the dialog and drops the selection.
							updatePlayerHeight(lastSelectionMillimeters);
							dialog.dismiss();
							onItemSelectedI(item);
						}
						@Override
						public void onCancelClicked() {
							dialog.dismiss();
						}
			});
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(true);
			dialog.setContentView(playerHeightPresenter.getView());
			dialog.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(android.R.color.transparent));
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.show();
		} else {
			onItemSelectedI(item);
		}
	}
	
	/**
	 * A level better than the player's current level shows a message but does not stop the flow.
	 * Guest players get no message. The context is updated and the next page is pushed either way.
	 */
	public void onItemSelectedI(WorkoutLevelSelectionItemPresenter item) {
		LevelType currentLevelType = levelSelectionPresenter.getCurrentLevelType();
		if (currentLevelType != null
				&& item.getLevelType().isBetter(currentLevelType)
				&& !ctx.getPlayer().isGuestPlayer()) {
			showMessage(getString(R.string.activityWorkout_currentLevelUnreached,
					LevelTypeVisitor.tr(currentLevelType)));
		}
		ctx.setLevelType(item.getLevelType());
		ctx.setTrainingType(levelSelectionPresenter.getTrainingType());
		pushPage(new WorkoutSelectionPagePresenter(ctx, levelSelectionPresenter.getBestHistory()));
	}
	
	/**
	 * The local player always gets the new height, but the server is updated only for a non-guest
	 * player whose height changed.
	 */
	private void updatePlayerHeight(int height) {
		Player player = ctx.getPlayer();
		if (player.getHeight() != height) {
			player.setHeight(height);
			if (!player.isGuestPlayer())
				PlayerFacade.update(player.getId(), "height", Integer.toString(height));
		}
	}
	
	private boolean isPlayerHeightSet() {
		return ctx.getPlayer().getHeight() != 0;
	}
}
